/*
 * Plain stand-in for Minecraft 26.1's BlockBehaviour: a block's settings and the hooks the host calls
 * through its block states.
 */
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps only the Properties it is given, unlike Minecraft, whose constructor also copies settings
 * such as explosion resistance, sound type and light emission into the block. In this stub, those
 * three are stored in Properties but nothing here reads them back.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.of(Properties.class, factory);
    }

    protected abstract MapCodec<? extends Block> codec();

    public Properties properties() {
        return properties;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    /**
     * Block settings. Besides Minecraft's own, the host keeps here the little loot table its blocks
     * use: the block whose drop a block shares, or the raw item or gem an ore drops.
     */
    public static class Properties {
        private ResourceKey<Block> id;
        private float destroyTime;
        private float explosionResistance;
        private boolean requiresCorrectToolForDrops;
        private boolean isAir;
        private SoundType soundType = SoundType.STONE;
        private ToIntFunction<BlockState> lightEmission = state -> 0;
        @Nullable
        private Supplier<Block> dropsLike;
        @Nullable
        private Supplier<Item> oreDrop;
        private int oreDropCount;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties dropsLike(Supplier<Block> block) {
            this.dropsLike = block;
            return this;
        }

        public Properties oreDrop(Supplier<Item> item, int count) {
            this.oreDrop = item;
            this.oreDropCount = count;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public boolean needsCorrectToolForDrops() {
            return requiresCorrectToolForDrops;
        }

        public boolean isAir() {
            return isAir;
        }

        @Nullable
        public Supplier<Block> dropsLike() {
            return dropsLike;
        }

        @Nullable
        public Supplier<Item> oreDrop() {
            return oreDrop;
        }

        public int oreDropCount() {
            return oreDropCount;
        }
    }
}
