// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Stacks here carry no count, unlike the game's.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        // Falls back to the item id as literal text, where the game shows the item's translated
        // name.
        return name != null ? name : Component.literal(item.toString());
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments current = get(DataComponents.ENCHANTMENTS);
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current != null ? current : ItemEnchantments.EMPTY);
        mutable.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    /** NeoForge's: the level of that enchantment on this stack, 0 without it. */
    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null ? enchantments.getLevel(enchantment) : 0;
    }
}
