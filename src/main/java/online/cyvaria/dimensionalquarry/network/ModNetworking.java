/*
 * Registers the server-side receivers for the mod's two client packets; init has to run during
 * setup so that handlers exist when these packets arrive. One receiver rebuilds a nullification
 * filter from the packet's lists and stores it on the item in the named hand. The other checks
 * that the player may still use a chunk quarry before changing its void flag. Both receivers
 * return early when the context has no player.
 */
package online.cyvaria.dimensionalquarry.network;

import dev.architectury.networking.NetworkManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

public final class ModNetworking {

    private ModNetworking() {}

    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.c2s(), NullificationUpdatePayload.TYPE,
            NullificationUpdatePayload.STREAM_CODEC, (payload, context) -> {
                Player player = context.getPlayer();
                if (player == null) return;
                ItemStack stack = player.getItemInHand(payload.hand());
                // If the hand no longer holds a filter item, the packet is ignored.
                if (stack.getItem() instanceof NullificationFilterItem) {
                    // The filter is built only from the packet, so nothing from the stack's
                    // earlier filter is read. Ids are added exactly as sent, duplicates included.
                    NullificationFilter filter = new NullificationFilter();
                    filter.setWhitelist(payload.whitelist());
                    for (String id : payload.itemIds()) {
                        filter.addItemId(id);
                    }
                    for (String tag : payload.tagIds()) {
                        filter.addTagId(tag);
                    }
                    NullificationFilterItem.setFilter(stack, filter);
                }
            });
        NetworkManager.registerReceiver(NetworkManager.c2s(), ChunkQuarryVoidTogglePayload.TYPE,
            ChunkQuarryVoidTogglePayload.STREAM_CODEC, (payload, context) -> {
                Player player = context.getPlayer();
                if (player == null || player.level() == null) return;
                BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
                // If the position holds no chunk quarry, or the quarry fails stillValid for this
                // player, nothing changes.
                if (blockEntity instanceof DimensionalChunkQuarryBlockEntity quarry && quarry.stillValid(player)) {
                    quarry.setVoidFiller(payload.voidFiller());
                }
            });
    }
}
