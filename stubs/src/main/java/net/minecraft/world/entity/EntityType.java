// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public final class EntityType<T extends Entity> {
    /**
     * Types live in no registry here; a type with a null factory throws NullPointerException in
     * create, where Minecraft's player type gives null.
     */
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<EnderMan> ENDERMAN = new EntityType<>("enderman", EnderMan::new, 0.6F, 2.9F);
    public static final EntityType<Slime> SLIME = new EntityType<>("slime", Slime::new, 0.52F, 0.52F);
    public static final EntityType<Blaze> BLAZE = new EntityType<>("blaze", Blaze::new, 0.6F, 1.8F);
    public static final EntityType<Guardian> GUARDIAN = new EntityType<>("guardian", Guardian::new, 0.85F, 0.85F);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = new EntityType<>("elder_guardian", ElderGuardian::new, 2.0F, 2.0F);
    public static final EntityType<Warden> WARDEN = new EntityType<>("warden", Warden::new, 0.9F, 2.9F);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>("wither", WitherBoss::new, 0.9F, 3.5F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = new EntityType<>("ender_dragon", EnderDragon::new, 16.0F, 8.0F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);
    public static final EntityType<Entity> ARROW = new EntityType<>("arrow", null, 0.5F, 0.5F);
    public static final EntityType<Entity> FISHING_BOBBER = new EntityType<>("fishing_bobber", null, 0.25F, 0.25F);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F);
    public static final EntityType<Entity> EXPERIENCE_ORB = new EntityType<>("experience_orb", null, 0.5F, 0.5F);

    private final String name;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(String name, EntityFactory<T> factory, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse("entities/" + name));
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
