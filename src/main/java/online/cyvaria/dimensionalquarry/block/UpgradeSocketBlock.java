/*
 * Socket block in the upgrade chain, reported as type SOCKET at tier 0. Its block entity holds one
 * card, and getCustomData turns that card into the data the quarry reads: a dimension key, a biome
 * key or a filter. Using the block opens the socket's menu on the server. Placement and removal
 * notify the connected quarries, and so does every card change made through the block entity.
 */
package online.cyvaria.dimensionalquarry.block;

import com.mojang.serialization.MapCodec;

import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.item.BiomeResonanceFilterItem;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.upgrade.IQuarryUpgradeBlock;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeScanner;
import online.cyvaria.dimensionalquarry.upgrade.UpgradeType;

import org.jetbrains.annotations.Nullable;

/**
 * 维度插槽：升级链中的一格，插入的卡片决定采掘机的目标。
 * <p>
 * A Dimension Blueprint gives its attuned dimension, a Biome Resonance Filter its attuned biome and
 * a Nullification Filter its filter; the quarry's upgrade handler acts on that data.
 */
public class UpgradeSocketBlock extends BaseEntityBlock implements IQuarryUpgradeBlock {

    public static final MapCodec<UpgradeSocketBlock> CODEC = simpleCodec(UpgradeSocketBlock::new);

    public UpgradeSocketBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<UpgradeSocketBlock> codec() {
        return CODEC;
    }

    @Override
    public UpgradeType getUpgradeType() {
        return UpgradeType.SOCKET;
    }

    @Override
    public int getTier() {
        // The tier is always 0; what a socket does comes from its card, not from its tier.
        return 0;
    }

    /**
     * The data of the card in the socket, or null when it is empty or the card is unattuned.
     */
    @Override
    public @Nullable Object getCustomData(Level level, BlockPos pos) {
        // Null when no socket block entity is at pos, for example after the block has been
        // removed.
        if (!(level.getBlockEntity(pos) instanceof UpgradeSocketBlockEntity socket)) return null;
        // Slot 0 is the socket's only slot.
        ItemStack card = socket.getItem(0);
        // Checked by item class, and the result is typed Object, so callers must test what they
        // get: a ResourceKey of Level, a ResourceKey of Biome, or the filter. An unattuned card
        // gets null from its item's helper, and an empty slot matches none of the three classes,
        // so it falls through to null.
        if (card.getItem() instanceof DimensionBlueprintItem) return DimensionBlueprintItem.getAttunedDimension(card);
        if (card.getItem() instanceof BiomeResonanceFilterItem) return BiomeResonanceFilterItem.getAttunedBiome(card);
        if (card.getItem() instanceof NullificationFilterItem) return NullificationFilterItem.getFilter(card);
        return null;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new UpgradeSocketBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof UpgradeSocketBlockEntity socket) {
            // The block entity is passed as the menu provider, and its saveExtraData writes the
            // socket's position into the opening packet.
            MenuRegistry.openExtendedMenu(serverPlayer, socket);
        }
        // Returns SUCCESS on both sides, even when no menu was opened.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Same notification as QuarryUpgradeBlock, so placing an empty socket also makes the
        // quarries rescan.
        QuarryUpgradeScanner.notifyConnectedQuarries(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        QuarryUpgradeScanner.notifyConnectedQuarries(level, pos);
    }
}
