// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Unregistered direct holders with no range, unlike Minecraft's registered ranged attributes.
     */
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(20.0D));
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute(0.0D));
    public static final Holder<Attribute> ARMOR_TOUGHNESS = Holder.direct(new Attribute(0.0D));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute(2.0D));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute(0.0D));
    public static final Holder<Attribute> LUCK = Holder.direct(new Attribute(0.0D));

    private Attributes() {}
}
