/*
 * Empty client-to-server packet asking the server to try the Rend ability; the registered TYPE
 * identifies it on the wire, and it carries no data.
 */
package com.weltato.event.rend;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> Server packet: "player wants to use the Rend ability"
 */
public record UseRendPayload() implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("weltato_enchantments", "use_rend");

    public static final Type<UseRendPayload> TYPE = new Type<>(ID);

    /**
     * A unit codec writes nothing and decodes every incoming packet to this one shared instance,
     * since the record has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, UseRendPayload> CODEC =
            StreamCodec.unit(new UseRendPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
