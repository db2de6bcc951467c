/*
 * Round-trips both client packets through their stream codecs on one shared buffer, then
 * hand-writes a nullification update with an invalid hand index.
 */
package online.cyvaria.dimensionalquarry.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** The wire layouts of the two client packets. */
class PayloadCodecTest {

    @Test
    void payloadsRoundTripAndAnOutOfRangeHandIsClamped() {
        NullificationUpdatePayload update = new NullificationUpdatePayload(InteractionHand.OFF_HAND, true, List.of("minecraft:dirt"), List.of("c:ores", "c:gems"));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        NullificationUpdatePayload.STREAM_CODEC.encode(buf, update);
        // Each decode consumes exactly what the matching encode wrote, so the buffer is empty
        // again before the next write.
        assertEquals(update, NullificationUpdatePayload.STREAM_CODEC.decode(buf));

        ChunkQuarryVoidTogglePayload toggle = new ChunkQuarryVoidTogglePayload(new BlockPos(-5, -64, 1_000_000), false);
        ChunkQuarryVoidTogglePayload.STREAM_CODEC.encode(buf, toggle);
        assertEquals(toggle, ChunkQuarryVoidTogglePayload.STREAM_CODEC.decode(buf));

        // The raw layout is the hand index as a varint, the whitelist flag, then two empty lists
        // as zero counts. Index 7 names neither hand and decodes as OFF_HAND.
        buf.writeVarInt(7);
        buf.writeBoolean(false);
        buf.writeVarInt(0).writeVarInt(0);
        assertEquals(InteractionHand.OFF_HAND, NullificationUpdatePayload.STREAM_CODEC.decode(buf).hand());
    }
}
