/*
 * Plain stand-in for Minecraft 26.1's HopperBlockEntity: five slots; each tick it pushes one item
 * into the container it faces and pulls one from the container above, through the faces a sided
 * container allows. Its static helpers move items between any two containers.
 */
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public static final BlockEntityType<HopperBlockEntity> TYPE = new BlockEntityType<>(HopperBlockEntity::new, Set.of(Blocks.HOPPER));

    public HopperBlockEntity(BlockPos pos, BlockState blockState) {
        super(TYPE, pos, blockState, 5);
    }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        Container target = getContainerAt(level, pos.relative(facing));
        if (target != null) {
            for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
                if (moveOne(hopper, slot, null, target, facing.getOpposite())) break;
            }
        }
        Container source = getContainerAt(level, pos.above());
        if (source != null) {
            int[] slots = source instanceof WorldlyContainer worldly ? worldly.getSlotsForFace(Direction.DOWN) : range(source.getContainerSize());
            for (int slot : slots) {
                ItemStack stack = source.getItem(slot);
                boolean allowed = !(source instanceof WorldlyContainer worldly) || worldly.canTakeItemThroughFace(slot, stack, Direction.DOWN);
                if (!stack.isEmpty() && allowed && source.canTakeItem(hopper, slot, stack) && moveOne(source, slot, source, hopper, null)) break;
            }
        }
    }

    private static boolean moveOne(Container from, int slot, @Nullable Container source, Container to, @Nullable Direction face) {
        ItemStack stack = from.getItem(slot);
        if (stack.isEmpty()) return false;
        ItemStack left = addItem(source, to, stack.copyWithCount(1), face);
        if (!left.isEmpty()) return false;
        from.removeItem(slot, 1);
        return true;
    }

    private static int[] range(int size) {
        int[] slots = new int[size];
        for (int i = 0; i < size; i++) slots[i] = i;
        return slots;
    }

    /** The container block entity at the position, if there is one. */
    @Nullable
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /**
     * Puts as much of the stack as fits into the destination, entering through the given face (a
     * sided destination offers only that face's slots and may refuse them), and returns the rest.
     */
    public static ItemStack addItem(@Nullable Container source, Container destination, ItemStack stack, @Nullable Direction face) {
        int[] slots = destination instanceof WorldlyContainer worldly && face != null ? worldly.getSlotsForFace(face) : range(destination.getContainerSize());
        for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
            int slot = slots[i];
            if (!destination.canPlaceItem(slot, stack)
                    || destination instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(slot, stack, face)) {
                continue;
            }
            ItemStack existing = destination.getItem(slot);
            int limit = destination.getMaxStackSize(stack);
            if (existing.isEmpty()) {
                destination.setItem(slot, stack.split(Math.min(stack.getCount(), limit)));
            } else if (ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < limit) {
                int moved = Math.min(stack.getCount(), limit - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
                destination.setChanged();
            }
        }
        return stack;
    }
}
