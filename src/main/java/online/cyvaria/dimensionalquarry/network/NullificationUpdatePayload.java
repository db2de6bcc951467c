/*
 * Carries a nullification filter edited on the client to the server. It names the hand holding the
 * filter item, a whitelist flag, and lists of item and tag id strings. The codec writes these four
 * fields in declaration order, and the server receiver rebuilds the filter from them.
 */
package online.cyvaria.dimensionalquarry.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

public record NullificationUpdatePayload(
    InteractionHand hand,
    boolean whitelist,
    List<String> itemIds,
    List<String> tagIds
) implements CustomPacketPayload {

    public static final Type<NullificationUpdatePayload> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("dimensionalquarry", "nullification_update"));

    /**
     * The hand travels as its ordinal, so a sent value of 5 decodes to values()[1] and -3 decodes
     * to values()[0]. Each id list is written as a count followed by that many UTF-8 strings.
     */
    public static final StreamCodec<ByteBuf, NullificationUpdatePayload> STREAM_CODEC =
        StreamCodec.composite(
            // Out-of-range hand ordinals are clamped to a valid hand
            ByteBufCodecs.VAR_INT.map(
                i -> InteractionHand.values()[Math.clamp(i, 0, 1)],
                Enum::ordinal),
            NullificationUpdatePayload::hand,
            ByteBufCodecs.BOOL,
            NullificationUpdatePayload::whitelist,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
            NullificationUpdatePayload::itemIds,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
            NullificationUpdatePayload::tagIds,
            NullificationUpdatePayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
