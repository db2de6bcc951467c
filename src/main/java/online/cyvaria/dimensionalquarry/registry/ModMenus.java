/*
 * Registers the mod's four menu types as extended menus, whose client side is built from extra
 * data the server writes when a menu is opened. It also opens the nullification filter menu for a
 * filter held in a player's hand. The server-side menu gets the live filter object, while the
 * client receives the same filter contents as a byte payload that must be decoded in the order it
 * is written. init() registers the MENUS queue so the menu types exist.
 */
package online.cyvaria.dimensionalquarry.registry;

import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.menu.DimensionalChunkQuarryMenu;
import online.cyvaria.dimensionalquarry.menu.DimensionalQuarryMenu;
import online.cyvaria.dimensionalquarry.menu.NullificationMenu;
import online.cyvaria.dimensionalquarry.menu.UpgradeSocketMenu;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

public final class ModMenus {
    private ModMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create("dimensionalquarry", Registries.MENU);

    /**
     * ofExtended makes the client build each menu from a FriendlyByteBuf of extra data, which is
     * why these constructor references take that buffer.
     */
    public static final RegistrySupplier<MenuType<DimensionalQuarryMenu>> DIMENSIONAL_QUARRY = MENUS.register(
            "dimensional_quarry",
            () -> MenuRegistry.ofExtended(DimensionalQuarryMenu::new)
    );

    public static final RegistrySupplier<MenuType<DimensionalChunkQuarryMenu>> DIMENSIONAL_CHUNK_QUARRY = MENUS.register(
            "dimensional_chunk_quarry",
            () -> MenuRegistry.ofExtended(DimensionalChunkQuarryMenu::new)
    );

    public static final RegistrySupplier<MenuType<UpgradeSocketMenu>> UPGRADE_SOCKET = MENUS.register(
            "upgrade_socket",
            () -> MenuRegistry.ofExtended(UpgradeSocketMenu::new)
    );

    public static final RegistrySupplier<MenuType<NullificationMenu>> NULLIFICATION = MENUS.register(
            "nullification",
            () -> MenuRegistry.ofExtended(NullificationMenu::new)
    );

    /** Open nullification menu for a player holding the filter. */
    public static void openNullificationMenu(ServerPlayer player, InteractionHand hand) {
        // The filter is read from the held stack once, at open time, and the same object feeds
        // both the payload and the server-side menu.
        ItemStack stack = player.getItemInHand(hand);
        NullificationFilter filter = NullificationFilterItem.getFilter(stack);

        MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
            @Override
            public void saveExtraData(FriendlyByteBuf buf) {
                // Payload order, which the client-side NullificationMenu reads back in sequence:
                // hand flag (true for main hand), whitelist flag, item id count followed by each
                // id, then tag id count followed by each tag id. Any change here needs the same
                // change on the reading side. An empty set writes only a count of 0.
                buf.writeBoolean(hand == InteractionHand.MAIN_HAND);
                buf.writeBoolean(filter.isWhitelist());
                Set<String> items = filter.getItemIds();
                buf.writeVarInt(items.size());
                for (String id : items) buf.writeUtf(id);
                Set<String> tags = filter.getTagIds();
                buf.writeVarInt(tags.size());
                for (String tagId : tags) buf.writeUtf(tagId);
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("gui.dimensionalquarry.nullification.title");
            }

            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
                // The server-side menu receives the hand and filter objects directly instead of
                // decoding them from the buffer.
                return new NullificationMenu(syncId, inventory, hand, filter);
            }
        });
    }

    public static void init() {
        // Submits the four menu types to the game registry; their suppliers are not resolved until
        // this runs.
        MENUS.register();
    }
}
