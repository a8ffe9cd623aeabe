// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private final ItemStack firedFromWeapon;
    private double baseDamage = 2.0D;
    private boolean critArrow;
    private byte pierceLevel;

    protected AbstractArrow(EntityType<?> type, Level level, LivingEntity owner, ItemStack firedFromWeapon) {
        super(type, level);
        setOwner(owner);
        // Spawns 1.5 blocks above the owner's feet, where the game spawns arrows just below the
        // owner's eye height.
        setPos(owner.getX(), owner.getY() + 1.5D, owner.getZ());
        this.firedFromWeapon = firedFromWeapon;
    }

    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public void setPierceLevel(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    /** Deals its speed times its base damage, rounded up, to a living target, and is gone unless it pierces on. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (hit.getEntity() instanceof LivingEntity target) {
            // A crit arrow adds no random bonus damage here, unlike the game.
            target.hurt(level().damageSources().arrow(this, getOwner()), (float) Math.ceil(getDeltaMovement().length() * baseDamage));
        }
        if (pierceLevel-- <= 0) {
            discard();
        }
    }
}
