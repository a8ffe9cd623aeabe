// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    /** Public, as the mod's access transformer makes them in the game. */
    public int timeUntilLured;
    public int timeUntilHooked;

    public FishingHook(Player player, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        setOwner(player);
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }
}
