/*
 * Keeps the same upgrade state as the block-based handler but measures speed in chunks per second.
 * Its block-based interface methods convert at 65536 blocks per chunk. recalculate tallies the
 * upgrade entries, sets the conflict state and stores the flags and socket values. It then
 * recomputes speed and cost from the fixed default constants, whether or not a conflict was found.
 * The flat CompoundTag save/load pair defines the key layout, and the ValueOutput/ValueInput pair
 * nests that same compound under one key.
 */
package online.cyvaria.dimensionalquarry.upgrade;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Upgrade handler for the Dimensional Chunk Quarry.
 *
 * <p>
 * Unlike the standard {@link DefaultQuarryUpgradeHandler}, this implementation
 * tracks speed and energy in terms of <b>chunks</b> rather than individual
 * blocks. For block-based queries each chunk counts as 65536 blocks.
 *
 * <p>
 * Default parameters (with no upgrades):
 * <ul>
 * <li>Chunk processing speed: 1 chunk/second</li>
 * <li>Energy cost: 50,000,000 FE/tick (50M FE/t)</li>
 * <li>Minimum energy floor: 5,000,000 FE/tick</li>
 * </ul>
 */
public class DimensionalChunkQuarryUpgradeHandler implements QuarryUpgradeHandler {

    // ==================== Default Constants ====================

    public static final double DEFAULT_CHUNKS_PER_SECOND = 1.0;
    /**
     * Base for every recalculate. The cost is this value times the upgrade multiplier, since there
     * is no per-instance base.
     */
    public static final long DEFAULT_ENERGY_COST_PER_TICK = 50_000_000L;
    /**
     * Floor applied by setEnergyCostPerTick and recalculate; load(CompoundTag) reads the saved
     * cost without applying it.
     */
    public static final long MIN_ENERGY_COST_FLOOR = 5_000_000L;

    // ==================== Persistent Fields ====================

    private double chunksPerSecond = DEFAULT_CHUNKS_PER_SECOND;
    private long energyCostPerTick = DEFAULT_ENERGY_COST_PER_TICK;

    private int fortuneLevel = 0;
    private boolean silkTouch = false;
    private boolean autoSmelt = false;
    private boolean conflict = false;
    private String conflictMessage = "";

    @Nullable
    private ResourceKey<Level> targetDimension = null;
    @Nullable
    private ResourceKey<Biome> targetBiome = null;
    private NullificationFilter nullificationFilter = new NullificationFilter();

    // ==================== ChunksPerSecond Accessor ====================

    /**
     * Returns the chunk processing speed in chunks/second.
     */
    public double getChunksPerSecond() {
        return chunksPerSecond;
    }

    /**
     * Sets the chunk processing speed.
     *
     * @param chunksPerSecond new speed (floored at 0.05)
     */
    public void setChunksPerSecond(double chunksPerSecond) {
        // The 0.05 floor equals 0.05 × 65536 = 3276.8 blocks/s as reported by getBlocksPerSecond.
        this.chunksPerSecond = Math.max(0.05, chunksPerSecond);
    }

    // ==================== Inherited Interface Methods ====================

    @Override
    public double getBlocksPerSecond() {
        // Converts on every call, so the default 1 chunk/s reports 65536 blocks/s.
        return chunksPerSecond * 65536.0;
    }

    @Override
    public void setBlocksPerSecond(double blocksPerSecond) {
        // Dividing back to chunks and then flooring means any block rate under 3276.8 is stored as
        // 0.05 chunks/s; for example, 1000 blocks/s becomes 0.05.
        this.chunksPerSecond = Math.max(0.05, blocksPerSecond / 65536.0);
    }

    @Override
    public long getEnergyCostPerTick() {
        return energyCostPerTick;
    }

    @Override
    public void setEnergyCostPerTick(long cost) {
        // Only the current cost is set; the next recalculate recomputes it from
        // DEFAULT_ENERGY_COST_PER_TICK.
        this.energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR, cost);
    }

    @Override
    public int getFortuneLevel() {
        return fortuneLevel;
    }

    @Override
    public void setFortuneLevel(int level) {
        // Clamps to 0-3, the same range that recalculate produces for fortune.
        this.fortuneLevel = Math.clamp(level, 0, 3);
    }

    @Override
    public boolean hasSilkTouch() {
        return silkTouch;
    }

    @Override
    public void setSilkTouch(boolean silkTouch) {
        this.silkTouch = silkTouch;
    }

    @Override
    public boolean isAutoSmelt() {
        return autoSmelt;
    }

    @Override
    public void setAutoSmelt(boolean autoSmelt) {
        this.autoSmelt = autoSmelt;
    }

    @Override
    public boolean hasConflict() {
        return conflict;
    }

    @Override
    public String getConflictMessage() {
        return conflictMessage;
    }

    @Override
    public void setConflict(boolean conflict, String message) {
        this.conflict = conflict;
        // A null message is stored as the empty string, so save always has a string to write.
        this.conflictMessage = message != null ? message : "";
    }

    @Override
    @Nullable
    public ResourceKey<Level> getTargetDimension() {
        return targetDimension;
    }

    @Override
    public void setTargetDimension(@Nullable ResourceKey<Level> dimension) {
        this.targetDimension = dimension;
    }

    @Override
    @Nullable
    public ResourceKey<Biome> getTargetBiome() {
        return targetBiome;
    }

    @Override
    public void setTargetBiome(@Nullable ResourceKey<Biome> biome) {
        this.targetBiome = biome;
    }

    @Override
    public NullificationFilter getNullificationFilter() {
        return nullificationFilter;
    }

    @Override
    public void setNullificationFilter(NullificationFilter filter) {
        // Null is replaced by an empty filter, so save can call into it without a check.
        this.nullificationFilter = filter != null ? filter : new NullificationFilter();
    }

    @Override
    public void recalculate(List<UpgradeEntry> upgrades) {
        // Indexed by tier 1-4; index 0 is unused
        int[] overclockCounts = new int[5];
        int[] efficiencyCounts = new int[5];
        int maxFortune = 0;
        boolean foundSilk = false;
        boolean foundSmelt = false;
        // Socket results start empty, so sockets missing from this list clear the stored targets
        // and filter.
        ResourceKey<Level> newDimension = null;
        ResourceKey<Biome> newBiome = null;
        NullificationFilter mergedFilter = new NullificationFilter();

        for (UpgradeEntry entry : upgrades) {
            if (entry == null)
                continue;
            switch (entry.type()) {
                case OVERCLOCK -> {
                    // Out-of-range tiers are clamped: tier 0 counts as 1 and anything above 4
                    // counts as 4.
                    int tier = Math.clamp(entry.tier(), 1, 4);
                    overclockCounts[tier]++;
                }
                case EFFICIENCY -> {
                    int tier = Math.clamp(entry.tier(), 1, 4);
                    efficiencyCounts[tier]++;
                }
                case FORTUNE -> {
                    // Only the highest fortune tier is kept, and a tier below 1 still counts as
                    // Fortune I.
                    int tier = Math.clamp(entry.tier(), 1, 3);
                    maxFortune = Math.max(maxFortune, tier);
                }
                case SILK_TOUCH -> foundSilk = true;
                case AUTO_SMELT -> foundSmelt = true;
                case SOCKET -> {
                    // A dimension or biome key from a later socket replaces an earlier one from
                    // the same registry; keys from other registries and other data types are
                    // ignored.
                    if (entry.customData() instanceof ResourceKey<?> key) {
                        if (key.isFor(Registries.DIMENSION)) {
                            @SuppressWarnings("unchecked")
                            ResourceKey<Level> levelKey = (ResourceKey<Level>) key;
                            newDimension = levelKey;
                        } else if (key.isFor(Registries.BIOME)) {
                            @SuppressWarnings("unchecked")
                            ResourceKey<Biome> biomeKey = (ResourceKey<Biome>) key;
                            newBiome = biomeKey;
                        }
                    } else if (entry.customData() instanceof NullificationFilter filter) {
                        // The flag is set before the ids are merged, but each filter overwrites
                        // it, so the last filter socket in list order decides the mode.
                        mergedFilter.setWhitelist(filter.isWhitelist());
                        for (String item : filter.getItemIds()) {
                            mergedFilter.addItemId(item);
                        }
                        for (String tag : filter.getTagIds()) {
                            mergedFilter.addTagId(tag);
                        }
                    }
                }
            }
        }

        // Apply Conflict Logic
        this.conflict = false;
        // Conflict state is reset on each call. Silk with smelt is checked first, so silk, smelt
        // and fortune together report only the smelt conflict.
        this.conflictMessage = "";
        if (foundSilk && foundSmelt) {
            this.conflict = true;
            this.conflictMessage = "✕ Conflict: Silk & Smelt";
        } else if (foundSilk && maxFortune > 0) {
            this.conflict = true;
            this.conflictMessage = "✕ Conflict: Silk & Fortune";
        }

        // Flags are stored whether or not a conflict was found, and the multipliers below still
        // run in both cases.
        this.fortuneLevel = maxFortune;
        this.silkTouch = foundSilk;
        this.autoSmelt = foundSmelt;
        this.targetDimension = newDimension;
        this.targetBiome = newBiome;
        this.nullificationFilter = mergedFilter;

        // ---- Tiered Overclock Multiplier ----
        double speedMultiplier = 1.0;
        speedMultiplier *= Math.pow(1.5, overclockCounts[1]); // Tier 1
        speedMultiplier *= Math.pow(2.5, overclockCounts[2]); // Tier 2
        speedMultiplier *= Math.pow(4.0, overclockCounts[3]); // Tier 3
        speedMultiplier *= Math.pow(8.0, overclockCounts[4]); // Tier 4
        // Speed is built from the fixed default, not the current value, so setChunksPerSecond
        // lasts only until the next recalculate. One T3 and one T1 overclock give 1.0 × 1.5 × 4.0
        // = 6 chunks/s. Every factor is at least 1, so the result is never below 1.0.
        this.chunksPerSecond = DEFAULT_CHUNKS_PER_SECOND * speedMultiplier;

        // ---- Tiered Energy Multiplier ----
        double powerMultiplier = 1.0;
        // Overclocking costs POWER. Efficiency SAVES power.
        // Net balance determines if power goes UP or DOWN from base.
        powerMultiplier *= Math.pow(2.0, overclockCounts[1] - efficiencyCounts[1]);
        // Each exponent is the overclock count minus the efficiency count for that tier. One T4
        // efficiency alone gives 10^-1, or 5,000,000 FE/tick, which is exactly the floor.
        powerMultiplier *= Math.pow(3.0, overclockCounts[2] - efficiencyCounts[2]);
        powerMultiplier *= Math.pow(5.0, overclockCounts[3] - efficiencyCounts[3]);
        powerMultiplier *= Math.pow(10.0, overclockCounts[4] - efficiencyCounts[4]);

        // Other Non-stacking multipliers
        if (this.fortuneLevel == 1)
            powerMultiplier *= 1.5; // Pricy (Fortune I)
        else if (this.fortuneLevel == 2)
            powerMultiplier *= 2.2; // Super Pricy (Fortune II)
        else if (this.fortuneLevel == 3)
            powerMultiplier *= 3.5; // Super Pricy (Fortune III)

        // With a conflict, silk touch and fortune or smelt multiply together here; silk plus
        // Fortune III gives 2.5 × 3.5 = 8.75, or 437,500,000 FE/tick.
        if (this.silkTouch)
            powerMultiplier *= 2.5; // Super Pricy (Silk Touch)
        if (this.autoSmelt)
            powerMultiplier *= 1.5; // Pricy (Auto Smelt)

        // Rounded to whole FE. Two T1 efficiencies give 50M × 0.25 = 12,500,000, while two T4
        // efficiencies give 500,000, which the floor then raises to 5,000,000.
        long calculatedPower = Math.round(DEFAULT_ENERGY_COST_PER_TICK * powerMultiplier);
        // Floored at MIN_ENERGY_COST_FLOOR
        this.energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR, calculatedPower);
    }

    // ==================== Serialization ====================

    @Override
    public CompoundTag save(CompoundTag tag) {
        // Speed is saved under ChunksPerSecond rather than BlocksPerSecond, and the saved values
        // are the multiplied results.
        tag.putDouble("ChunksPerSecond", chunksPerSecond);
        tag.putLong("EnergyCostPerTick", energyCostPerTick);
        tag.putInt("FortuneLevel", fortuneLevel);
        tag.putBoolean("SilkTouch", silkTouch);
        tag.putBoolean("AutoSmelt", autoSmelt);
        tag.putBoolean("Conflict", conflict);
        tag.putString("ConflictMessage", conflictMessage);

        if (targetDimension != null) {
            tag.putString("TargetDimension", targetDimension.identifier().toString());
        }
        if (targetBiome != null) {
            tag.putString("TargetBiome", targetBiome.identifier().toString());
        }

        // The compound returned by the filter's save is nested directly under NullificationFilter.
        tag.put("NullificationFilter", nullificationFilter.save(new CompoundTag()));
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        // Values are read as saved, with the current value as the fallback; this path applies no
        // clamping or floor.
        chunksPerSecond = tag.getDoubleOr("ChunksPerSecond", chunksPerSecond);
        energyCostPerTick = tag.getLongOr("EnergyCostPerTick", energyCostPerTick);
        fortuneLevel = tag.getIntOr("FortuneLevel", fortuneLevel);
        silkTouch = tag.getBooleanOr("SilkTouch", silkTouch);
        autoSmelt = tag.getBooleanOr("AutoSmelt", autoSmelt);
        conflict = tag.getBooleanOr("Conflict", conflict);
        conflictMessage = tag.getStringOr("ConflictMessage", conflictMessage);

        // A missing dimension or biome key clears the target to null, whereas a missing filter key
        // keeps the current filter.
        if (tag.getString("TargetDimension").isPresent()) {
            targetDimension = ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.parse(tag.getStringOr("TargetDimension", "")));
        } else {
            targetDimension = null;
        }

        if (tag.getString("TargetBiome").isPresent()) {
            targetBiome = ResourceKey.create(
                    Registries.BIOME,
                    Identifier.parse(tag.getStringOr("TargetBiome", "")));
        } else {
            targetBiome = null;
        }

        // The saved filter is loaded into the existing object when present; otherwise the filter
        // is kept as is.
        if (tag.getCompound("NullificationFilter").isPresent()) {
            nullificationFilter.load(tag.getCompoundOrEmpty("NullificationFilter"));
        }
    }

    /** The block entity saves through this form; the compound above goes under one key. */
    @Override
    public void save(ValueOutput output) {
        // Building the compound with save(CompoundTag) keeps both persistence forms on one key
        // layout, and load(ValueInput) reads it back from the same UpgradeHandler key.
        output.store("UpgradeHandler", CompoundTag.CODEC, save(new CompoundTag()));
    }

    @Override
    public void load(ValueInput input) {
        // A missing UpgradeHandler entry leaves every field as it was; otherwise the compound goes
        // through load(CompoundTag).
        input.read("UpgradeHandler", CompoundTag.CODEC).ifPresent(this::load);
    }
}
