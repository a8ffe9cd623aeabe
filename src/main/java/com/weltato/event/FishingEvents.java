/*
 * Handles each fished catch on the server, applying three enchantments read from the main-hand
 * item. Bobbin' Time adds a per-player stack in BobbinTimeData and shows the count on the action
 * bar. Magnet awards XP equal to its level with a chime. Blessing may roll a bonus loot table,
 * with a chance that grows with both the Blessing level and the current bobbin stacks. Separately,
 * the catch's drops are ranked into tiers and the best tier is announced in chat. The stack is
 * added before the count is read, so the catch that adds a stack already counts toward Blessing's
 * chance.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.BobbinTimeData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

@EventBusSubscriber(modid = "weltato_enchantments")
public class FishingEvents {

    /**
     * Blessing proc chance per enchantment level, added to the bobbin bonus below.
     */
    private static final float BLESSING_CHANCE_PER_LEVEL = 0.02F;
    /**
     * Extra proc chance per Bobbin' Time stack, so 10 stacks add 20%.
     */
    private static final float BOBBIN_BLESSING_BONUS_PER_STACK = 0.02F;

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        // Client-side events return here, so all rewards, sounds and messages come from the
        // server.
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        // All three enchantment levels are read from the main-hand item only.
        ItemStack fishingRod = player.getMainHandItem();
        RegistryAccess registryAccess = player.level().registryAccess();
        
        // Get all fishing-related enchantment levels
        Holder.Reference<Enchantment> magnetEnchantment = registryAccess
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.MAGNET);
        Holder.Reference<Enchantment> blessingEnchantment = registryAccess
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.BLESSING);
        Holder.Reference<Enchantment> bobbinEnchantment = registryAccess
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.BOBBIN_TIME);
            
        // Each level is 0 when the item lacks that enchantment, which switches off the matching
        // branch below.
        int magnetLevel = fishingRod.getEnchantmentLevel(magnetEnchantment);
        int blessingLevel = fishingRod.getEnchantmentLevel(blessingEnchantment);
        int bobbinLevel = fishingRod.getEnchantmentLevel(bobbinEnchantment);
        
        // The same game time is passed to every BobbinTimeData call in this handler, so the add
        // and both reads see one moment.
        long gameTime = serverLevel.getGameTime();
        
        // Handle Bobbin' Time stacks
        if (bobbinLevel > 0) {
            // Passes the cap for this Bobbin' Time level from getBobbinMaxStacks, then reads the
            // count back for the action-bar message.
            BobbinTimeData.addStack(player.getUUID(), getBobbinMaxStacks(bobbinLevel), gameTime);
            int stacks = BobbinTimeData.getStacks(player.getUUID(), gameTime);
            player.displayClientMessage(Component.literal("\ud83c\udfa3 Bobbin' Time: " + stacks + " stacks")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
        
        // Read even when the rod lacks Bobbin' Time, so whatever count BobbinTimeData holds for
        // this player still feeds Blessing's chance.
        int bobbinStacks = BobbinTimeData.getStacks(player.getUUID(), gameTime);
        
        // Handle catch tiers and determine message to show
        handleCatchMessage(player, event);
        
        // Apply base Magnet effects
        if (magnetLevel > 0) {
            // Magnet's XP equals its level, e.g. level 3 drops 3 XP at the player's position on
            // each catch.
            ExperienceOrb.award(serverLevel, player.position(), magnetLevel);
            serverLevel.playSound(null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS,
                1.0F,
                1.0F + serverLevel.random.nextFloat() * 0.2F);
        }

        // Handle Blessing bonus loot
        if (blessingLevel > 0) {
            // The rod is passed on so the loot context's tool is the item that caught the fish.
            tryBlessingBonusLoot(player, serverLevel, blessingLevel, bobbinStacks, fishingRod);
        }
    }
    
    /**
     * Maps Bobbin' Time level to its stack cap; level 5 or higher, and any value not listed, falls
     * to 15.
     */
    private static int getBobbinMaxStacks(int level) {
        return switch (level) {
            case 1 -> 5;
            case 2 -> 7;
            case 3 -> 10;
            case 4 -> 12;
            default -> 15;
        };
    }
    
    /**
     * One roll decides whether Blessing procs and a second, independent roll picks the tier.
     * Example: Blessing 3 with 5 stacks gives 0.06 + 0.10 = 0.16, a 16% chance; once the sum
     * reaches 1 it procs on every catch, because nextFloat stays below 1.
     */
    private static void tryBlessingBonusLoot(Player player, ServerLevel serverLevel, int blessingLevel, int bobbinStacks, ItemStack fishingRod) {
        // Calculate chance for Blessing to proc: base 2% per level + 2% per bobbin stack
        float procChance = (BLESSING_CHANCE_PER_LEVEL * blessingLevel) + (BOBBIN_BLESSING_BONUS_PER_STACK * bobbinStacks);
        
        if (serverLevel.random.nextFloat() < procChance) {
            // Determine blessing tier based on weights
            BlessingTier tier;
            // A single roll in [0, 1) sets the weights: below 0.05 is OUTSTANDING (5%), 0.05 up to
            // 0.30 is GREAT (25%), and the rest is GOOD (70%).
            float roll = serverLevel.random.nextFloat();
            if (roll < 0.05F) {
                tier = BlessingTier.OUTSTANDING;
            } else if (roll < 0.30F) {
                tier = BlessingTier.GREAT;
            } else {
                tier = BlessingTier.GOOD;
            }
            
            // Get the appropriate tier loot table
            ResourceKey<LootTable> lootKey = switch(tier) {
                // Each tier has its own loot table in the mod namespace, fetched from the server's
                // reloadable registries.
                case GOOD -> ResourceKey.create(Registries.LOOT_TABLE, 
                    ResourceLocation.fromNamespaceAndPath("weltato_enchantments", "gameplay/blessing_good"));
                case GREAT -> ResourceKey.create(Registries.LOOT_TABLE, 
                    ResourceLocation.fromNamespaceAndPath("weltato_enchantments", "gameplay/blessing_great"));
                case OUTSTANDING -> ResourceKey.create(Registries.LOOT_TABLE, 
                    ResourceLocation.fromNamespaceAndPath("weltato_enchantments", "gameplay/blessing_outstanding"));
            };
            
            // Get the loot table and generate random items
            LootTable lootTable = serverLevel.getServer().reloadableRegistries().getLootTable(lootKey);
            
            // Create loot params with context
            LootParams lootParams = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.ORIGIN, player.position())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .withParameter(LootContextParams.TOOL, fishingRod)
                .create(LootContextParamSets.FISHING);
            
            // Generate and drop the loot
            List<ItemStack> bonusLoot = lootTable.getRandomItems(lootParams);
            // Bonus items are dropped as item entities at the player's position rather than placed
            // into the inventory.
            for (ItemStack stack : bonusLoot) {
                player.spawnAtLocation(stack);
            }
            
            // Send blessing message with tier info
            sendBlessingMessage(player, serverLevel, tier);
        }
    }
    
    /**
     * Tier of a Blessing proc; it selects both the loot table and the chat message.
     */
    private enum BlessingTier {
        GOOD, GREAT, OUTSTANDING
    }
    
    /**
     * Sends one chat line styled for the tier, with a bold prefix and non-bold detail. It then
     * plays the enchanting-table sound with a null player argument, so the acting player hears it
     * too.
     */
    private static void sendBlessingMessage(Player player, ServerLevel serverLevel, BlessingTier tier) {
        switch(tier) {
            case GOOD -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 BLESSING! ")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                        .append(Component.literal("Good catch bonus!")
                            .withStyle(ChatFormatting.GRAY)
                            .withStyle(s -> s.withBold(false)))
                );
            }
            case GREAT -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 BLESSING! ")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                        .append(Component.literal("Great catch bonus!")
                            .withStyle(ChatFormatting.YELLOW)
                            .withStyle(s -> s.withBold(false)))
                );
            }
            case OUTSTANDING -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 BLESSING! ")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
                        .append(Component.literal("OUTSTANDING treasure!")
                            .withStyle(ChatFormatting.AQUA)
                            .withStyle(s -> s.withBold(false)))
                );
            }
        }
        
        // Play blessing sound
        serverLevel.playSound(
            null,
            player.getX(),
            player.getY(),
            player.getZ(),
            SoundEvents.ENCHANTMENT_TABLE_USE,
            SoundSource.PLAYERS,
            0.8F,
            1.0F + serverLevel.random.nextFloat() * 0.2F
        );
    }

    /**
     * Announces only the highest tier among all drops. A catch holding both junk and an enchanted
     * book shows only OUTSTANDING, and an all-fish catch stays at NONE and sends nothing.
     */
    private static void handleCatchMessage(Player player, ItemFishedEvent event) {
        // Find the best catch tier among all dropped items
        CatchTier bestTier = CatchTier.NONE;
        
        for (ItemStack stack : event.getDrops()) {
            CatchTier tier = getCatchTier(stack);
            // The comparison relies on CatchTier's declaration order, and a later drop must rank
            // strictly higher to replace the current best.
            if (tier.ordinal() > bestTier.ordinal()) {
                bestTier = tier;
            }
        }
        
        // Send the appropriate message based on the best catch tier
        switch (bestTier) {
            case GOOD -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 GOOD CATCH!")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                );
            }
            case GREAT -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 GREAT CATCH!")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                );
            }
            case OUTSTANDING -> {
                player.sendSystemMessage(
                    Component.literal("\u26c3 OUTSTANDING CATCH!")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
                );
            }
            default -> {
            }
        }
    }

    /**
     * Checks from the top tier down and returns on the first match. Only enchanted books reach
     * OUTSTANDING, a listed item such as a bow is GREAT whether enchanted or not, and any other
     * non-fish item is GOOD.
     */
    private static CatchTier getCatchTier(ItemStack stack) {
        // Outstanding catches
        if (stack.is(Items.ENCHANTED_BOOK)) {
            return CatchTier.OUTSTANDING;
        }
        
        // Great catches
        if (stack.is(Items.NAME_TAG) ||
            stack.is(Items.SADDLE) ||
            stack.is(Items.BOW) ||
            stack.is(Items.FISHING_ROD) ||
            stack.is(Items.NAUTILUS_SHELL)) {
            return CatchTier.GREAT;
        }
        
        // Good catches (anything that's not a fish)
        if (!isFish(stack)) {
            return CatchTier.GOOD;
        }
        
        return CatchTier.NONE;
    }
    
    /**
     * Only these four raw fish count as fish, so every other item becomes at least a GOOD catch.
     */
    private static boolean isFish(ItemStack stack) {
        return stack.is(Items.COD) ||
               stack.is(Items.SALMON) ||
               stack.is(Items.TROPICAL_FISH) ||
               stack.is(Items.PUFFERFISH);
    }

    /**
     * Declaration order is the ranking used by handleCatchMessage, and NONE must stay first
     * because it is the starting value there.
     */
    private enum CatchTier {
        NONE,
        GOOD,
        GREAT,
        OUTSTANDING
    }
}
