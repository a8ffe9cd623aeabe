// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    /**
     * Plain unregistered records here, where Minecraft registers each sound event in its registry.
     */
    public static final SoundEvent AMETHYST_BLOCK_BREAK = new SoundEvent("block.amethyst_block.break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_CLUSTER_HIT = new SoundEvent("block.amethyst_cluster.hit");
    public static final SoundEvent ARROW_HIT_PLAYER = new SoundEvent("entity.arrow.hit_player");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("block.enchantment_table.use");
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = new SoundEvent("entity.zombie.break_wooden_door");
    public static final Holder<SoundEvent> TRIDENT_THUNDER = Holder.direct(new SoundEvent("item.trident.thunder"));

    private SoundEvents() {}
}
