/*
 * Contract that a quarry block entity implements so the upgrade system can push the computed
 * effects into it. These cover mining speed, energy cost, fortune, silk touch and auto smelt
 * flags, a conflict state with its message, the target dimension and biome, and a
 * NullificationFilter. recalculate receives the list of installed UpgradeEntry records and derives
 * these values from it. The per-block energy cost is not stored. Default methods convert it to and
 * from the per-tick cost using the current speed, so speed should be set before the per-block
 * cost.
 */
package online.cyvaria.dimensionalquarry.upgrade;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * 量子采矿机升级处理器接口。
 *
 * 采矿机方块实体需要实现此接口来获得升级感知能力。
 * 升级系统通过此接口向采矿机下发升级注入结果。
 */
public interface QuarryUpgradeHandler {

    // ====== 基础挖掘参数 ======

    /** 获取当前有效的每秒挖掘速度（方块/秒） */
    double getBlocksPerSecond();

    /** 设置有效挖掘速度 */
    void setBlocksPerSecond(double blocksPerSecond);

    /** 获取有效的每刻能耗（FE/tick） */
    long getEnergyCostPerTick();

    /** 设置有效能耗 */
    void setEnergyCostPerTick(long energyCostPerTick);

    /** 获取每个方块的有效能耗（FE/block） */
    default long getEnergyCostPerBlock() {
        // Speed is clamped to at least 0.01 so a zero or negative speed cannot divide by zero.
        // Example: 100 FE/tick at 2 blocks/s gives round(100 × 20 / 2) = 1000 FE per block.
        double bps = Math.max(0.01, getBlocksPerSecond());
        return Math.round(getEnergyCostPerTick() * 20.0 / bps);
    }

    /** 设置每个方块的能耗 */
    default void setEnergyCostPerBlock(long cost) {
        double bps = Math.max(0.01, getBlocksPerSecond());
        // Inverse of the getter, using the current speed. Example: 1000 FE/block at 2 blocks/s
        // gives 100 FE/tick. Rounding loses small values, for example 1 FE/block at 1 block/s
        // gives round(0.05) = 0.
        setEnergyCostPerTick(Math.round(cost * bps / 20.0));
    }

    // ====== 掉落物增幅 ======

    /** 获取时运等级 */
    int getFortuneLevel();

    /** 设置时运等级 */
    void setFortuneLevel(int fortuneLevel);

    /** 获取是否拥有精准采集 */
    boolean hasSilkTouch();

    /** 设置精准采集状态 */
    void setSilkTouch(boolean silkTouch);

    /** 获取是否启用自动熔炼 */
    boolean isAutoSmelt();

    /** 设置自动熔炼状态 */
    void setAutoSmelt(boolean autoSmelt);

    // ====== 状态查询 ======

    /** 获取升级冲突状态 */
    boolean hasConflict();

    /** 获取冲突信息描述 */
    String getConflictMessage();

    /** 设置冲突状态 */
    void setConflict(boolean conflict, String message);

    // ====== 辅助配置 ======

    /** 获取目标维度 */
    @Nullable
    ResourceKey<Level> getTargetDimension();

    /** 设置目标维度 */
    void setTargetDimension(@Nullable ResourceKey<Level> dimension);

    /** 获取目标生物群系 */
    @Nullable
    ResourceKey<Biome> getTargetBiome();

    /** 设置目标生物群系 */
    void setTargetBiome(@Nullable ResourceKey<Biome> biome);

    /** 获取虚空过滤器 */
    NullificationFilter getNullificationFilter();

    /** 设置虚空过滤器 */
    void setNullificationFilter(NullificationFilter filter);

    // ====== 重新计算 ======

    /** 触发采矿机重新计算升级效果 */
    void recalculate(List<UpgradeEntry> entries);

    // ====== 序列化 ======

    /** 保存升级相关数据到 NBT */
    CompoundTag save(CompoundTag tag);

    /** 从 NBT 加载升级相关数据 */
    void load(CompoundTag tag);

    // ====== ValueInput/ValueOutput 序列化 ======

    /** 保存升级相关数据（ValueOutput） */
    default void save(ValueOutput output) {}

    /** 加载升级相关数据（ValueInput） */
    default void load(ValueInput input) {}

    /**
     * 升级条目记录。
     * 记录一个已安装的升级模块信息。
     *
     * @param type        升级类型
     * @param tier        升级层级
     * @param customData  自定义数据（可为 null）
     */
    record UpgradeEntry(UpgradeType type, int tier, @Nullable Object customData) {
    }
}
