// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Only four of Minecraft's parameters exist here, none named.
 */
public final class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>();
    public static final LootContextParam<Entity> ATTACKING_ENTITY = new LootContextParam<>();
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>();
    public static final LootContextParam<ItemStack> TOOL = new LootContextParam<>();

    private LootContextParams() {}
}
