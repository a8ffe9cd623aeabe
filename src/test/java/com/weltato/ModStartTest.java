/*
 * Checks, in one test, what loading the mod leaves behind: the startup log line, the four global
 * loot modifier codecs under the mod's id, the Rend packet type registered for the server, and
 * each event subscriber class on the NeoForge game bus. Reading TestWorld.LOAD_LOG first runs
 * TestWorld's static block if no earlier test has, so the mod is loaded before any check even when
 * this test runs alone.
 */
package com.weltato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltato.event.AimingEvents;
import com.weltato.event.BowEvents;
import com.weltato.event.CombatEvents;
import com.weltato.event.EfficientMinerEvents;
import com.weltato.event.ExperienceEvents;
import com.weltato.event.FarmingProtectionEvents;
import com.weltato.event.FatalTempoEvents;
import com.weltato.event.FishingEvents;
import com.weltato.event.LegionEvents;
import com.weltato.event.MiningEvents;
import com.weltato.event.MomentumEvents;
import com.weltato.event.QuickBiteEvents;
import com.weltato.event.ReplenishEvents;
import com.weltato.event.ThunderlordMaceWarningEvents;
import com.weltato.event.rend.RendClientEvents;
import com.weltato.event.rend.RendEvents;
import com.weltato.event.rend.RendMarkingEvents;
import com.weltato.event.rend.UseRendPayload;
import com.weltato.loot.BobbinTimeGuardianDropModifier;
import com.weltato.loot.FatalTempoWardenDropModifier;
import com.weltato.loot.LegionDragonDropModifier;
import com.weltato.loot.RendWitherDropModifier;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.EventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void loadingLogsRegistersCodecsAndPayloadAndPutsEverySubscriberOnTheGameBus() throws ReflectiveOperationException {
        assertTrue(TestWorld.LOAD_LOG.contains("Weltato Enchantments is loading!"), TestWorld.LOAD_LOG);
        // assertSame requires the very codec instance to be registered under the mod id and that
        // name, so an equal copy fails too.
        Map.of("legion_dragon_drop", LegionDragonDropModifier.CODEC, "rend_wither_drop", RendWitherDropModifier.CODEC,
                "fatal_tempo_warden_drop", FatalTempoWardenDropModifier.CODEC,
                "bobbin_time_guardian_drop", BobbinTimeGuardianDropModifier.CODEC).forEach((name, codec) -> assertSame(codec,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.fromNamespaceAndPath(WeltatoEnchantments.MODID, name))));
        assertEquals(ResourceLocation.fromNamespaceAndPath(WeltatoEnchantments.MODID, "use_rend"), UseRendPayload.TYPE.id());
        assertNotNull(PayloadRegistrar.TO_SERVER.get(UseRendPayload.TYPE));

        // The test reads the bus's private listeners field by reflection and takes the map's keys
        // as what was registered. If that field is renamed, getDeclaredField throws
        // NoSuchFieldException, which the method declares.
        var listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        Set<?> registered = ((Map<?, ?>) listeners.get(NeoForge.EVENT_BUS)).keySet();
        for (Class<?> subscriber : new Class<?>[] {AimingEvents.class, BowEvents.class, CombatEvents.class, EfficientMinerEvents.class,
                ExperienceEvents.class, FarmingProtectionEvents.class, FatalTempoEvents.class, FishingEvents.class, LegionEvents.class,
                MiningEvents.class, MomentumEvents.class, QuickBiteEvents.class, ReplenishEvents.class, ThunderlordMaceWarningEvents.class,
                RendClientEvents.class, RendEvents.class, RendMarkingEvents.class}) {
            // Each Class object itself must be a key, so a subscriber passes only if the class,
            // not an instance of it, was registered.
            assertTrue(registered.contains(subscriber), subscriber.getName());
        }
    }
}
