package online.cyvaria.dimensionalquarry.platform.fabric;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Fabric side of {@link online.cyvaria.dimensionalquarry.platform.BlockEntityTypeFactory}: on Fabric
 * the vanilla constructor builds the type directly.
 */
public final class BlockEntityTypeFactoryImpl {
    private BlockEntityTypeFactoryImpl() {
    }

    public static <T extends BlockEntity> BlockEntityType<T> create(BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        return new BlockEntityType<>(factory, Set.of(blocks));
    }
}
