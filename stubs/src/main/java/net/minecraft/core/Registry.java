// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public static <T> T register(Registry<T> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        return value;
    }
}
