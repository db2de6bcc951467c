/*
 * Carries the client's request to turn the voidFiller flag of a chunk quarry at a given block
 * position on or off. The networking class registers it as a client-to-server packet and applies
 * it there.
 */
package online.cyvaria.dimensionalquarry.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChunkQuarryVoidTogglePayload(BlockPos pos, boolean voidFiller) implements CustomPacketPayload {
    public static final Type<ChunkQuarryVoidTogglePayload> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("dimensionalquarry", "chunk_quarry_void_toggle")
    );

    /**
     * The wire layout is the position followed by one boolean, and decoding passes them to the
     * canonical constructor in that order, so both sides must keep this order.
     */
    public static final StreamCodec<ByteBuf, ChunkQuarryVoidTogglePayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, ChunkQuarryVoidTogglePayload::pos,
        ByteBufCodecs.BOOL, ChunkQuarryVoidTogglePayload::voidFiller,
        ChunkQuarryVoidTogglePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
