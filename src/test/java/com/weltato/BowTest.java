/*
 * Exercises the bow enchantments on arrows spawned in a TestWorld. Snipe scales an arrow's base
 * damage by how far away its target stands. Aiming turns a flying arrow during a tick. Rend marks
 * mobs with crit arrows and spends those marks on a left click in the air. Most arrows skip flight
 * and hit through hitTargetOrDeflect, and Rend state is read back from RendData at the level's
 * current game time.
 */
package com.weltato;

import static com.weltato.enchantment.EnchantmentKeys.AIMING;
import static com.weltato.enchantment.EnchantmentKeys.REND;
import static com.weltato.enchantment.EnchantmentKeys.SNIPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltato.util.RendData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class BowTest {
    private final TestWorld world = new TestWorld();

    private ServerPlayer archer(ResourceKey<Enchantment> key, int level) {
        return world.player(world.item(Items.BOW, key, level), 0, 0, 0);
    }

    private Zombie zombie(double x, double z) {
        return world.spawn(EntityType.ZOMBIE, x, 0, z);
    }

    /** An arrow fired from the weapon at a speed of one block a tick: 2 damage at the base damage of 2. */
    private Arrow arrow(ServerPlayer shooter, ItemStack weapon, boolean crit) {
        Arrow arrow = world.spawn(new Arrow(world.level, shooter, weapon), 0, 1, 0);
        arrow.setDeltaMovement(new Vec3(1, 0, 0));
        arrow.setCritArrow(crit);
        return arrow;
    }

    /** An arrow fired from the main hand hits the target. */
    private Arrow shoot(ServerPlayer shooter, LivingEntity target, boolean crit) {
        Arrow arrow = arrow(shooter, shooter.getMainHandItem(), crit);
        // Impact happens at once, with no flight tick in between.
        arrow.hitTargetOrDeflect(new EntityHitResult(target));
        return arrow;
    }

    /** An arrow at (10, 1, 0) flying along x at two blocks a tick. */
    private Arrow flying(ServerPlayer shooter) {
        Arrow arrow = world.spawn(new Arrow(world.level, shooter, shooter.getMainHandItem()), 10, 1, 0);
        arrow.setDeltaMovement(new Vec3(2, 0, 0));
        return arrow;
    }

    private int stacks(LivingEntity mob) {
        // The count depends on the game time passed in, so stacks past their lifetime read as
        // zero.
        return RendData.getRendArrowCount(mob.getUUID(), world.level.getGameTime());
    }

    private void leftClick(ServerPlayer player) {
        // The client player is set to this player first, so the left click posted next belongs to
        // this player.
        Minecraft.getInstance().player = player;
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(player));
    }

    @Test
    void snipeRaisesArrowDamageByCompletedFiveBlockStepsUpToTheCapOncePerArrow() {
        ServerPlayer player = archer(SNIPE, 4);
        // A zombie 4.9 blocks away is short of one complete five-block step, so the base damage
        // stays 2.
        assertEquals(2.0, shoot(player, zombie(4.9, 0), false).getBaseDamage());
        Zombie zombie = zombie(20, 0);
        // At 20 blocks Snipe IV has four complete steps, which multiply the base damage by 2.6.
        assertEquals(2 * 2.6, shoot(player, zombie, false).getBaseDamage(), 1e-9);
        // A 5.2 base at one block a tick rounds up to 6 damage, leaving the zombie with 14 of its
        // 20 health.
        assertEquals(14, zombie.getHealth(), 1e-4);
        // At 35 blocks there are seven steps, but the multiplier stops at its cap of 3.5.
        assertEquals(2 * 3.5, shoot(player, zombie(35, 0), false).getBaseDamage(), 1e-9);

        Arrow piercing = arrow(player, player.getMainHandItem(), false);
        // Pierce level 1 lets the arrow pass through the first zombie, so it hits both.
        piercing.setPierceLevel((byte) 1);
        piercing.hitTargetOrDeflect(new EntityHitResult(zombie(35, 1)));
        piercing.hitTargetOrDeflect(new EntityHitResult(zombie(36, 1)));
        // After two hits the base damage is still 3.5 × 2 rather than 3.5 squared, so the bonus is
        // applied once per arrow.
        assertEquals(2 * 3.5, piercing.getBaseDamage(), 1e-9);
    }

    @Test
    void snipeAndRendReadTheBowThatFiredTheArrowNotTheItemHeldAtImpact() {
        ServerPlayer player = archer(SNIPE, 4);
        Arrow fromPlainBow = arrow(player, new ItemStack(Items.BOW), false);
        fromPlainBow.hitTargetOrDeflect(new EntityHitResult(zombie(20, 0)));
        assertEquals(2.0, fromPlainBow.getBaseDamage());

        ItemStack bow = player.getMainHandItem();
        bow.enchant(world.holder(REND), 1);
        Arrow fromEnchantedBow = arrow(player, bow, true);
        // The hand is emptied before impact, so the Snipe bonus and the Rend stack can only come
        // from the bow stored with the arrow.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        Zombie zombie = zombie(20, 0);
        fromEnchantedBow.hitTargetOrDeflect(new EntityHitResult(zombie));
        assertEquals(2 * 2.6, fromEnchantedBow.getBaseDamage(), 1e-9);
        assertEquals(1, stacks(zombie));
    }

    @Test
    void aimingBendsAFlyingArrowTowardTheNearestTargetInRangeAtTheSameSpeed() {
        Arrow arrow = flying(archer(AIMING, 3));
        zombie(11, 2);
        zombie(11, -3);
        world.tick(1);
        // Only the direction changes; the speed stays at two blocks a tick.
        assertEquals(2, arrow.getDeltaMovement().length(), 1e-9);
        // The zombie at z 2 is nearer than the one at z -3, so the arrow turns toward positive z.
        assertTrue(arrow.getDeltaMovement().z > 0);
        // hasImpulse is set along with the new motion, which makes the game send that motion to
        // clients.
        assertTrue(arrow.hasImpulse);
    }

    @Test
    void aimingLeavesAnArrowAloneWithNoTargetInRange() {
        Arrow arrow = flying(archer(AIMING, 1));
        zombie(13, 0);
        world.tick(1);
        assertEquals(0, arrow.getDeltaMovement().z);
        assertFalse(arrow.hasImpulse);
    }

    @Test
    void critArrowsRecordTheirDamageAndMarkUpToFiveStacksThatLast600Ticks() {
        ServerPlayer player = archer(REND, 3);
        Zombie zombie = zombie(10, 0);
        shoot(player, zombie, false);
        // A non-crit arrow leaves no stack.
        assertEquals(0, stacks(zombie));
        for (int i = 0; i < 6; i++) {
            shoot(player, zombie, true);
        }
        assertEquals(2, RendData.getLastBowCritDamage(player.getUUID()));
        // Six crit arrows leave only five stacks, which is the cap.
        assertEquals(5, stacks(zombie));
        world.tick(599);
        // All the stacks were added in the same tick and last 600 ticks, so all are still there at
        // 599 and all gone at 600.
        assertEquals(5, stacks(zombie));
        world.tick(1);
        assertEquals(0, stacks(zombie));
    }

    @Test
    void markedMobsNearPlayersShowRedDustOnEveryFifthLevelTick() {
        ServerPlayer player = archer(REND, 3);
        Zombie twoStacks = zombie(10, 0);
        Zombie fiveStacks = zombie(-10, 0);
        Zombie farAway = zombie(100, 0);
        for (int i = 0; i < 5; i++) {
            shoot(player, fiveStacks, true);
        }
        shoot(player, twoStacks, true);
        shoot(player, twoStacks, true);
        shoot(player, farAway, true);
        world.tick(5);
        List<Level.Sent> dust = world.level.sent.stream().filter(sent -> sent.what() instanceof DustParticleOptions).toList();
        // There is one dust send per marked mob near a player; the zombie 100 blocks away gets
        // none.
        assertEquals(2, dust.size());
        // The particle count grows with stacks: two stacks send 4 particles and five stacks send
        // 6.
        assertEquals(4, dust.stream().filter(sent -> sent.x() == 10).findFirst().orElseThrow().count());
        assertEquals(6, dust.stream().filter(sent -> sent.x() == -10).findFirst().orElseThrow().count());
    }

    @Test
    void leftClickInTheAirRendsEveryMarkedMobInRangeAndClearsItsStacks() {
        ServerPlayer player = archer(REND, 3);
        Zombie twoStacks = zombie(10, 0);
        Zombie oneStack = zombie(0, 10);
        shoot(player, twoStacks, true);
        shoot(player, twoStacks, true);
        shoot(player, oneStack, true);
        leftClick(player);
        // Each zombie first lost 2 health per crit arrow. Rend then takes the recorded crit damage
        // 2 × 0.45 at Rend III × its stacks: 1.8 from the two-stack zombie and 0.9 from the other.
        assertEquals(16 - 2 * 0.45F * 2, twoStacks.getHealth(), 1e-4);
        assertEquals(18 - 2 * 0.45F, oneStack.getHealth(), 1e-4);
        // A rend clears the stacks it spent.
        assertEquals(0, stacks(twoStacks));
    }

    @Test
    void rendNeedsARecordedCritAndAMarkedMobInRangeAndThenCoolsDownFor40Ticks() {
        ServerPlayer player = archer(REND, 1);
        ServerPlayer marker = world.player(world.item(Items.BOW, REND, 1), 0, 0, 5);
        Zombie near = zombie(10, 0);
        shoot(marker, near, true);
        // The player has no recorded crit yet, so this click does nothing and the marked zombie
        // keeps its stack.
        leftClick(player);
        assertEquals(1, stacks(near));

        // This records a crit for the player but marks only a zombie 100 blocks away, out of
        // range.
        shoot(player, zombie(100, 0), true);
        RendData.clearRendArrows(near.getUUID());
        // With no marked mob in range nothing happens and no cooldown starts, since the click
        // after re-marking still rends.
        leftClick(player);
        shoot(marker, near, true);
        leftClick(player);
        assertEquals(16 - 2 * 0.15F, near.getHealth(), 1e-4);

        shoot(marker, near, true);
        world.tick(39);
        // Only 39 of the 40 cooldown ticks have passed, so the stack stays; one more tick lets the
        // rend through.
        leftClick(player);
        assertEquals(1, stacks(near));
        world.tick(1);
        leftClick(player);
        assertEquals(0, stacks(near));
    }
}
