/*
 * Gives tests a loaded mod and a fresh game. The static block loads the mod once per JVM and
 * captures what loading writes to standard error. Each TestWorld instance owns its own server, and
 * every helper acts on that server's overworld. Helpers build enchanted items from the enchantment
 * registry, spawn and find entities, advance ticks, and imitate a player's hit and block break so
 * the mod's event handlers run.
 */
package com.weltato;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Loads the mod once, as the game does, and gives each test a server with one level. */
public class TestWorld {
    /** What loading the mod printed. */
    static final String LOAD_LOG;

    static {
        // Standard error is swapped for an in-memory stream while the mods load, and the finally
        // restores it even if loading throws. Such a throw fails the class's initialization, so
        // every later use of TestWorld fails as well.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            ModLoader.loadMods();
        } finally {
            System.setErr(err);
        }
        LOAD_LOG = log.toString();
        // The captured text is echoed to the real standard error so loading output still shows in
        // the test run.
        err.print(LOAD_LOG);
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();

    Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        // Throws IllegalStateException for a key the enchantment registry cannot load, as
        // RegistryLookup.getOrThrow does.
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    ItemStack item(Item item, ResourceKey<Enchantment> key, int enchantmentLevel) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(holder(key), enchantmentLevel);
        return stack;
    }

    ServerPlayer player(ItemStack mainHand, double x, double y, double z) {
        ServerPlayer player = spawn(new ServerPlayer(level), x, y, z);
        player.setItemSlot(EquipmentSlot.MAINHAND, mainHand);
        return player;
    }

    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        return spawn(type.create(level), x, y, z);
    }

    <T extends Entity> List<T> all(Class<T> type) {
        // Only entities inside the box from -1000 to 1000 on each axis are returned.
        return level.getEntitiesOfClass(type, new AABB(-1000, -1000, -1000, 1000, 1000, 1000));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** The health a player's hit of that damage takes off the target. */
    float hit(Player attacker, LivingEntity target, float damage) {
        // Returns health lost rather than damage asked, so a hit that does no harm gives 0.
        float before = target.getHealth();
        target.hurt(level.damageSources().playerAttack(attacker), damage);
        return before - target.getHealth();
    }

    /** A player breaks a block as the game does it: BreakEvent first, and the block goes unless that is cancelled. */
    boolean breakBlock(Player player, BlockPos pos) {
        // The event carries the state currently at pos. destroyBlock with true drops the block's
        // items, with the player as breaker. The returned flag is what the Delicate test reads.
        boolean broken = !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled();
        if (broken) {
            level.destroyBlock(pos, true, player);
        }
        return broken;
    }
}
