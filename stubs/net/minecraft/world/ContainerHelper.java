/*
 * Plain stand-in for Minecraft 26.1's ContainerHelper: slot removal, and saving the non-empty slots
 * of a container under "Items".
 */
package net.minecraft.world;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final Codec<ListTag> LIST = Codec.of(ListTag::copy, tag -> (ListTag) tag);

    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && amount > 0
                ? stacks.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).isEmpty()) {
                CompoundTag entry = stacks.get(slot).save();
                // Writes the slot as an int, where the real helper's codec stores it as an
                // unsigned byte.
                entry.putInt("Slot", slot);
                list.add(entry);
            }
        }
        output.store("Items", LIST, list);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> stacks) {
        ListTag list = input.read("Items", LIST).orElseGet(ListTag::new);
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(entry -> {
                int slot = entry.getIntOr("Slot", -1);
                if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.parse(entry));
            });
        }
    }
}
