package online.cyvaria.dimensionalquarry;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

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
        ServerPlayer player = new ServerPlayer(level.getServer(), level, 0.5, 64, 2.5);
        Minecraft.getInstance().player = player;
        return player;
    }

    /** The player places the block of the item at the position. */
    public static void place(ServerPlayer player, BlockPos pos, ItemLike item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.placeBlock(pos, InteractionHand.MAIN_HAND);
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
