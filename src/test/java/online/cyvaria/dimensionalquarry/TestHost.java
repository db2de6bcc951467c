package online.cyvaria.dimensionalquarry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.energy.QuarryEnergyStorage;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;

/**
 * Starts the mod once per test run as Fabric does (vanilla bootstrap, then the "main" and "client"
 * entrypoints of fabric.mod.json), and drives the stand-in server as a player and the host would.
 */
public final class TestHost {
    private static boolean started;

    private TestHost() {
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        Bootstrap.bootStrap();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** A player standing two blocks south of the origin, who is also the client's player. */
    public static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level, 0.5, 64, 2.5);
        Minecraft.getInstance().player = player;
        return player;
    }

    /** The player places the block of the item at the position. */
    public static void place(ServerPlayer player, BlockPos pos, ItemLike item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.placeBlock(pos, InteractionHand.MAIN_HAND);
    }

    /** A card the player attuned by using it, standing at the position in the level. */
    public static ItemStack attuned(ServerLevel level, BlockPos pos, ItemLike card) {
        ServerPlayer player = new ServerPlayer(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(card));
        player.useItem(InteractionHand.MAIN_HAND);
        level.players().remove(player);
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** A position of the level whose biome is the one given. */
    public static BlockPos findBiome(ServerLevel level, ResourceKey<Biome> biome) {
        for (int x = 0; x < 100_000; x += 16) {
            BlockPos pos = new BlockPos(x, 64, 0);
            if (level.getBiome(pos).unwrapKey().orElseThrow().equals(biome)) return pos;
        }
        throw new AssertionError("No " + biome + " found");
    }

    /** The items the quarry's tool gets from the first blocks of the chunk, scanning down from the top. */
    public static Map<Item, Integer> topDrops(ServerLevel level, ChunkAccess chunk, int blocks) {
        Map<Item, Integer> drops = new HashMap<>();
        ItemStack tool = new ItemStack(ModBlocks.QUARRY_MINING_TOOL.get());
        for (int y = level.getMaxY() - 1; y >= level.getMinY() && blocks > 0; y--) {
            for (int z = 0; z < 16 && blocks > 0; z++) {
                for (int x = 0; x < 16 && blocks > 0; x++) {
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z);
                    BlockState state = chunk.getBlockState(pos);
                    if (DimensionalQuarryBlockEntity.isValidMinableBlock(state, level, pos)) {
                        Block.getDrops(state, level, pos, null, null, tool).forEach(d -> drops.merge(d.getItem(), d.getCount(), Integer::sum));
                        blocks--;
                    }
                }
            }
        }
        return drops;
    }

    /** Fills the storage to capacity through receiveEnergy, as a cable would over several calls. */
    public static void fill(QuarryEnergyStorage storage) {
        while (storage.receiveEnergy(Long.MAX_VALUE, false) > 0) {
            // keeps offering until the storage is full
        }
    }

    /** The items of a container, counted by item. */
    public static Map<Item, Integer> contents(Container container) {
        Map<Item, Integer> counts = new HashMap<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        return counts;
    }

    /** Ticks the server until the condition holds, giving background chunk generation time to finish. */
    public static void tickUntil(MinecraftServer server, BooleanSupplier condition, int maxTicks) {
        for (int tick = 0; tick < maxTicks && !condition.getAsBoolean(); tick++) {
            server.tick();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("Condition not reached within " + maxTicks + " ticks");
    }
}
