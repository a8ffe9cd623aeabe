// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;

/** The client. Its player is the one of the integrated server that sends the client's packets. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
