// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Sources built here carry no damage type, unlike Minecraft's.
 */
public class DamageSources {

    public DamageSource playerAttack(Player player) {
        return new DamageSource(player, player);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity owner) {
        return new DamageSource(arrow, owner);
    }

    public DamageSource generic() {
        return new DamageSource(null, null);
    }
}
