package com.weltato.event.rend;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the mod's network payloads on the mod event bus.
 */
public final class ModPayloads {
    private ModPayloads() {}

    /**
     * The Rend packet goes from the client to the server, which handles it in RendAbilityEvents.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(
                UseRendPayload.TYPE,
                UseRendPayload.CODEC,
                RendAbilityEvents::handleUseRendPayload
        );
    }
}
