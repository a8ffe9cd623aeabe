/*
 * Global loot modifier that may add a Legion book and a Magic Find book to the Ender Dragon's
 * drops. doApply returns loot from any other entity unchanged, fixes both chances first, adjusted
 * by MagicFindHelper only when a server player did the killing, and then draws one random number
 * per book, so each book drops independently of the other. The loot receives unnamed books built
 * by createEnchantedBook, and RareDropHelper receives renamed copies to announce.
 */
package com.weltato.loot;

import com.mojang.serialization.MapCodec;
import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.utilities.magicfind.MagicFindHelper;
import com.weltato.utilities.rare.RareDropHelper;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class LegionDragonDropModifier extends LootModifier {
    /**
     * With no fields to read, a unit codec builds the modifier from the no-argument constructor.
     */
    public static final MapCodec<LegionDragonDropModifier> CODEC = MapCodec.unit(LegionDragonDropModifier::new);

    private static final double LEGION_CHANCE = 0.33; // 33%
    private static final double MAGIC_FIND_BOOK_CHANCE = 0.05; // 5%

    public LegionDragonDropModifier() {
        // No loot conditions; the entity-type check in doApply is the only filter.
        super(new LootItemCondition[0]);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        if (!(entity instanceof EnderDragon)) return generatedLoot;

        Entity attacker = context.getParamOrNull(LootContextParams.ATTACKING_ENTITY);
        // Null whenever the killer is missing or not a server player, which leaves both chances at
        // their bases of 0.33 and 0.05 and skips announcements.
        ServerPlayer player = attacker instanceof ServerPlayer sp ? sp : null;

        RegistryAccess registryAccess = entity.level().registryAccess();
        Holder<Enchantment> legionHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.LEGION);
        Holder<Enchantment> magicFindHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.MAGIC_FIND);

        double legionChance = player != null ? MagicFindHelper.apply(player, LEGION_CHANCE) : LEGION_CHANCE;
        double magicFindBookChance = player != null ? MagicFindHelper.apply(player, MAGIC_FIND_BOOK_CHANCE) : MAGIC_FIND_BOOK_CHANCE;

        // nextDouble is in [0, 1), so at the base chance about 33 of 100 kills pass; a chance of 1
        // or more always passes.
        if (context.getRandom().nextDouble() < legionChance) {
            ItemStack book = createEnchantedBook(legionHolder, 1);
            generatedLoot.add(book);
            if (player != null) {
                // The rename applies only to the announced copy, not to the book in the loot.
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Legion I")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)
                                .withStyle(s -> s.withItalic(false)));
                RareDropHelper.announce(player, displayBook);
            }
        }

        if (context.getRandom().nextDouble() < magicFindBookChance) {
            ItemStack book = createEnchantedBook(magicFindHolder, 1);
            generatedLoot.add(book);
            if (player != null) {
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Magic Find I")
                                .withStyle(ChatFormatting.AQUA)
                                .withStyle(s -> s.withItalic(false)));
                RareDropHelper.announceCrazy(player, displayBook);
            }
        }

        return generatedLoot;
    }

    /**
     * Builds the book's STORED_ENCHANTMENTS from an empty set holding just this one enchantment at
     * the given level, which is 1 at both call sites.
     */
    private static ItemStack createEnchantedBook(Holder<Enchantment> enchantment, int level) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        mutable.set(enchantment, level);
        book.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
        return book;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        // Returns the codec registered in ModLootModifiers rather than the local CODEC field.
        return ModLootModifiers.LEGION_DRAGON_DROP.get();
    }
}
