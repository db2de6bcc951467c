/*
 * The start: does the host's part for the mod, as Fabric and Minecraft would. It runs the mod's
 * "main" then "client" entrypoints from fabric.mod.json, prints what they registered, then makes a
 * stand-in server from the seed given, places a Dimensional Quarry with a chest on top, feeds the
 * quarry energy through its QuarryEnergyStorage at 20 ticks a second, and prints its status and
 * the chest's contents.
 *
 * Arguments: [seed] [ticks]
 */
package example;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import online.cyvaria.dimensionalquarry.Dimensionalquarry;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;

public final class QuarryExample {
    /**
     * Indexed by the quarry's status id, so the order here is read as the id. An id outside 0 to 5
     * throws ArrayIndexOutOfBoundsException when the status is printed.
     */
    private static final String[] STATUS = {"Idle", "Mining", "No energy", "No space", "Generating chunk", "Upgrade conflict"};

    private QuarryExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        // Both arguments are optional and default to seed 12345 and 600 ticks. A non-numeric
        // argument throws NumberFormatException.
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 12345L;
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 600;

        // Vanilla bootstrap runs first, then every "main" entrypoint, then every "client" one, so
        // client setup runs only after all main setup.
        Bootstrap.bootStrap();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        printRegistrations();

        MinecraftServer server = new MinecraftServer(seed);
        ServerLevel level = server.overworld();
        // The player stands two blocks south of the quarry, and the same object also serves as the
        // client's player.
        ServerPlayer player = new ServerPlayer(level, 0.5, 64, 2.5);
        Minecraft.getInstance().player = player;
        BlockPos quarryPos = new BlockPos(0, 64, 0);
        // Each block is placed by the player from its main hand. The chest goes one block above
        // the quarry, the position whose contents are listed at the end.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.DIMENSIONAL_QUARRY_ITEM.get()));
        player.placeBlock(quarryPos, InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHEST));
        player.placeBlock(quarryPos.above(), InteractionHand.MAIN_HAND);
        // If the quarry was not placed, this is null and the first printf fails with a
        // NullPointerException.
        DimensionalQuarryBlockEntity quarry = (DimensionalQuarryBlockEntity) level.getBlockEntity(quarryPos);

        System.out.printf("%nWorld seed %d: Dimensional Quarry at %s with a chest on top, quarry seed %d, %d ticks%n",
                seed, quarryPos.toShortString(), quarry.getQuarrySeed(), ticks);
        for (int tick = 0; tick < ticks; tick++) {
            // Energy is offered before each tick, and false makes it a real transfer. The return
            // value is ignored, so energy beyond free capacity is dropped; 600 ticks offer
            // 6,000,000 FE in all.
            quarry.getEnergyStorage().receiveEnergy(10_000L, false);
            server.tick();
            // Sleeping 50 ms keeps the loop near 20 ticks a second, so 600 ticks take about 30
            // seconds.
            Thread.sleep(50);
        }

        // The %,d format prints energy with grouping separators, for example 1,000,000.
        System.out.printf("Status: %s; energy %,d / %,d FE; chunk [%d, %d]; Y %d; %d blocks mined%n",
                STATUS[quarry.getStatusId()], quarry.getEnergyStored(), quarry.getMaxEnergyStored(),
                quarry.getCurrentChunkX(), quarry.getCurrentChunkZ(), quarry.getMineY(), quarry.getTotalBlocksMined());
        System.out.println("Chest contents:");
        Container chest = (Container) level.getBlockEntity(quarryPos.above());
        // Only slots holding items are printed, each in ItemStack's own text form.
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) System.out.println("  " + chest.getItem(slot));
        }
    }

    private static void printRegistrations() {
        print("Blocks", BuiltInRegistries.BLOCK);
        print("Items", BuiltInRegistries.ITEM);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("Menu types", BuiltInRegistries.MENU);
        print("Creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB);
        // Besides the mod's own tabs, only the vanilla functional blocks and operator blocks tabs
        // have their entries listed.
        BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream()
                .filter(id -> id.getNamespace().equals(Dimensionalquarry.MOD_ID) || id.equals(CreativeModeTabs.FUNCTIONAL_BLOCKS.identifier())
                        || id.equals(CreativeModeTabs.OP_BLOCKS.identifier()))
                .forEach(id -> System.out.println("Tab " + id + " entries: " + BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id).getDisplayItems()));
        System.out.println("Packet receivers (client to server): " + NetworkManager.registeredReceivers(NetworkManager.c2s()));
        // Every menu type is checked, vanilla ones included; true means a screen constructor is
        // registered for it.
        for (MenuType<?> type : BuiltInRegistries.MENU) {
            System.out.println("Screen factory for " + BuiltInRegistries.MENU.getKey(type) + ": " + (MenuScreens.getConstructor(type) != null));
        }
    }

    private static void print(String what, Registry<?> registry) {
        // Only ids in the mod's namespace are counted and listed; with none, this prints "(0):
        // []".
        var ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(Dimensionalquarry.MOD_ID)).toList();
        System.out.println(what + " (" + ids.size() + "): " + ids);
    }
}
