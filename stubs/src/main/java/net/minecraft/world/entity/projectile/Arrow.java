// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {

    public Arrow(Level level, LivingEntity owner, ItemStack firedFromWeapon) {
        super(EntityType.ARROW, level, owner, firedFromWeapon);
    }
}
