// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Unlike Minecraft's, these types are not registered anywhere.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
    public static final SimpleParticleType HEART = new SimpleParticleType();
    public static final SimpleParticleType CRIT = new SimpleParticleType();
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();
    public static final SimpleParticleType ENCHANT = new SimpleParticleType();

    private ParticleTypes() {}
}
