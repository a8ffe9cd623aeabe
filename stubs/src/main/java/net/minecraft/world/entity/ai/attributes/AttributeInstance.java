// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new HashMap<>();
    private final double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        baseValue = attribute.value().getDefaultValue();
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    /** The base value, times (1 + amount) for each modifier. */
    public double getValue() {
        double value = baseValue;
        // Operation is ignored and no range clamp applies, unlike Minecraft.
        for (AttributeModifier modifier : modifiers.values()) {
            value *= 1 + modifier.amount();
        }
        return value;
    }
}
