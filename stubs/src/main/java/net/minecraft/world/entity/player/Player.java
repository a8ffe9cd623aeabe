// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    /** The chat and action-bar messages the player was sent, in order. */
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();
    protected int attackStrengthTicker;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public void sendSystemMessage(Component message) {
        chatMessages.add(message);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    /** How far the swing has charged, 0 to 1: fully after 5 ticks, the delay of the default attack speed. */
    public float getAttackStrengthScale(float adjustTicks) {
        return Math.max(0, Math.min(1, (attackStrengthTicker + adjustTicks) / 5F));
    }

    /** Every player here plays in survival. */
    public boolean isCreative() {
        return false;
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
