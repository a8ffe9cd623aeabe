// Stand-in for FML (NeoForge 21.1's mod loader), written for this project: not the real loader.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** A game client with its integrated server, so the subscribers of both sides load. */
    public static final Dist DIST = Dist.CLIENT;

    /**
     * FML parses the whole TOML and loads every mod listed; this pattern takes only the first
     * modId, so a file listing two mods loads one.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private ModLoader() {}

    /**
     * Loads each mod whose META-INF/neoforge.mods.toml is on the classpath: constructs its @Mod class with a mod bus of
     * its own, registers its @EventBusSubscriber classes for this side on the game bus, then posts the registration
     * events on the mod bus. Call once.
     */
    public static void loadMods() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
                Path modsToml = Path.of(uri);
                Matcher modId = MOD_ID.matcher(Files.readString(modsToml));
                if (!modId.find()) {
                    throw new IllegalStateException("No modId in " + url);
                }
                Path root = modsToml.getParent().getParent();
                List<Class<?>> classes = new ArrayList<>();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                    }
                }
                load(modId.group(1), classes);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void load(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modEventBus = BusBuilder.builder().build();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Only a public constructor taking just the mod bus is used here; FML also accepts
                // ones taking the mod container or dist.
                type.getConstructor(IEventBus.class).newInstance(modEventBus);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(DIST)) {
                NeoForge.EVENT_BUS.register(type);
            }
        }
        // FML posts a RegisterEvent for every registry; this stub posts one only for loot modifier
        // serializers.
        modEventBus.post(new RegisterEvent(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        modEventBus.post(new RegisterPayloadHandlersEvent());
    }
}
