// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final Item item;
    private final BlockState defaultState;

    /** A block whose default state takes each property's first value. */
    public Block(String name, Property<?>... properties) {
        this.name = name;
        this.item = new Item(ResourceLocation.parse(name));
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().iterator().next());
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return item;
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    /** Drops the block's own item at its centre: the stand-in has no block loot tables, so the tool changes nothing. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Vec3 center = pos.getCenter();
        level.addFreshEntity(new ItemEntity(level, center.x, center.y, center.z, new ItemStack(state.getBlock().asItem())));
    }

    /** NeoForge's: the experience breaking this block drops. */
    public int getExpDrop(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        return 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
