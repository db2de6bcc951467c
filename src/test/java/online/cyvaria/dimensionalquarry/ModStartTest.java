/*
 * Checks that starting the mod through TestHost.start fills the game registries, creative tabs,
 * client-to-server network receivers and client screen table with exactly the expected entries.
 * The @BeforeAll hook runs the entrypoints once before any test. modEntries counts entries by the
 * mod's namespace, so vanilla entries do not affect the counts.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.Set;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import online.cyvaria.dimensionalquarry.network.ChunkQuarryVoidTogglePayload;
import online.cyvaria.dimensionalquarry.network.NullificationUpdatePayload;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.registry.ModMenus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModStartTest {

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * Counts the registry keys whose namespace equals the mod id, so it gives zero if the mod
     * registered nothing there.
     */
    private static long modEntries(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Dimensionalquarry.MOD_ID)).count();
    }

    @Test
    void mainEntrypointRegistersEverything() {
        // These counts are exact, so adding or removing a registration means updating the matching
        // number here.
        assertEquals(17, modEntries(BuiltInRegistries.BLOCK));
        assertEquals(27, modEntries(BuiltInRegistries.ITEM));
        assertEquals(4, modEntries(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(4, modEntries(BuiltInRegistries.MENU));
        assertEquals(1, modEntries(BuiltInRegistries.CREATIVE_MODE_TAB));

        // Items shown in the mod's own tab, kept in display order.
        List<Item> tab = ModBlocks.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The mining tool is absent, so the tab lists one fewer item than the 27 registered.
        assertEquals(26, tab.size());
        assertFalse(tab.contains(ModBlocks.QUARRY_MINING_TOOL.get()));
        // List equality compares order, so the vanilla functional blocks tab must show the same
        // items in the same sequence.
        assertEquals(tab, BuiltInRegistries.CREATIVE_MODE_TAB.getOrThrow(CreativeModeTabs.FUNCTIONAL_BLOCKS).value()
                .getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The operator blocks tab must contain the creative quarry item and nothing else.
        assertEquals(List.of(ModBlocks.CREATIVE_DIMENSIONAL_QUARRY_ITEM.get()), BuiltInRegistries.CREATIVE_MODE_TAB
                .getOrThrow(CreativeModeTabs.OP_BLOCKS).value().getDisplayItems().stream().map(ItemStack::getItem).toList());

        Set<Identifier> receivers = NetworkManager.registeredReceivers(NetworkManager.c2s());
        // Set equality means these two payload types have client-to-server receivers and no other
        // type does.
        assertEquals(Set.of(NullificationUpdatePayload.TYPE.id(), ChunkQuarryVoidTogglePayload.TYPE.id()), receivers);
    }

    @Test
    void clientEntrypointRegistersAScreenForEachMenu() {
        // Each of the four menu types needs a screen constructor once the client entrypoint has
        // run, and the menu id serves as the failure message.
        for (var menu : List.of(ModMenus.DIMENSIONAL_QUARRY, ModMenus.DIMENSIONAL_CHUNK_QUARRY, ModMenus.UPGRADE_SOCKET, ModMenus.NULLIFICATION)) {
            assertNotNull(MenuScreens.getConstructor(menu.get()), menu.getId().toString());
        }
    }
}
