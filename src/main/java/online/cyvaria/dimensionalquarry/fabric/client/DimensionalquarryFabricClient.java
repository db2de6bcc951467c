/*
 * Binds each of the four menu types in ModMenus to the screen class that draws it, so that when
 * one of these menus is opened the client can build the matching screen from the menu, the player
 * inventory and the title.
 */
package online.cyvaria.dimensionalquarry.fabric.client;

import dev.architectury.registry.client.gui.MenuScreenRegistry;

import net.fabricmc.api.ClientModInitializer;

import online.cyvaria.dimensionalquarry.client.screen.DimensionalChunkQuarryScreen;
import online.cyvaria.dimensionalquarry.client.screen.DimensionalQuarryScreen;
import online.cyvaria.dimensionalquarry.client.screen.NullificationScreen;
import online.cyvaria.dimensionalquarry.client.screen.UpgradeSocketScreen;
import online.cyvaria.dimensionalquarry.registry.ModMenus;

/**
 * Fabric Client 初始化入口（ClientModInitializer）。
 *
 * 职责：
 * - 注册所有 MenuType 对应的 Screen（MenuScreenRegistry.registerScreenFactory）
 */
public final class DimensionalquarryFabricClient implements ClientModInitializer {

    /**
     * Each factory is keyed by the menu type that ModMenus returns at the moment this runs. It
     * only forwards its three arguments to the screen's constructor.
     */
    @Override
    public void onInitializeClient() {
        // 注册四个核心 GUI 的工厂
        MenuScreenRegistry.registerScreenFactory(ModMenus.DIMENSIONAL_QUARRY.get(), (menu, playerInventory, title) -> new DimensionalQuarryScreen(menu, playerInventory, title));
        
        MenuScreenRegistry.registerScreenFactory(ModMenus.DIMENSIONAL_CHUNK_QUARRY.get(), (menu, playerInventory, title) -> new DimensionalChunkQuarryScreen(menu, playerInventory, title));
        
        MenuScreenRegistry.registerScreenFactory(ModMenus.UPGRADE_SOCKET.get(), (menu, playerInventory, title) -> new UpgradeSocketScreen(menu, playerInventory, title));
        
        MenuScreenRegistry.registerScreenFactory(ModMenus.NULLIFICATION.get(), (menu, playerInventory, title) -> new NullificationScreen(menu, playerInventory, title));
    }
}
