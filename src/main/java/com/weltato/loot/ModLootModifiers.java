/*
 * Collects the codecs of four global loot modifiers in one deferred register under a single
 * namespace, and attaches that register to the mod event bus. Each entry's supplier only resolves
 * after the register has been attached and the registries filled. RendWitherDropModifier's codec()
 * reads its own entry back through one of these suppliers.
 */
package com.weltato.loot;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers all mod loot modifiers.
 */
public final class ModLootModifiers {
    private ModLootModifiers() {}

    /**
     * The namespace here becomes part of every modifier id, so loot modifier JSON must name them
     * under it, e.g. "weltato_enchantments:rend_wither_drop".
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
        DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "weltato_enchantments");

    /**
     * The lambda defers reading the modifier's CODEC until registration runs; the id is this path
     * under the register's namespace.
     */
    public static final Supplier<MapCodec<LegionDragonDropModifier>> LEGION_DRAGON_DROP = GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(
        "legion_dragon_drop", () -> LegionDragonDropModifier.CODEC);

    public static final Supplier<MapCodec<RendWitherDropModifier>> REND_WITHER_DROP = GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(
        "rend_wither_drop", () -> RendWitherDropModifier.CODEC);

    public static final Supplier<MapCodec<FatalTempoWardenDropModifier>> FATAL_TEMPO_WARDEN_DROP = GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(
        "fatal_tempo_warden_drop", () -> FatalTempoWardenDropModifier.CODEC);

    public static final Supplier<MapCodec<BobbinTimeGuardianDropModifier>> BOBBIN_TIME_GUARDIAN_DROP = GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(
        "bobbin_time_guardian_drop", () -> BobbinTimeGuardianDropModifier.CODEC);

    /**
     * Register the loot modifiers with the mod event bus.
     */
    public static void register(IEventBus modEventBus) {
        // Without this call none of the entries above are registered, so their get() calls cannot
        // resolve.
        GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
    }
}
