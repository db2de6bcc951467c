/*
 * Carries a snapshot of a nullification filter to its screen: the hand holding the filter item,
 * the whitelist mode, and the item and tag id lists. The menu has no slots. The server constructor
 * copies the filter's state, and the client constructor reads the same values from the open
 * packet. The menu stays valid only while that hand still holds a NullificationFilterItem.
 */
package online.cyvaria.dimensionalquarry.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.registry.ModMenus;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

public class NullificationMenu extends AbstractContainerMenu {

    private final InteractionHand hand;
    private boolean whitelist;
    private final List<String> itemIds = new ArrayList<>();
    private final List<String> tagIds = new ArrayList<>();

    // 客户端侧
    public NullificationMenu(int syncId, Inventory playerInventory, net.minecraft.network.FriendlyByteBuf buf) {
        super(ModMenus.NULLIFICATION.get(), syncId);
        // Reads the hand flag (true for main hand), the whitelist flag, a count-prefixed list of
        // item ids, then one of tag ids; this order must match the writer.
        this.hand = buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        this.whitelist = buf.readBoolean();
        int itemCount = buf.readVarInt();
        for (int i = 0; i < itemCount; i++) {
            itemIds.add(buf.readUtf());
        }
        int tagCount = buf.readVarInt();
        for (int i = 0; i < tagCount; i++) {
            tagIds.add(buf.readUtf());
        }
    }

    // 服务端侧
    public NullificationMenu(int syncId, Inventory playerInventory, InteractionHand hand, NullificationFilter filter) {
        super(ModMenus.NULLIFICATION.get(), syncId);
        this.hand = hand;
        this.whitelist = filter.isWhitelist();
        this.itemIds.addAll(filter.getItemIds());
        this.tagIds.addAll(filter.getTagIds());
    }

    public InteractionHand getHand() {
        return hand;
    }

    public boolean isWhitelist() {
        return whitelist;
    }

    /**
     * Returns the menu's own list, not a copy, so changes made through it change the menu's state.
     */
    public List<String> getItemIds() {
        return itemIds;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-clicking has nothing to move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        ItemStack stack = player.getItemInHand(hand);
        // Turns false, closing the menu, once that hand is empty or holds another item, for
        // instance after the filter is dropped.
        return !stack.isEmpty() && stack.getItem() instanceof NullificationFilterItem;
    }
}
