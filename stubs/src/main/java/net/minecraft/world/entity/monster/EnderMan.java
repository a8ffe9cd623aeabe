// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EnderMan extends LivingEntity {

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }
}
