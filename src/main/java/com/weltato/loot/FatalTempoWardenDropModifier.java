/*
 * Global loot modifier that may add a Fatal Tempo book and a Magic Find book to a warden's drops.
 * doApply leaves loot from any other entity untouched, works out both chances up front, adjusting
 * each through MagicFindHelper when a server player made the kill, then makes two separate rolls
 * on the loot context's random source, so one kill can give no book, either one, or both. Books
 * added to the loot stay unnamed; a renamed copy only goes to RareDropHelper for the announcement.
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
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class FatalTempoWardenDropModifier extends LootModifier {
    /**
     * No configurable fields, so a unit codec rebuilds the modifier through the no-argument
     * constructor.
     */
    public static final MapCodec<FatalTempoWardenDropModifier> CODEC = MapCodec.unit(FatalTempoWardenDropModifier::new);

    private static final double FATAL_TEMPO_CHANCE = 0.33; // 33%
    private static final double MAGIC_FIND_BOOK_CHANCE = 0.05; // 5%

    public FatalTempoWardenDropModifier() {
        // No loot conditions are attached; doApply filters by entity type itself.
        super(new LootItemCondition[0]);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        if (!(entity instanceof Warden)) return generatedLoot;

        // Get the attacking player for Magic Find chance boost
        Entity attacker = context.getParamOrNull(LootContextParams.ATTACKING_ENTITY);
        // A kill with no attacker or a non-player attacker leaves player null, so both base
        // chances are used unchanged and nothing is announced.
        ServerPlayer player = attacker instanceof ServerPlayer sp ? sp : null;

        RegistryAccess registryAccess = entity.level().registryAccess();
        Holder<Enchantment> fatalTempoHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.FATAL_TEMPO);
        Holder<Enchantment> magicFindHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.MAGIC_FIND);

        // Roll for Fatal Tempo book (33% base, modified by Magic Find)
        double fatalTempoChance = player != null ? MagicFindHelper.apply(player, FATAL_TEMPO_CHANCE) : FATAL_TEMPO_CHANCE;
        // Roll for Magic Find book (5% base, modified by Magic Find)
        double magicFindBookChance = player != null ? MagicFindHelper.apply(player, MAGIC_FIND_BOOK_CHANCE) : MAGIC_FIND_BOOK_CHANCE;

        // Drawn before the Magic Find roll; at base chances a single kill yields both books with
        // probability 0.33 × 0.05 = 0.0165.
        if (context.getRandom().nextDouble() < fatalTempoChance) {
            ItemStack book = createEnchantedBook(fatalTempoHolder, 1);
            generatedLoot.add(book);
            if (player != null) {
                // Only this copy is renamed for display; the loot book keeps no custom name.
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Fatal Tempo I")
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
                // The Magic Find book goes through announceCrazy, while the Fatal Tempo book uses
                // announce.
                RareDropHelper.announceCrazy(player, displayBook);
            }
        }

        return generatedLoot;
    }

    /**
     * Stores the enchantment under STORED_ENCHANTMENTS, where an enchanted book holds what it can
     * apply, rather than enchanting the book; every call here passes level 1.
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
        return ModLootModifiers.FATAL_TEMPO_WARDEN_DROP.get();
    }
}
