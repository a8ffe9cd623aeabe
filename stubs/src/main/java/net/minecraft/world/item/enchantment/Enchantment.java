// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Enchantment {
    private static final List<String> REQUIRED_FIELDS = List.of(
            "description", "supported_items", "weight", "max_level", "min_cost", "max_cost", "anvil_cost", "slots");

    private Enchantment() {}

    /** The enchantment that data/namespace/enchantment/path.json defines; null when it is missing or lacks a required field. */
    public static Enchantment load(ResourceLocation id) {
        JsonObject json = ResourceManager.read("enchantment", id);
        return json != null && REQUIRED_FIELDS.stream().allMatch(json::has) ? new Enchantment() : null;
    }
}
