/*
 * On each server-side player tick, gives the player a multiplicative bonus to six attributes. The
 * bonus grows with the summed Legion level across their armour and with the nearby-player count
 * that ArmorEnchantmentUtils reports within 25 blocks. The modifier is removed and re-added under
 * one fixed id every tick, so it follows changes at once and vanishes when the bonus falls to
 * zero.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.ArmorEnchantmentUtils;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "weltato_enchantments")
public class LegionEvents {

    private static final ResourceLocation LEGION_ID =
            ResourceLocation.fromNamespaceAndPath("weltato_enchantments", "legion_bonus");

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        int legionLevel = ArmorEnchantmentUtils.getTotalArmorEnchantmentLevel(player, EnchantmentKeys.LEGION);
        int nearbyPlayers = ArmorEnchantmentUtils.getNearbyPlayerCount(player, 25.0);

        // Example: total Legion 4 with 3 nearby players gives 4 × 3 × 0.0025 = 0.03, a 3% bonus on
        // each attribute.
        double bonus = legionLevel * nearbyPlayers * 0.0025; // 0.25% per player per Legion level

        applyModifier(player, Attributes.MAX_HEALTH, bonus);
        applyModifier(player, Attributes.ARMOR, bonus);
        applyModifier(player, Attributes.ARMOR_TOUGHNESS, bonus);
        applyModifier(player, Attributes.ATTACK_DAMAGE, bonus);
        applyModifier(player, Attributes.KNOCKBACK_RESISTANCE, bonus);
        applyModifier(player, Attributes.LUCK, bonus);
    }

    private static void applyModifier(Player player, Holder<Attribute> attribute, double bonus) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;

        // Removing by the fixed id first keeps at most one Legion modifier per attribute and
        // clears it when the bonus is 0.
        instance.removeModifier(LEGION_ID);
        if (bonus > 0) {
            // ADD_MULTIPLIED_TOTAL scales the attribute's final value by (1 + bonus). The modifier
            // is transient, so it is not saved with the player and the next tick rebuilds it.
            AttributeModifier modifier = new AttributeModifier(
                    LEGION_ID,
                    bonus,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            );
            instance.addOrUpdateTransientModifier(modifier);
        }
    }
}
