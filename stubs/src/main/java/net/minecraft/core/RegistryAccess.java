// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.core;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The game's registries: enchantments from the data on the classpath, blocks with their ore tags. */
public class RegistryAccess {
    /**
     * Only enchantments and blocks exist, and any block key lookup throws because the loader gives
     * null, unlike Minecraft, where every registry and block resolves.
     */
    private final Map<ResourceKey<?>, HolderLookup.RegistryLookup<?>> lookups = Map.of(
            Registries.ENCHANTMENT, new HolderLookup.RegistryLookup<>(Enchantment::load, Map.of()),
            Registries.BLOCK, new HolderLookup.RegistryLookup<Block>(id -> null, Map.of(
                    ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/stone"),
                    List.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE),
                    ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/deepslate"),
                    List.of(Blocks.DEEPSLATE_IRON_ORE, Blocks.DEEPSLATE_DIAMOND_ORE),
                    ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/netherrack"),
                    List.of(Blocks.NETHER_QUARTZ_ORE, Blocks.NETHER_GOLD_ORE))));

    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        HolderLookup.RegistryLookup<?> lookup = lookups.get(key);
        if (lookup == null) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
        return (HolderLookup.RegistryLookup<T>) lookup;
    }
}
