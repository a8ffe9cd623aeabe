// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    /** A codec that writes nothing and always reads the given value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return buffer -> value;
    }
}
