// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface HolderLookup {

    /** One registry: its entries, found by the loader and kept once found, and its tags. */
    class RegistryLookup<T> {
        private final Function<ResourceLocation, T> loader;
        private final Map<ResourceLocation, List<T>> tags;
        private final Map<ResourceKey<T>, Optional<Holder.Reference<T>>> entries = new HashMap<>();

        public RegistryLookup(Function<ResourceLocation, T> loader, Map<ResourceLocation, List<T>> tags) {
            this.loader = loader;
            this.tags = tags;
        }

        public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
            return entries.computeIfAbsent(key, k -> Optional.ofNullable(loader.apply(k.location()))
                            .map(value -> new Holder.Reference<>(k, value)))
                    .orElseThrow(() -> new IllegalStateException("Missing element " + key.location()));
        }

        /**
         * Tag members come back as direct holders made anew on each call, unlike Minecraft, whose
         * named sets hold the registry's reference holders.
         */
        public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
            return Optional.ofNullable(tags.get(tag.location()))
                    .map(values -> new HolderSet.Named<>(tag, values.stream().map(Holder::direct).toList()));
        }
    }
}
