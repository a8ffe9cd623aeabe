// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class LootTable {
    private final JsonArray pools;

    /** A table of pools, each with its rolls and its item entries with their weights. */
    public LootTable(JsonArray pools) {
        this.pools = pools;
    }

    /** Each pool rolls its entries by weight; then the global loot modifiers change the loot in turn. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext(params);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (JsonElement poolElement : pools) {
            JsonObject pool = poolElement.getAsJsonObject();
            JsonArray entries = pool.getAsJsonArray("entries");
            int totalWeight = 0;
            for (JsonElement entry : entries) {
                totalWeight += weight(entry);
            }
            // Rolls must be a plain integer and each entry an item name with a weight here;
            // Minecraft's conditions, functions, quality, bonus rolls and other entry types are
            // not read by this stub.
            for (int roll = 0; roll < pool.get("rolls").getAsInt(); roll++) {
                int pick = context.getRandom().nextInt(totalWeight);
                for (JsonElement entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        String name = entry.getAsJsonObject().get("name").getAsString();
                        loot.add(new ItemStack(Objects.requireNonNull(Items.byId(ResourceLocation.parse(name)), () -> "Unknown item " + name)));
                        break;
                    }
                }
            }
        }
        for (IGlobalLootModifier modifier : params.getLevel().getServer().reloadableRegistries().lootModifiers()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    private static int weight(JsonElement entry) {
        JsonElement weight = entry.getAsJsonObject().get("weight");
        return weight != null ? weight.getAsInt() : 1;
    }
}
