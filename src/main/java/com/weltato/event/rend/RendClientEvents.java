package com.weltato.event.rend;

import com.weltato.WeltatoEnchantments;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client half of the Rend ability: a left click on the air asks the server to use it.
 */
@EventBusSubscriber(modid = WeltatoEnchantments.MODID, value = Dist.CLIENT)
public class RendClientEvents {

    /**
     * Only the client sees a click on nothing; the server checks the Rend weapon when the packet
     * arrives.
     */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        PacketDistributor.sendToServer(new UseRendPayload());
    }
}
