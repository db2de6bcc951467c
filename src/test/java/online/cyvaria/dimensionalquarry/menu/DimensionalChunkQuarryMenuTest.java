/*
 * Checks two things the chunk quarry menu shows on the client: chunk coordinates carried through
 * its data slots, and the void filler flag read from its opening buffer.
 */
package online.cyvaria.dimensionalquarry.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import online.cyvaria.dimensionalquarry.TestHost;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The chunk quarry menu's chunk coordinates and void filler flag on the client. */
class DimensionalChunkQuarryMenuTest {

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void farChunkCoordinatesComeBackWholeThroughTheDataSlots() {
        ServerLevel level = new MinecraftServer(4L).overworld();
        // Block coordinates of 1,120,000 and -1,120,000 put the quarry in chunk (70,000, -70,000).
        // 70,000 lies outside the signed 16-bit range of -32,768 to 32,767, so it only arrives
        // whole if nothing cuts it to that width.
        BlockPos pos = new BlockPos(70_000 * 16, 64, -70_000 * 16);
        ServerPlayer player = new ServerPlayer(level, pos.getX() + 0.5, 64, pos.getZ() + 2.5);
        // The player stands just south of the block and becomes the client player, so the screen
        // it opens is the one read below.
        Minecraft.getInstance().player = player;
        TestHost.place(player, pos, ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get());
        // Ticks before and after using the block let the quarry set up and the menu open.
        level.tick();
        player.useBlock(pos);
        level.tick();

        DimensionalChunkQuarryMenu menu = (DimensionalChunkQuarryMenu) ((AbstractContainerScreen<?>) Minecraft.getInstance().screen).getMenu();
        assertEquals(70_000, menu.getCurrentChunkX());
        assertEquals(-70_000, menu.getCurrentChunkZ());
    }

    @Test
    void clientMenuReportsVoidFillerFromItsBufferAndItsLocalChange() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The opening buffer holds a block position, a long and the void flag, in that order.
        buf.writeBlockPos(BlockPos.ZERO);
        buf.writeLong(1L);
        buf.writeBoolean(true);
        DimensionalChunkQuarryMenu menu = new DimensionalChunkQuarryMenu(1, TestHost.player(new MinecraftServer(4L).overworld()).getInventory(), buf);
        assertTrue(menu.isVoidFiller());
        // setVoidFillerLocal changes what the client menu reports at once.
        menu.setVoidFillerLocal(false);
        assertFalse(menu.isVoidFiller());
    }
}
