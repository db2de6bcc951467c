/*
 * Walks face-connected upgrade blocks on the server side. scanUpgrades runs a breadth-first search
 * outward from a quarry over IQuarryUpgradeBlock blocks and turns each reached block into an
 * UpgradeEntry. notifyConnectedQuarries starts from a changed position and walks over upgrade
 * blocks, collecting any quarry block entities it touches. Once that walk ends, it asks each
 * collected quarry to rescan and recalculate. Both methods do nothing when the level is null or
 * client-side, and each caps its walk differently.
 */
package online.cyvaria.dimensionalquarry.upgrade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 量子采矿机升级链扫描器。
 *
 * 采用 BFS（广度优先搜索）从采矿机位置出发，
 * 扫描相邻的所有 IQuarryUpgradeBlock 升级块，
 * 构建 UpgradeEntry 列表。
 *
 * 限制最大扫描范围为 1024 个方块。
 */
public final class QuarryUpgradeScanner {

    /** 最大扫描范围 */
    private static final int MAX_CHAIN_BLOCKS = 1024;

    /** Most chain blocks walked when notifying; the neighbours looked at do not count. */
    private static final int MAX_NOTIFY_DISTANCE = 128;

    private QuarryUpgradeScanner() {
    }

    /**
     * 扫描采矿机周围的升级链，返回升级条目列表。
     *
     * @param level     世界
     * @param quarryPos 采矿机位置
     * @return 升级条目列表（不包含无效块）
     */
    public static List<QuarryUpgradeHandler.UpgradeEntry> scanUpgrades(Level level, BlockPos quarryPos) {
        List<QuarryUpgradeHandler.UpgradeEntry> entries = new ArrayList<>();

        // On the client, or with no level, the result is an empty list.
        if (level == null || level.isClientSide()) {
            return entries;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();

        // 从采矿机的六个邻面开始搜索
        visited.add(quarryPos);
        // The quarry's own position is already marked visited, so the search never re-enters it.
        // Only upgrade blocks touching the quarry seed the queue, and each is marked at once so it
        // is queued a single time.
        for (Direction dir : Direction.values()) {
            BlockPos adjacent = quarryPos.relative(dir);
            BlockState state = level.getBlockState(adjacent);
            if (state.getBlock() instanceof IQuarryUpgradeBlock) {
                visited.add(adjacent);
                queue.add(adjacent);
            }
        }

        // BFS 广度优先搜索
        while (!queue.isEmpty() && visited.size() <= MAX_CHAIN_BLOCKS) {
            BlockPos current = queue.poll();
            BlockState state = level.getBlockState(current);

            if (state.getBlock() instanceof IQuarryUpgradeBlock upgradeBlock) {
                UpgradeType type = upgradeBlock.getUpgradeType();
                int tier = upgradeBlock.getTier();
                // Custom data may be null; it is passed through unchanged into the entry.
                Object customData = upgradeBlock.getCustomData(level, current);

                entries.add(new QuarryUpgradeHandler.UpgradeEntry(type, tier, customData));

                // 搜索该块的六个邻面
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = current.relative(dir);
                    // Neighbours are marked visited whether or not they are upgrade blocks, so
                    // each position's block state is read at most once.
                    if (!visited.contains(neighbor)) {
                        visited.add(neighbor);
                        BlockState neighborState = level.getBlockState(neighbor);
                        if (neighborState.getBlock() instanceof IQuarryUpgradeBlock) {
                            queue.add(neighbor);
                        }
                    }
                }
            }
        }

        return entries;
    }

    /**
     * 通知整个连接的结构中的所有采矿机重新计算升级。
     *
     * 当任意升级链块的状态变化时调用，查找并通知
     * 整个连接的结构中的所有采矿机实例。
     *
     * @param level     世界
     * @param changedPos 发生变化的位置
     */
    public static void notifyConnectedQuarries(Level level, BlockPos changedPos) {
        if (level == null || level.isClientSide()) {
            return;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();

        // The walk starts at the changed position itself, whatever block stands there now, and
        // expands into its neighbours.
        visited.add(changedPos);
        queue.add(changedPos);

        Set<BlockPos> quarriesToNotify = new HashSet<>();

        int walked = 0;
        // walked counts positions taken from the queue, so at most 128 positions, the start
        // included, have their neighbours examined.
        while (!queue.isEmpty() && walked++ < MAX_NOTIFY_DISTANCE) {
            BlockPos current = queue.poll();

            // 检查六个邻面
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (visited.contains(neighbor)) continue;
                visited.add(neighbor);

                BlockEntity be = level.getBlockEntity(neighbor);
                // A quarry is recorded but not expanded, so the walk does not pass through it into
                // upgrade blocks on its other sides.
                if (be instanceof IQuarryBlockEntity) {
                    quarriesToNotify.add(neighbor);
                } else {
                    BlockState neighborState = level.getBlockState(neighbor);
                    if (neighborState.getBlock() instanceof IQuarryUpgradeBlock) {
                        queue.add(neighbor);
                    }
                }
            }
        }

        // 通知所有找到的采矿机
        for (BlockPos quarryPos : quarriesToNotify) {
            // Notification waits until the walk has finished, and the block entity is fetched and
            // type-checked again before each quarry is told to rescan.
            BlockEntity be = level.getBlockEntity(quarryPos);
            if (be instanceof IQuarryBlockEntity quarry) {
                quarry.scanAndRecalculateUpgrades();
            }
        }
    }
}
