// Stand-in for NeoForge 21.1, written for this project: not the real NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable here, unlike NeoForge's; the original amount is not kept.
 */
public class LivingExperienceDropEvent extends Event {
    private final Player attackingPlayer;
    private int droppedExperience;

    public LivingExperienceDropEvent(Player attackingPlayer, int originalExperience) {
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = originalExperience;
    }

    public Player getAttackingPlayer() {
        return attackingPlayer;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
