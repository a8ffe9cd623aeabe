/*
 * Mod entry point whose constructor logs a loading message, registers the loot modifiers on the
 * mod event bus, and adds ModPayloads::register as a listener on that same bus.
 */
package com.weltato;

import com.mojang.logging.LogUtils;
import com.weltato.event.rend.ModPayloads;
import com.weltato.loot.ModLootModifiers;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(WeltatoEnchantments.MODID)
public class WeltatoEnchantments {

    public static final String MODID = "weltato_enchantments";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WeltatoEnchantments(IEventBus modEventBus) {
        LOGGER.info("Weltato Enchantments is loading!");
        ModLootModifiers.register(modEventBus);
        modEventBus.addListener(ModPayloads::register);
    }
}
