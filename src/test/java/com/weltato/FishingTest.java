/*
 * Tests the fishing enchantments and catch messages by posting ItemFishedEvent directly with
 * chosen drops and a fresh hook. The results are read from the player's chat and action bar
 * messages, from Bobbin' Time stacks in BobbinTimeData, and from orbs and items spawned in the
 * TestWorld. Quick Bite is tested instead on a spawned hook whose wait timers tick down.
 */
package com.weltato;

import static com.weltato.enchantment.EnchantmentKeys.BLESSING;
import static com.weltato.enchantment.EnchantmentKeys.BOBBIN_TIME;
import static com.weltato.enchantment.EnchantmentKeys.MAGNET;
import static com.weltato.enchantment.EnchantmentKeys.QUICK_BITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltato.util.BobbinTimeData;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

import org.junit.jupiter.api.Test;

class FishingTest {
    private final TestWorld world = new TestWorld();

    private ServerPlayer angler(ResourceKey<Enchantment> key, int level) {
        return world.player(world.item(Items.FISHING_ROD, key, level), 3, 0, 4);
    }

    private void fish(Player player, Item... catches) {
        List<ItemStack> drops = List.of(catches).stream().map(ItemStack::new).toList();
        // The event is posted on the game bus, so the mod's handlers run without a real cast.
        NeoForge.EVENT_BUS.post(new ItemFishedEvent(drops, new FishingHook(player, world.level)));
    }

    private static String last(List<Component> messages) {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    @Test
    void bobbinTimeAddsAStackPerCatchUpToItsCapAndShowsTheCount() {
        ServerPlayer player = angler(BOBBIN_TIME, 1);
        fish(player, Items.COD);
        // Each catch adds one stack, and the count is shown on the action bar.
        assertEquals("\ud83c\udfa3 Bobbin' Time: 1 stacks", last(player.actionBarMessages));
        for (int i = 0; i < 5; i++) {
            fish(player, Items.COD);
        }
        assertEquals("\ud83c\udfa3 Bobbin' Time: 5 stacks", last(player.actionBarMessages));
    }

    @Test
    void bobbinTimeLosesOneStackPer300Ticks() {
        ServerPlayer player = angler(BOBBIN_TIME, 5);
        for (int i = 0; i < 3; i++) {
            fish(player, Items.COD);
        }
        // Three stacks decay at one per 300 ticks: 3 at tick 299, 2 at 300, and 0 by 900.
        world.tick(299);
        assertEquals(3, BobbinTimeData.getStacks(player.getUUID(), world.level.getGameTime()));
        world.tick(1);
        assertEquals(2, BobbinTimeData.getStacks(player.getUUID(), world.level.getGameTime()));
        world.tick(600);
        assertEquals(0, BobbinTimeData.getStacks(player.getUUID(), world.level.getGameTime()));
    }

    @Test
    void theBestDropOfACatchNamesItsTierAndFishAloneSayNothing() {
        ServerPlayer player = world.player(new ItemStack(Items.FISHING_ROD), 0, 0, 0);
        fish(player, Items.COD, Items.SALMON, Items.TROPICAL_FISH, Items.PUFFERFISH);
        // A catch of only fish sends no chat message.
        assertTrue(player.chatMessages.isEmpty());
        // The best item in a catch sets the tier, whatever comes with it. An emerald makes a good
        // catch, a name tag a great one, and a saddle or enchanted book an outstanding one.
        fish(player, Items.COD, Items.EMERALD);
        assertEquals("\u26c3 GOOD CATCH!", last(player.chatMessages));
        fish(player, Items.EMERALD, Items.NAME_TAG);
        assertEquals("\u26c3 GREAT CATCH!", last(player.chatMessages));
        fish(player, Items.SADDLE, Items.ENCHANTED_BOOK, Items.COD);
        assertEquals("\u26c3 OUTSTANDING CATCH!", last(player.chatMessages));
    }

    @Test
    void magnetAwardsAnOrbWorthItsLevelAtThePlayer() {
        ServerPlayer player = angler(MAGNET, 3);
        fish(player, Items.COD);
        ExperienceOrb orb = world.all(ExperienceOrb.class).get(0);
        // Magnet III gives an orb worth 3, spawned at the player's x.
        assertEquals(3, orb.getValue());
        assertEquals(player.position().x, orb.getX());
    }

    @Test
    void blessingDropsATiersTableAtThePlayerWithItsMessage() {
        // At level 50 this catch is blessed: the chat line starts with BLESSING, and the drop is
        // one of the listed table items, placed at the player's z.
        ServerPlayer player = angler(BLESSING, 50);
        fish(player, Items.COD);
        assertTrue(last(player.chatMessages).startsWith("\u26c3 BLESSING! "), last(player.chatMessages));
        ItemEntity drop = world.all(ItemEntity.class).get(0);
        assertTrue(Set.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.EMERALD, Items.DIAMOND, Items.NAME_TAG, Items.SADDLE,
                Items.NETHERITE_SCRAP, Items.HEART_OF_THE_SEA).contains(drop.getItem().getItem()));
        assertEquals(player.position().z, drop.getZ());
    }

    @Test
    void leftoverBobbinStacksRaiseBlessingOnARodWithoutBobbinTime() {
        ServerPlayer player = angler(BOBBIN_TIME, 5);
        // Ten catches at Bobbin' Time V build up stacks on this player.
        for (int i = 0; i < 10; i++) {
            fish(player, Items.COD);
        }
        // The rod is swapped for a Blessing 40 rod without Bobbin' Time, but the stacks stay with
        // the player.
        player.setItemSlot(EquipmentSlot.MAINHAND, world.item(Items.FISHING_ROD, BLESSING, 40));
        ServerPlayer unstacked = angler(BLESSING, 40);
        // The seed is set after the stacking, so both players' rolls repeat from here.
        world.level.random.setSeed(5);
        for (int i = 0; i < 20; i++) {
            fish(player, Items.COD);
            fish(unstacked, Items.COD);
        }
        // With leftover stacks every one of the 20 catches is blessed, while the player without
        // stacks gets fewer.
        assertEquals(20, player.chatMessages.stream().filter(message -> message.getString().contains("BLESSING!")).count());
        assertTrue(unstacked.chatMessages.stream().filter(message -> message.getString().contains("BLESSING!")).count() < 20);
    }

    @Test
    void quickBiteShortensTheHooksWaitsButNeverTheBiteBelowTen() {
        ServerPlayer player = angler(QUICK_BITE, 10);
        FishingHook hook = world.spawn(new FishingHook(player, world.level), 3, 0, 8);
        hook.timeUntilLured = 5;
        hook.timeUntilHooked = 22;
        // Over two ticks Quick Bite X cuts timeUntilHooked by 10 and timeUntilLured by 2.
        world.tick(2);
        assertEquals(3, hook.timeUntilLured);
        assertEquals(12, hook.timeUntilHooked);
        world.tick(2);
        assertEquals(1, hook.timeUntilLured);
        // timeUntilHooked stops at 10 while timeUntilLured keeps falling.
        assertEquals(10, hook.timeUntilHooked);
    }
}
