/*
 * Gives common code one way to build a block entity type from a constructor and the blocks that
 * may hold that entity. The platform implementation class does the actual construction.
 */
package online.cyvaria.dimensionalquarry.platform;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import online.cyvaria.dimensionalquarry.platform.fabric.BlockEntityTypeFactoryImpl;

/**
 * 方块实体类型工厂模块
 */
public class BlockEntityTypeFactory {
    /**
     * The constructor reference and block array are passed unchanged to the implementation's
     * create.
     */
    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static <T extends BlockEntity> BlockEntityType<T> create(
            BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        return BlockEntityTypeFactoryImpl.create(factory, blocks);
    }
}
