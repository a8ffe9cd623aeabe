/*
 * Tests the melee enchantments and Legion by hitting zombies and other mobs through TestWorld.hit,
 * which returns the damage the target took. The tests also inspect particles and sounds in the
 * level's sent list, lightning bolts in the world, health and attributes. Timed effects are driven
 * with world.tick.
 */
package com.weltato;

import static com.weltato.enchantment.EnchantmentKeys.CUBISM;
import static com.weltato.enchantment.EnchantmentKeys.ENDER_SLAYER;
import static com.weltato.enchantment.EnchantmentKeys.FATAL_TEMPO;
import static com.weltato.enchantment.EnchantmentKeys.FIRST_STRIKE;
import static com.weltato.enchantment.EnchantmentKeys.LEGION;
import static com.weltato.enchantment.EnchantmentKeys.LIFE_STEAL;
import static com.weltato.enchantment.EnchantmentKeys.SMOLDERING;
import static com.weltato.enchantment.EnchantmentKeys.THUNDERLORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CombatTest {
    private final TestWorld world = new TestWorld();

    private ServerPlayer swordsman(ResourceKey<Enchantment> key, int level) {
        return world.player(world.item(Items.DIAMOND_SWORD, key, level), 0, 0, 0);
    }

    private Zombie zombie() {
        return world.spawn(EntityType.ZOMBIE, 2, 0, 0);
    }

    private long sent(Object what) {
        // Matching is by identity, which works because these sound events and particle types are
        // single shared instances.
        return world.level.sent.stream().filter(sent -> sent.what() == what).count();
    }

    @Test
    void categoryEnchantmentsRaiseDamageOnTheirOwnMobsOnly() {
        // Each level adds 15% against its own mob category: Ender Slayer III gives 1.45 on an
        // Enderman, Cubism II 1.3 on a slime, and Smoldering I 1.15 on a blaze.
        assertEquals(6 * 1.45F, world.hit(swordsman(ENDER_SLAYER, 3), world.spawn(EntityType.ENDERMAN, 2, 0, 0), 6), 1e-4);
        assertEquals(6 * 1.3F, world.hit(swordsman(CUBISM, 2), world.spawn(EntityType.SLIME, 2, 0, 0), 6), 1e-4);
        assertEquals(6 * 1.15F, world.hit(swordsman(SMOLDERING, 1), world.spawn(EntityType.BLAZE, 2, 0, 0), 6), 1e-4);
        // The same enchantments leave a zombie, and for Cubism a blaze, at the plain 6.
        assertEquals(6, world.hit(swordsman(ENDER_SLAYER, 3), zombie(), 6), 1e-4);
        assertEquals(6, world.hit(swordsman(CUBISM, 3), world.spawn(EntityType.BLAZE, 2, 0, 0), 6), 1e-4);
    }

    @Test
    void firstStrikeBoostsOnlyTheFirstHitOnAMob() {
        ServerPlayer player = swordsman(FIRST_STRIKE, 2);
        Zombie zombie = zombie();
        // First Strike II raises the first hit by 20%, with a burst of four block particles and
        // one amethyst break sound.
        assertEquals(6 * 1.2F, world.hit(player, zombie, 6), 1e-4);
        assertTrue(world.level.sent.stream().anyMatch(sent -> sent.what() instanceof BlockParticleOption && sent.count() == 4));
        assertEquals(1, sent(SoundEvents.AMETHYST_BLOCK_BREAK));
        // Hitting the same zombie again deals plain damage.
        assertEquals(6, world.hit(player, zombie, 6), 1e-4);
    }

    @Test
    void lifeStealHealsOnASwingChargedToNinetyPercent() {
        ServerPlayer player = swordsman(LIFE_STEAL, 2);
        Zombie zombie = zombie();
        player.setHealth(10);
        // Five ticks charge the new player's swing before the first hit.
        world.tick(5);
        world.hit(player, zombie, 1);
        // Life Steal II heals 1 on this 1-damage hit and sends one heart particle.
        assertEquals(11, player.getHealth(), 1e-4);
        assertEquals(1, sent(ParticleTypes.HEART));

        // Resetting the ticker starts the charge again. Three ticks fall short of 90% and give no
        // heal; four ticks reach it.
        player.resetAttackStrengthTicker();
        world.tick(3);
        world.hit(player, zombie, 1);
        assertEquals(11, player.getHealth(), 1e-4);
        world.tick(1);
        world.hit(player, zombie, 1);
        assertEquals(12, player.getHealth(), 1e-4);
    }

    @Test
    void thunderlordStrikesOnEveryThirdHitWithAVisualBolt() {
        ServerPlayer player = swordsman(THUNDERLORD, 2);
        Zombie zombie = zombie();
        assertEquals(2, world.hit(player, zombie, 2), 1e-4);
        assertEquals(2, world.hit(player, zombie, 2), 1e-4);
        assertTrue(world.all(LightningBolt.class).isEmpty());
        // The third hit is raised by Thunderlord II's 1.4 and brings a visual-only bolt at the
        // zombie.
        assertEquals(2 * 1.4F, world.hit(player, zombie, 2), 1e-4);
        LightningBolt bolt = world.all(LightningBolt.class).get(0);
        assertTrue(bolt.isVisualOnly());
        assertEquals(zombie.getX(), bolt.getX());
        // The fourth hit is plain again, so the count starts over after each strike.
        assertEquals(2, world.hit(player, zombie, 2), 1e-4);
    }

    @Test
    void thunderlordMaceStrikesAtOnceAfterAFallOfOneAndAHalfBlocks() {
        ServerPlayer player = world.player(world.item(Items.MACE, THUNDERLORD, 1), 0, 0, 0);
        Zombie zombie = zombie();
        player.fallDistance = 1.4F;
        // A fall of 1.4 blocks is below the threshold. A fall of 1.5 strikes on that same hit at
        // Thunderlord I's 1.2, with a single bolt.
        assertEquals(2, world.hit(player, zombie, 2), 1e-4);
        player.fallDistance = 1.5F;
        assertEquals(2 * 1.2F, world.hit(player, zombie, 2), 1e-4);
        assertEquals(1, world.all(LightningBolt.class).size());
    }

    @Test
    void maceWarningSparksAtMobsBelowEverySecondTickOfAFall() {
        ServerPlayer player = world.player(world.item(Items.MACE, THUNDERLORD, 1), 0, 10, 0);
        player.fallDistance = 2;
        world.spawn(EntityType.ZOMBIE, 0, 0, 0);
        // Sparks come on every second level tick: none after one tick, one after two, and two
        // after four.
        world.tick(1);
        assertEquals(0, sent(ParticleTypes.ELECTRIC_SPARK));
        world.tick(1);
        assertEquals(1, sent(ParticleTypes.ELECTRIC_SPARK));
        world.tick(2);
        assertEquals(2, sent(ParticleTypes.ELECTRIC_SPARK));
    }

    @Test
    void maceWarningIsHiddenByABlockBetweenAndStopsOnTheGround() {
        ServerPlayer player = world.player(world.item(Items.MACE, THUNDERLORD, 1), 0, 10, 0);
        player.fallDistance = 2;
        world.spawn(EntityType.ZOMBIE, 0, 0, 0);
        // Stone halfway down blocks the line between the falling player and the zombie, so the
        // first four ticks send no sparks.
        world.level.setBlock(new BlockPos(0, 5, 0), Blocks.STONE.defaultBlockState(), 3);
        world.tick(4);
        world.level.setBlock(new BlockPos(0, 5, 0), Blocks.AIR.defaultBlockState(), 3);
        // With the block gone the line is clear again, but a player on the ground gets no warning.
        player.setOnGround(true);
        world.tick(4);
        assertEquals(0, sent(ParticleTypes.ELECTRIC_SPARK));
    }

    @Test
    void fatalTempoSwipesFortyPercentFourTicksApartAndNeitherASwipeNorAHitStoppedByInvulnerabilityQueuesMore() {
        ServerPlayer player = swordsman(FATAL_TEMPO, 5);
        Zombie zombie = zombie();
        // A 5-damage hit leaves 15 health. Swipes of 40% of that hit, 2 each, land 4 and 8 ticks
        // later, and none follow in the next 20 ticks.
        world.hit(player, zombie, 5);
        world.tick(3);
        assertEquals(15, zombie.getHealth(), 1e-4);
        world.tick(1);
        assertEquals(13, zombie.getHealth(), 1e-4);
        world.tick(4);
        assertEquals(11, zombie.getHealth(), 1e-4);
        world.tick(20);
        assertEquals(11, zombie.getHealth(), 1e-4);

        // With invulnerableTime set, this hit is stopped and queues no swipes, so health stays at
        // 11 through both swipe times.
        zombie.invulnerableTime = 20;
        world.hit(player, zombie, 2);
        world.tick(8);
        assertEquals(11, zombie.getHealth(), 1e-4);
    }

    @Test
    void legionGrowsWithTotalArmourLevelAndUpToFiveOtherPlayersAndIsGoneAlone() {
        ServerPlayer player = world.player(ItemStack.EMPTY, 0, 0, 0);
        player.setItemSlot(EquipmentSlot.CHEST, world.item(Items.DIAMOND_CHESTPLATE, LEGION, 3));
        player.setItemSlot(EquipmentSlot.FEET, world.item(Items.DIAMOND_BOOTS, LEGION, 1));
        ServerPlayer[] others = new ServerPlayer[6];
        for (int i = 0; i < others.length; i++) {
            others[i] = world.player(ItemStack.EMPTY, i, 0, 3);
        }
        // A tick has to pass before the attribute changes show.
        world.tick(1);
        // Six other players stand nearby but only five count: 20 × (1 + 4 × 5 × 0.0025) = 21 max
        // health.
        assertEquals(20 * (1 + 4 * 5 * 0.0025), player.getMaxHealth(), 1e-4);
        for (int i = 2; i < others.length; i++) {
            others[i].discard();
        }
        world.tick(1);
        // With two others left, 20 × 1.02 = 20.4, and attack damage gets the same 1.02 factor.
        assertEquals(20 * (1 + 4 * 2 * 0.0025), player.getMaxHealth(), 1e-4);
        assertEquals(2 * (1 + 4 * 2 * 0.0025), player.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
        others[0].discard();
        others[1].discard();
        world.tick(1);
        // Alone, the player's max health is back to the plain 20.
        assertEquals(20, player.getMaxHealth(), 1e-4);
    }
}
