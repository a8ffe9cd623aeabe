/*
 * Global loot modifier that, when a guardian or elder guardian produces loot, may add enchanted
 * books to the generated drops. doApply checks the dead entity's type, picks a base chance, lets
 * MagicFindHelper adjust it when a server player made the kill, and rolls against the loot
 * context's random source. Each book comes from createEnchantedBook; the unnamed book goes into
 * the loot while a renamed copy goes to RareDropHelper for the announcement. The Magic Find book
 * is rolled for elder guardians only.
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
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class BobbinTimeGuardianDropModifier extends LootModifier {
    /**
     * The modifier has no configurable fields, so a unit codec rebuilds it through the no-argument
     * constructor.
     */
    public static final MapCodec<BobbinTimeGuardianDropModifier> CODEC = MapCodec.unit(BobbinTimeGuardianDropModifier::new);

    private static final double ELDER_GUARDIAN_BOBBIN_CHANCE = 0.33;  // 33%
    private static final double GUARDIAN_BOBBIN_CHANCE = 0.004;        // 0.4%
    private static final double MAGIC_FIND_BOOK_CHANCE = 0.05;        // 5%

    public BobbinTimeGuardianDropModifier() {
        // No loot conditions are attached; doApply does all filtering by entity type itself.
        super(new LootItemCondition[0]);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        // ElderGuardian is a subclass of Guardian, so an elder sets both flags; the elder flag is
        // tested first wherever the two cases differ.
        boolean isElderGuardian = entity instanceof ElderGuardian;
        boolean isGuardian = entity instanceof Guardian;
        if (!isElderGuardian && !isGuardian) return generatedLoot;

        Entity attacker = context.getParamOrNull(LootContextParams.ATTACKING_ENTITY);
        // With no attacker, or one that is not a server player, player stays null, which skips
        // both the Magic Find adjustment and every announcement.
        ServerPlayer player = attacker instanceof ServerPlayer sp ? sp : null;

        RegistryAccess registryAccess = entity.level().registryAccess();
        Holder<Enchantment> bobbinHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.BOBBIN_TIME);
        Holder<Enchantment> magicFindHolder = registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.MAGIC_FIND);

        // Bobbin Time drop (33% for ElderGuardian, 0.4% for normal Guardian)
        double baseBobbinChance = isElderGuardian ? ELDER_GUARDIAN_BOBBIN_CHANCE : GUARDIAN_BOBBIN_CHANCE;
        double bobbinChance = player != null ? MagicFindHelper.apply(player, baseBobbinChance) : baseBobbinChance;

        // nextDouble returns a value in [0, 1), so a chance of 0.33 passes on about a third of
        // rolls, and any chance of 1 or more always passes.
        if (context.getRandom().nextDouble() < bobbinChance) {
            ItemStack book = createEnchantedBook(bobbinHolder, 1);
            generatedLoot.add(book);
            if (player != null) {
                // Only the copy gets the display name; the book added to the loot keeps no custom
                // name.
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Bobbin' Time I")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)
                                .withStyle(s -> s.withItalic(false)));
                RareDropHelper.announce(player, displayBook);
            }
        }

        // Magic Find drop (5% chance, ElderGuardian only)
        if (isElderGuardian) {
            double magicFindBookChance = player != null ? MagicFindHelper.apply(player, MAGIC_FIND_BOOK_CHANCE) : MAGIC_FIND_BOOK_CHANCE;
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
        }

        return generatedLoot;
    }

    /**
     * Puts the enchantment under STORED_ENCHANTMENTS, where an enchanted book keeps what it can
     * apply, instead of enchanting the book itself; every call here passes level 1.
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
        // Returns the codec registered in ModLootModifiers, not the local CODEC field.
        return ModLootModifiers.BOBBIN_TIME_GUARDIAN_DROP.get();
    }
}
