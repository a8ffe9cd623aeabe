// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock(String name) {
        super(name, AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= 7;
    }

    /** Crops grow on farmland only. */
    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).getBlock() instanceof FarmBlock;
    }
}
