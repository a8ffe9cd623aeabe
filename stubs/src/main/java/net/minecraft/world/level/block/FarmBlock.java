// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    public static final IntegerProperty MOISTURE = IntegerProperty.create("moisture", 0, 7);

    public FarmBlock(String name) {
        super(name, MOISTURE);
    }
}
