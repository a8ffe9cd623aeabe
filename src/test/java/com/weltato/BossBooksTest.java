/*
 * Tests boss book drops from the global loot modifiers by killing many mobs in a TestWorld with a
 * fixed random seed, then counting the enchanted books left lying in the world. Kills from a
 * generic source show the base chances. Kills from a player's attack show Magic Find raising those
 * chances and the RareDropHelper chat messages.
 */
package com.weltato;

import static com.weltato.enchantment.EnchantmentKeys.BOBBIN_TIME;
import static com.weltato.enchantment.EnchantmentKeys.FATAL_TEMPO;
import static com.weltato.enchantment.EnchantmentKeys.LEGION;
import static com.weltato.enchantment.EnchantmentKeys.MAGIC_FIND;
import static com.weltato.enchantment.EnchantmentKeys.REND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

class BossBooksTest {
    private static final int KILLS = 1000;

    private final TestWorld world = new TestWorld();

    private void kill(EntityType<? extends LivingEntity> type, int times, DamageSource source) {
        for (int i = 0; i < times; i++) {
            world.spawn(type, 0, 0, 0).hurt(source, 10_000);
        }
    }

    /**
     * Counts only enchanted books whose stored enchantments hold the key at exactly level 1. The
     * item check comes first, so stored is only read for books.
     */
    private long books(ResourceKey<Enchantment> key) {
        return world.all(ItemEntity.class).stream().filter(drop -> {
            ItemEnchantments stored = drop.getItem().get(DataComponents.STORED_ENCHANTMENTS);
            return drop.getItem().is(Items.ENCHANTED_BOOK) && stored.getLevel(world.holder(key)) == 1;
        }).count();
    }

    private long told(ServerPlayer player, String message) {
        return player.chatMessages.stream().map(Component::getString).filter(message::equals).count();
    }

    @Test
    void bossesDropTheirBooksAtTheirBaseChancesThroughTheGlobalLootModifiers() {
        // The fixed seed makes the counts repeatable, so the tolerances below hold on every run.
        world.level.random.setSeed(11);
        kill(EntityType.ENDER_DRAGON, KILLS, world.level.damageSources().generic());
        kill(EntityType.WITHER, KILLS, world.level.damageSources().generic());
        kill(EntityType.WARDEN, KILLS, world.level.damageSources().generic());
        kill(EntityType.ELDER_GUARDIAN, KILLS, world.level.damageSources().generic());
        // Each of these books must come out 0.33 × 1000 = 330 times over the 4000 kills, give or
        // take 30.
        assertEquals(0.33 * KILLS, books(LEGION), 30);
        assertEquals(0.33 * KILLS, books(REND), 30);
        assertEquals(0.33 * KILLS, books(FATAL_TEMPO), 30);
        assertEquals(0.33 * KILLS, books(BOBBIN_TIME), 30);
        // Magic Find books are expected at 0.05 per kill from all four bosses: 0.05 × 4 × 1000 =
        // 200, within 40.
        assertEquals(0.05 * 4 * KILLS, books(MAGIC_FIND), 40);
        assertNull(world.all(ItemEntity.class).get(0).getItem().get(DataComponents.CUSTOM_NAME));
    }

    @Test
    void aGuardianDropsBobbinTimeRarelyAndNoMagicFindAndOtherMobsNothing() {
        world.level.random.setSeed(11);
        // The player holds a Magic Find level 30 sword, but the guardian kills use a generic
        // source, so the sword cannot raise their chance.
        ServerPlayer player = world.player(world.item(Items.DIAMOND_SWORD, MAGIC_FIND, 30), 0, 0, 0);
        kill(EntityType.GUARDIAN, KILLS, world.level.damageSources().generic());
        long bobbin = books(BOBBIN_TIME);
        assertTrue(bobbin > 0 && bobbin < 12, "Bobbin' Time books: " + bobbin);
        // Every item entity is one of those books, so the guardians dropped no Magic Find book and
        // nothing else here.
        assertEquals(bobbin, world.all(ItemEntity.class).size());
        // A hundred zombie kills by the player's attack add no items at all, even with Magic Find
        // 30.
        kill(EntityType.ZOMBIE, 100, world.level.damageSources().playerAttack(player));
        assertEquals(bobbin, world.all(ItemEntity.class).size());
    }

    @Test
    void aPlayerKillersMagicFindRaisesTheChancesAndHeIsToldOfEachBook() {
        world.level.random.setSeed(11);
        // Magic Find 21 multiplies chances by 1 + 0.1 × 21 = 3.1. That lifts the dragon's 0.33
        // Legion chance to 1.023, so every kill drops one, and the 0.05 Magic Find chance to
        // 0.155.
        ServerPlayer player = world.player(world.item(Items.DIAMOND_SWORD, MAGIC_FIND, 21), 0, 0, 0);
        kill(EntityType.ENDER_DRAGON, 50, world.level.damageSources().playerAttack(player));
        assertEquals(50, books(LEGION));
        // Each Legion book is announced with the RARE DROP label followed by the book's hover
        // name.
        assertEquals(50, told(player, "RARE DROP! Legion I"));
        assertTrue(books(MAGIC_FIND) > 0);
        // Magic Find books get the CRAZY RARE DROP label instead, with one message per book.
        assertEquals(books(MAGIC_FIND), told(player, "CRAZY RARE DROP! Magic Find I"));
    }
}
