/*
 * Static predicates that sort a living entity into themed groups by class or entity-type checks.
 * CombatEvents passes the End, cubic and infernal results into its per-category damage bonus, so
 * adding a class here changes which targets get that enchantment's extra damage.
 */
package com.weltato.enchantment.category;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

public final class MobCategoryChecks {

    private MobCategoryChecks() {
    }

    /**
     * The ender dragon is matched by entity type rather than by class.
     */
    public static boolean isEndMob(LivingEntity entity) {
        return entity instanceof EnderMan
                || entity instanceof Endermite
                || entity instanceof Shulker
                || entity.getType() == EntityType.ENDER_DRAGON;
    }

    public static boolean isInfernalMob(LivingEntity entity) {
        return entity instanceof Blaze
                || entity instanceof Hoglin
                || entity instanceof Ghast
                || entity instanceof Piglin
                || entity instanceof PiglinBrute;
    }

    public static boolean isCubicMob(LivingEntity entity) {
        return entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Creeper;
    }

    /**
     * The ground flag is read on each call, so the result changes as the mob jumps or falls; the
     * dragon counts as airborne even while standing.
     */
    public static boolean isAirborneMob(LivingEntity entity) {
        return !entity.onGround() || entity.getType() == EntityType.ENDER_DRAGON;
    }
}
