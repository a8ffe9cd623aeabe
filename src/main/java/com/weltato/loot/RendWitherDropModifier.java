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
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Loot modifier that gives Wither drops a chance to contain Rend and Magic Find books.
 */
public class RendWitherDropModifier extends LootModifier {
    /**
     * MapCodec.unit reads and writes no fields and decodes to a fresh instance, so no conditions
     * are read from the modifier's JSON.
     */
    public static final MapCodec<RendWitherDropModifier> CODEC =
        MapCodec.unit(RendWitherDropModifier::new);

    /**
     * Base chance per kill before the player adjustment, about one kill in three.
     */
    private static final double REND_CHANCE = 0.33;
    /**
     * Base chance per kill, about one kill in twenty.
     */
    private static final double MAGIC_FIND_BOOK_CHANCE = 0.05;

    public RendWitherDropModifier() {
        // With no conditions the modifier runs for every loot roll, so doApply does its own
        // filtering by entity.
        super(new LootItemCondition[0]);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Loot without an entity, such as block or chest loot, gives null here, which fails the
        // instanceof check and leaves the loot unchanged.
        Entity thisEntity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        if (!(thisEntity instanceof WitherBoss)) {
            return generatedLoot;
        }

        Entity attacker = context.getParamOrNull(LootContextParams.ATTACKING_ENTITY);
        // A missing or non-player attacker leaves player null, which means base chances and no
        // announcements.
        ServerPlayer player = attacker instanceof ServerPlayer sp ? sp : null;

        RegistryAccess registryAccess = thisEntity.level().registryAccess();
        // Both lookups throw if either enchantment is absent from the registry, and they run on
        // every Wither kill before any roll.
        Holder<Enchantment> rend = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(EnchantmentKeys.REND);
        Holder<Enchantment> magicFind = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(EnchantmentKeys.MAGIC_FIND);

        double rendChance = player != null ? MagicFindHelper.apply(player, REND_CHANCE) : REND_CHANCE;

        double magicFindChance = player != null ? MagicFindHelper.apply(player, MAGIC_FIND_BOOK_CHANCE) : MAGIC_FIND_BOOK_CHANCE;

        // The two rolls are independent, so one kill can yield both books; a roll of 0.2 against
        // the base 0.33 yields a Rend book.
        if (context.getRandom().nextDouble() < rendChance) {
            ItemStack book = createEnchantedBook(rend, 1);
            generatedLoot.add(book);
            if (player != null) {
                // The name goes on a copy so the book added to the loot keeps no custom name.
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                    Component.literal("Rend I").withStyle(ChatFormatting.LIGHT_PURPLE).withStyle(s -> s.withItalic(false)));
                RareDropHelper.announce(player, displayBook);
            }
        }

        if (context.getRandom().nextDouble() < magicFindChance) {
            ItemStack book = createEnchantedBook(magicFind, 1);
            generatedLoot.add(book);
            if (player != null) {
                ItemStack displayBook = book.copy();
                displayBook.set(DataComponents.CUSTOM_NAME,
                    Component.literal("Magic Find I").withStyle(ChatFormatting.AQUA).withStyle(s -> s.withItalic(false)));
                // This book goes to announceCrazy, while the Rend book goes to announce.
                RareDropHelper.announceCrazy(player, displayBook);
            }
        }

        // The same list is returned, with any books appended after the existing drops.
        return generatedLoot;
    }

    /**
     * Writes the enchantment as a stored enchantment, the component an enchanted book carries,
     * starting from an empty set.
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
        // Resolves through the deferred entry, so this depends on ModLootModifiers.register having
        // run.
        return ModLootModifiers.REND_WITHER_DROP.get();
    }
}
