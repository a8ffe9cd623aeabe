// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
