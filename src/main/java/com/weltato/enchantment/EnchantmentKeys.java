/*
 * Holds one ResourceKey per custom enchantment, each in the enchantment registry and built by the
 * private key helper from a lowercase path. The keys only name entries and hold no enchantment
 * data. Event handlers resolve them against a level's registry access with lookupOrThrow and
 * getOrThrow to get a Holder, then read an item's level from it. A path with no matching registry
 * entry therefore makes getOrThrow in those handlers throw at the first lookup.
 */
package com.weltato.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentKeys {

    /**
     * Each path is the constant's name in lowercase, for example ENDER_SLAYER maps to
     * ender_slayer, so a new key should keep that pattern to stay findable.
     */
    public static final ResourceKey<Enchantment> ENDER_SLAYER =
            key("ender_slayer");
    public static final ResourceKey<Enchantment> CUBISM =
            key("cubism");
    public static final ResourceKey<Enchantment> SMOLDERING =
            key("smoldering");

    public static final ResourceKey<Enchantment> FIRST_STRIKE =
            key("first_strike");
    public static final ResourceKey<Enchantment> LIFE_STEAL =
            key("life_steal");
    public static final ResourceKey<Enchantment> SNIPE =
            key("snipe");
    public static final ResourceKey<Enchantment> GROWTH =
            key("growth");
    public static final ResourceKey<Enchantment> SUGAR_RUSH =
            key("sugar_rush");
    public static final ResourceKey<Enchantment> DELICATE =
            key("delicate");
    public static final ResourceKey<Enchantment> REPLENISH =
            key("replenish");
    public static final ResourceKey<Enchantment> LEGION =
            key("legion");
    public static final ResourceKey<Enchantment> THUNDERLORD =
            key("thunderlord");
    public static final ResourceKey<Enchantment> AIMING =
            key("aiming");
    public static final ResourceKey<Enchantment> REND =
            key("rend");
    public static final ResourceKey<Enchantment> TREAD_LIGHTLY =
            key("tread_lightly");
    public static final ResourceKey<Enchantment> EXPERIENCE =
            key("experience");
    public static final ResourceKey<Enchantment> TRANSMUTATION =
            key("transmutation");
    public static final ResourceKey<Enchantment> MOMENTUM =
            key("momentum");
    public static final ResourceKey<Enchantment> FATAL_TEMPO =
            key("fatal_tempo");
    public static final ResourceKey<Enchantment> MAGNET =
            key("magnet");
    public static final ResourceKey<Enchantment> QUICK_BITE =
            key("quick_bite");
    public static final ResourceKey<Enchantment> BLESSING =
            key("blessing");
    public static final ResourceKey<Enchantment> BOBBIN_TIME =
            key("bobbin_time");

    public static final ResourceKey<Enchantment> EFFICIENT_MINER =
            key("efficient_miner");

    public static final ResourceKey<Enchantment> MAGIC_FIND =
            key("magic_find");

    /**
     * Only static constants and a static helper live here, so the private constructor stops any
     * instance being made.
     */
    private EnchantmentKeys() {}

    /**
     * The namespace literal has the same value as WeltatoEnchantments.MODID. If the two diverge,
     * these keys point at a different namespace than the mod's own data.
     */
    private static ResourceKey<Enchantment> key(String path) {
        // The key pairs the enchantment registry with the namespaced location, so two keys built
        // from the same path refer to the same registry entry.
        return ResourceKey.create(
                Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("weltato_enchantments", path)
        );
    }
}
