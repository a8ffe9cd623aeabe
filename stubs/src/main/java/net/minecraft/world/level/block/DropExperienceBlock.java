// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final int minExperience;
    private final int maxExperience;

    /**
     * The game's block takes an IntProvider; here experience is uniform from min to max inclusive.
     */
    public DropExperienceBlock(String name, int minExperience, int maxExperience) {
        super(name);
        this.minExperience = minExperience;
        this.maxExperience = maxExperience;
    }

    @Override
    public int getExpDrop(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        return minExperience + level.random.nextInt(maxExperience - minExperience + 1);
    }
}
