// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Reads the data packs' JSON files, which here are those on the classpath. */
public final class ResourceManager {
    private ResourceManager() {}

    /** data/namespace/kind/path.json, or null where there is none. */
    public static JsonObject read(String kind, ResourceLocation id) {
        List<JsonObject> found = readAll("data/" + id.namespace() + "/" + kind + "/" + id.path() + ".json");
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every file on the classpath at that path. */
    public static List<JsonObject> readAll(String path) {
        List<JsonObject> result = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    result.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }
}
