package com.weltato.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Utility class for crop/farming-related logic.
 * Provides reusable methods for identifying and safely handling crops and farmland.
 */
public final class CropUtils {
    private CropUtils() {}

    /**
     * Checks if the given block state is a stem block (pumpkin or melon).
     * @param state The block state to check
     * @return True if the state is a StemBlock or AttachedStemBlock
     */
    public static boolean isStem(BlockState state) {
        Block block = state.getBlock();
        // Both stem kinds count, whatever their state.
        return block instanceof StemBlock || block instanceof AttachedStemBlock;
    }

    /**
     * Checks if the given block state is a crop block (wheat, carrots, potatoes, beetroot).
     * @param state The block state to check
     * @return True if the state is a CropBlock
     */
    public static boolean isCropBlock(BlockState state) {
        return state.getBlock() instanceof CropBlock;
    }

    /**
     * Checks if the given block state is farmland.
     * @param state The block state to check
     * @return True if the state is a FarmBlock
     */
    public static boolean isFarmland(BlockState state) {
        return state.getBlock() instanceof FarmBlock;
    }

    /**
     * Checks if a block state has an "age" property (most crop blocks do).
     * @param state The block state to check
     * @return True if the block has an age property
     */
    public static boolean hasAgeProperty(BlockState state) {
        // Matches any integer property named "age" on any block, not only crops, and does not
        // check its range.
        for (var property : state.getProperties()) {
            if (property instanceof IntegerProperty ageProp && "age".equals(ageProp.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the age property from a block state if it exists.
     * @param state The block state to check
     * @return The IntegerProperty for age, or null if not found
     */
    public static IntegerProperty getAgeProperty(BlockState state) {
        for (var property : state.getProperties()) {
            if (property instanceof IntegerProperty ageProp && "age".equals(ageProp.getName())) {
                return ageProp;
            }
        }
        return null;
    }

    /**
     * Checks if a crop block is fully grown (ready to harvest).
     * @param state The block state to check
     * @return True if the crop is fully grown
     */
    public static boolean isFullyGrown(BlockState state) {
        // CropBlock decides through its own isMaxAge rather than the generic age lookup below.
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        // For non-CropBlock crops with age properties, check if at max age
        IntegerProperty ageProperty = getAgeProperty(state);
        if (ageProperty != null) {
            int currentAge = state.getValue(ageProperty);
            // Max age is the largest allowed value, e.g. 7 for a 0-7 range; orElse(0) covers only
            // an empty value set.
            int maxAge = ageProperty.getPossibleValues().stream().max(Integer::compareTo).orElse(0);
            return currentAge >= maxAge;
        }
        return false;
    }

    /**
     * Determines if a block state should receive Delicate Protect treatment.
     * This includes:
     * - Stems (pumpkin/melon) at any age
     * - Blocks with an age property that are NOT fully grown
     * 
     * @param state The block state to check
     * @return True if Delicate Protect should apply
     */
    public static boolean shouldDelicateProtect(BlockState state) {
        // Stems are checked first, so a stem stays protected even when it has reached its maximum
        // age.
        if (isStem(state)) {
            return true;
        }
        // Blocks with no age property are never protected.
        if (hasAgeProperty(state) && !isFullyGrown(state)) {
            return true;
        }
        return false;
    }

    /**
     * Determines if a block state should be re-planted after being harvested.
     * This includes blocks with an age property that are fully grown.
     * 
     * @param state The block state that was harvested
     * @return True if this crop should be re-planted
     */
    public static boolean isReplenishableCrop(BlockState state) {
        // For aged blocks that are not stems, this is exactly the opposite of
        // shouldDelicateProtect. A fully grown stem counts here as well, because stems are not
        // excluded.
        return hasAgeProperty(state) && isFullyGrown(state);
    }

    /**
     * Calculates what a block state should look like when re-planted.
     * This resets the age property to 0.
     * 
     * @param state The harvested block state
     * @return The block state to re-plant (with age = 0)
     */
    public static BlockState getReplantedState(BlockState state) {
        BlockState replantedState = state;
        IntegerProperty ageProperty = getAgeProperty(state);
        if (ageProperty != null) {
            // setValue throws if 0 is not among the property's allowed values; all other
            // properties stay as harvested.
            replantedState = replantedState.setValue(ageProperty, 0);
        }
        return replantedState;
    }

    /**
     * Validates that a block position is valid for re-planting.
     * Returns true if the position can support the crop state.
     * 
     * @param level The level
     * @param pos The position to check
     * @param replantedState The state to test
     * @return True if the state can survive at this position
     */
    public static boolean canReplant(Level level, BlockPos pos, BlockState replantedState) {
        // Checks only the block's own survival rule, such as the ground beneath it, not whether
        // the position is free.
        return replantedState.canSurvive(level, pos);
    }

    /**
     * Determines if a block should prevent trample damage.
     * Currently only farmland.
     * 
     * @param state The block state to check
     * @return True if trample should be prevented
     */
    public static boolean shouldPreventTrample(BlockState state) {
        // Only farmland qualifies; crops standing on it do not.
        return isFarmland(state);
    }
}
