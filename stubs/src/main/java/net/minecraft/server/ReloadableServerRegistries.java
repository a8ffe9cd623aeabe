// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ReloadableServerRegistries {

    /** The loot tables and, NeoForge's part, the global loot modifiers, read from the data once asked for. */
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();
        private List<IGlobalLootModifier> lootModifiers;

        /** The table at data/namespace/loot_table/path.json, or an empty one where there is none. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key, k -> {
                JsonObject json = ResourceManager.read("loot_table", k.location());
                return new LootTable(json != null ? json.getAsJsonArray("pools") : new JsonArray());
            });
        }

        /** Every modifier that a global_loot_modifiers.json lists, decoded by the codec registered under its type. */
        public List<IGlobalLootModifier> lootModifiers() {
            if (lootModifiers == null) {
                lootModifiers = new ArrayList<>();
                for (JsonObject list : ResourceManager.readAll("data/neoforge/loot_modifiers/global_loot_modifiers.json")) {
                    for (JsonElement entry : list.getAsJsonArray("entries")) {
                        JsonObject json = Objects.requireNonNull(ResourceManager.read("loot_modifiers",
                                ResourceLocation.parse(entry.getAsString())), () -> "Missing loot modifier " + entry);
                        lootModifiers.add(Objects.requireNonNull(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(
                                ResourceLocation.parse(json.get("type").getAsString())), () -> "Unknown loot modifier type in " + entry)
                                .decode(json));
                    }
                }
            }
            return lootModifiers;
        }
    }
}
