/*
 * Drives the mod's four screens the way a player would. A block is used or an item is held, a
 * server tick lets the screen open, and the test reads Minecraft.getInstance().screen. It then
 * clicks at offsets from the screen's centred corner and checks the texts one rendered frame
 * draws. Each test gets a fresh server on seed 21 and a new player from the BeforeEach hook, while
 * TestHost.start runs once for the class. Every captured frame is also written as a PNG under
 * target/screens, and the last test reads tooltip lines straight from item stacks.
 */
package online.cyvaria.dimensionalquarry.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;

import online.cyvaria.dimensionalquarry.TestHost;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.client.screen.DimensionalChunkQuarryScreen;
import online.cyvaria.dimensionalquarry.client.screen.DimensionalQuarryScreen;
import online.cyvaria.dimensionalquarry.client.screen.NullificationScreen;
import online.cyvaria.dimensionalquarry.client.screen.UpgradeSocketScreen;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The four screens, opened and clicked as a player does (J7, J9-J12), and item tooltips (J17). */
class ScreenTest {
    /**
     * The quarry position in every block test; sockets and a second quarry are placed relative to
     * it.
     */
    private static final BlockPos QUARRY = new BlockPos(0, 64, 0);

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * A new server per test means blocks and block entities placed by one test are not seen by the
     * next.
     */
    @BeforeEach
    void world() {
        server = new MinecraftServer(21L);
        level = server.overworld();
        player = TestHost.player(level);
    }

    /** Draws one frame with the mouse at x, y, saves it under target/screens, and returns its texts. */
    static List<String> frame(Screen screen, int mouseX, int mouseY, String name) {
        // The capture is the size of the GUI, so mouse coordinates are in the same space as the
        // left and top offsets the tests compute.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        screen.extractRenderState(graphics, mouseX, mouseY, 0);
        try {
            File file = new File("target/screens/" + name + ".png");
            // mkdirs creates target/screens on the first run. Later it returns false, which is
            // ignored.
            file.getParentFile().mkdirs();
            // ImageIO.write returns false when no writer handles "png", so this assertion turns a
            // silently skipped image into a failure.
            assertTrue(ImageIO.write(graphics.image(), "png", file));
        } catch (IOException e) {
            // Wrapping the checked IOException lets frame be called from tests and lambdas without
            // a throws clause.
            throw new AssertionError(e);
        }
        // Only each drawn string is kept, in draw order, so callers check membership rather than
        // layout.
        return graphics.texts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    /**
     * Clicks at absolute GUI coordinates; with shift the modifier bits are 1, the GLFW shift flag.
     * Returns whether the screen handled the click.
     */
    static boolean click(Screen screen, double x, double y, int button, boolean shift) {
        return screen.mouseClicked(new MouseButtonEvent(x, y, button, shift ? 1 : 0), false);
    }

    private Screen open(BlockPos pos) {
        // The tick lets the server act on the use before the current screen is read. Without it
        // the previous screen, or none, would come back.
        player.useBlock(pos);
        server.tick();
        return Minecraft.getInstance().screen;
    }

    /**
     * Matches a child widget by its exact label and throws NoSuchElementException when none
     * matches, so a bare call works as an assertion that the label is shown.
     */
    private static AbstractWidget widget(Screen screen, String label) {
        return screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void quarryScreenShowsTheSyncedStateAndCopiesTheSeed() {
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_QUARRY.get());
        DimensionalQuarryBlockEntity quarry = (DimensionalQuarryBlockEntity) level.getBlockEntity(QUARRY);
        TestHost.fill(quarry.getEnergyStorage());
        // The quarry is ticked until it has mined a block, giving up after 2000 ticks, so the
        // screen has real progress, depth and energy values to show.
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() > 0, 2000);
        DimensionalQuarryScreen screen = assertInstanceOf(DimensionalQuarryScreen.class, open(QUARRY));
        // Container screens are 176 by 166 and centred. left and top are their top-left corner,
        // and every click offset below is measured from it.
        int left = (Minecraft.GUI_WIDTH - 176) / 2;
        int top = (Minecraft.GUI_HEIGHT - 166) / 2;

        List<String> texts = frame(screen, left + 15, top + 40, "dimensional_quarry");
        // The expected "P:" and "Y:" lines are built from the block entity's own values, so they
        // match however far mining has got.
        assertTrue(texts.containsAll(List.of("Dimensional Quarry", "● Mining", "[0,0]",
                "P: " + quarry.getChunkProgressPercentage() + "%", "Y: " + quarry.getMineY(), "[Seed]", "Energy Buffer")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Stored: ") && t.contains("/ 100,000 FE")), texts.toString());

        // Clicking the seed button must copy the seed to the clipboard as decimal text and also
        // show the player an overlay message.
        assertTrue(click(screen, left + 30, top + 60, 0, false));
        assertEquals(String.valueOf(quarry.getQuarrySeed()), Minecraft.getInstance().keyboardHandler.getClipboard());
        assertEquals("Quarry seed copied to the clipboard", player.getOverlayMessage().getString());

        // The creative quarry two blocks east shows an infinite-energy panel in place of the
        // buffer.
        TestHost.place(player, QUARRY.offset(2, 0, 0), ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get());
        Screen creative = open(QUARRY.offset(2, 0, 0));
        assertTrue(frame(creative, left + 15, top + 40, "creative_dimensional_quarry").containsAll(List.of("Creative Energy", "Infinite energy")));
    }

    @Test
    void chunkQuarryScreenTogglesVoidFillerThroughThePacket() {
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get());
        DimensionalChunkQuarryBlockEntity quarry = (DimensionalChunkQuarryBlockEntity) level.getBlockEntity(QUARRY);
        // No energy is given here, so the frame later shows "✕ No Pwr".
        DimensionalChunkQuarryScreen screen = assertInstanceOf(DimensionalChunkQuarryScreen.class, open(QUARRY));
        int left = (Minecraft.GUI_WIDTH - 176) / 2;
        int top = (Minecraft.GUI_HEIGHT - 166) / 2;

        // Fails unless the toggle starts labelled "Void: ON".
        widget(screen, "Void: ON");
        // The block entity flips at once, before any tick. The tick that follows lets the screen's
        // label catch up to "Void: OFF".
        assertTrue(click(screen, left + 130, top + 25, 0, false));
        assertFalse(quarry.isVoidFiller());
        server.tick();
        assertTrue(frame(screen, 0, 0, "dimensional_chunk_quarry").containsAll(List.of("Void: OFF", "✕ No Pwr", "[0,0]")));
        // A second click flips it back, and both the block entity and the label read ON again.
        click(screen, left + 130, top + 25, 0, false);
        assertTrue(quarry.isVoidFiller());
        assertEquals("Void: ON", widget(screen, "Void: ON").getMessage().getString());

        // The seed button sits at a different spot on this layout.
        assertTrue(click(screen, left + 50, top + 25, 0, false));
        assertEquals(String.valueOf(quarry.getQuarrySeed()), Minecraft.getInstance().keyboardHandler.getClipboard());
    }

    @Test
    void socketScreenTakesOnlyCardsAndRetargetsTheQuarry() {
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_QUARRY.get());
        BlockPos socketPos = QUARRY.relative(Direction.EAST);
        TestHost.place(player, socketPos, ModBlocks.UPGRADE_SOCKET.get());
        // Slots 9 and 10 are the first two of the main inventory: 9 holds a Dimension Blueprint
        // attuned in the Nether, 10 holds five dirt.
        player.getInventory().setItem(9, TestHost.attuned(server.getLevel(Level.NETHER), QUARRY, ModBlocks.DIMENSION_BLUEPRINT.get()));
        player.getInventory().setItem(10, new ItemStack(Items.DIRT, 5));
        UpgradeSocketScreen screen = assertInstanceOf(UpgradeSocketScreen.class, open(socketPos));
        int left = (Minecraft.GUI_WIDTH - 176) / 2;
        int top = (Minecraft.GUI_HEIGHT - 166) / 2;
        assertTrue(frame(screen, left + 85, top + 30, "upgrade_socket_empty").containsAll(List.of("No card installed", "Upgrade Card Socket")));

        // Picks up the dirt from slot 10, one 18-pixel slot right of slot 9 at left+16. The next
        // click tries to drop it into the socket slot.
        click(screen, left + 16 + 18, top + 92, 0, false);
        click(screen, left + 88, top + 34, 0, false);
        // The socket refuses dirt, so it stays empty and all five stay on the cursor; the
        // following click puts them back in slot 10.
        assertTrue(((UpgradeSocketBlockEntity) level.getBlockEntity(socketPos)).isEmpty());
        assertEquals(5, screen.getMenu().getCarried().getCount());
        click(screen, left + 16 + 18, top + 92, 0, false);
        assertEquals(5, player.getInventory().getItem(10).getCount());

        // A shift-click on slot 9 moves the blueprint straight into the socket, which empties the
        // slot and retargets the quarry to the Nether through its upgrade handler.
        click(screen, left + 16, top + 92, 0, true);
        assertTrue(((UpgradeSocketBlockEntity) level.getBlockEntity(socketPos)).getItem(0).is(ModBlocks.DIMENSION_BLUEPRINT.get()));
        assertTrue(player.getInventory().getItem(9).isEmpty());
        assertEquals(Level.NETHER, ((DimensionalQuarryBlockEntity) level.getBlockEntity(QUARRY)).getUpgradeHandler().getTargetDimension());
        List<String> texts = frame(screen, left + 50, top + 60, "upgrade_socket");
        assertTrue(texts.containsAll(List.of("● Dimension Blueprint", "Target: minecraft:the_nether", "Dimension Blueprint Active")), texts.toString());

        UpgradeSocketBlockEntity socket = (UpgradeSocketBlockEntity) level.getBlockEntity(socketPos);
        // Setting the socket's item directly bypasses the menu, and the tick afterwards lets the
        // open screen show the new card. The biome filter is attuned at a desert position found in
        // this level.
        socket.setItem(0, TestHost.attuned(level, TestHost.findBiome(level, Biomes.DESERT), ModBlocks.BIOME_RESONANCE_FILTER.get()));
        server.tick();
        assertTrue(frame(screen, 0, 0, "upgrade_socket_biome").containsAll(List.of("● Biome Resonance Filter", "Target: minecraft:desert")));
        socket.setItem(0, new ItemStack(ModBlocks.NULLIFICATION_FILTER.get()));
        server.tick();
        // A fresh nullification filter shows blacklist mode and no patterns.
        assertTrue(frame(screen, 0, 0, "upgrade_socket_filter").containsAll(List.of("● Nullification (Blacklist)", "Rules: 0 filter patterns")));
    }

    @Test
    void nullificationScreenEditsTheFilterOnTheHeldItem() {
        // Using the filter in hand opens its screen without a tick. Edits land on the held stack
        // and are read back through held().
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.NULLIFICATION_FILTER.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        NullificationScreen screen = assertInstanceOf(NullificationScreen.class, Minecraft.getInstance().screen);
        int x = (Minecraft.GUI_WIDTH - 250) / 2;
        // This screen is 250 by 220 and centred; x and y are its corner.
        int y = (Minecraft.GUI_HEIGHT - 220) / 2;

        // With nothing typed, clicking the first entry adds minecraft:structure_void as an item
        // id.
        click(screen, x + 20, y + 50, 0, false);
        assertEquals(Set.of("minecraft:structure_void"), held().getItemIds());

        // Focuses the search box; "coal_ore" is then typed one character event at a time.
        click(screen, x + 50, y + 30, 0, false);
        "coal_ore".chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        // A right click (button 1) on the result opens a tag popup rather than adding the item.
        // Its row shows an unticked "[ ] " box beside "#c:ores", and clicking the row stores the
        // tag as c:ores.
        click(screen, x + 20, y + 50, 1, false);
        List<String> popup = frame(screen, x + 30, y + 75, "nullification_tags");
        assertTrue(popup.contains("[ ] ") && popup.contains("#c:ores"), popup.toString());
        click(screen, x + 30, y + 75, 0, false);
        assertEquals(Set.of("c:ores"), held().getTagIds());
        // Escape closes the popup while the screen stays open for the next clicks.
        screen.keyPressed(new KeyEvent(KeyEvent.KEY_ESCAPE, 0, 0));

        click(screen, x + 50, y + 30, 0, false);
        // Eight backspaces erase exactly the eight characters of "coal_ore" before "#c:gems" is
        // typed.
        for (int i = 0; i < 8; i++) screen.keyPressed(new KeyEvent(KeyEvent.KEY_BACKSPACE, 0, 0));
        "#c:gems".chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        // The button at the bottom adds the typed text, which lands among the tag ids as c:gems
        // beside c:ores.
        click(screen, x + 20, y + 200, 0, false);
        assertEquals(Set.of("c:ores", "c:gems"), held().getTagIds());

        // The mode button switches to whitelist. The tooltip then counts 1 item id plus 2 tags as
        // 3 configured filters.
        click(screen, x + 190, y + 30, 0, false);
        assertTrue(held().isWhitelist());
        List<Component> tooltip = player.getItemInHand(InteractionHand.MAIN_HAND).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        assertEquals(List.of("Nullification Filter", "Mode: WHITELIST", "Configured Filters: 3"), tooltip.stream().map(Component::getString).toList());

        // This click removes one entry, leaving 2 of the 3.
        click(screen, x + 235, y + 49, 0, false);
        assertEquals(2, held().getItemIds().size() + held().getTagIds().size());
        assertTrue(frame(screen, 0, 0, "nullification").contains("Mode: WHITELIST"));
        // The button at (x+200, y+200) clears the whole filter.
        click(screen, x + 200, y + 200, 0, false);
        assertTrue(held().isEmpty());
    }

    private NullificationFilter held() {
        // Reads the filter afresh from the main-hand stack, so each assertion sees what the screen
        // last wrote to the item.
        return NullificationFilterItem.getFilter(player.getItemInHand(InteractionHand.MAIN_HAND));
    }

    @Test
    void itemTooltipsListTheirLines() {
        List<String> chunkQuarry = new ItemStack(ModBlocks.DIMENSIONAL_CHUNK_QUARRY_ITEM.get())
                .getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        // Lines are compared one for one, including the empty separator, so any wording change
        // must be matched here.
        assertEquals(List.of("Dimensional Chunk Quarry", "Excavates 16x16 chunks from bedrock to sky in single cycles.", "",
                "• Base Cycle: 20 ticks", "• Base Power: 50,000,000 FE/t (Min Floor: 5M FE/t)", "• Overclock: Multiplies chunks mined per cycle",
                "• Storage: 18 output slots + omni-directional auto-ejection", "• Auto-voids common filler terrain by default"), chunkQuarry);
        List<String> filter = new ItemStack(ModBlocks.NULLIFICATION_FILTER.get())
                .getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertEquals(List.of("Nullification Filter", "Mode: BLACKLIST", "Configured Filters: 0"), filter);
    }
}
