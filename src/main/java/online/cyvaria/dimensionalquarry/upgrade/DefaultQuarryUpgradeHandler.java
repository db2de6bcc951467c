/*
 * Turns a list of installed upgrade entries into the quarry's working values: mining speed, energy
 * cost per tick, fortune tier, silk touch, auto smelt, a target dimension and biome, and an item
 * filter. recalculate is the main path. It tallies the entries by type and tier and replaces the
 * flags and socket values from that tally. It then checks for silk-touch conflicts and, only when
 * none is found, rescales speed and cost from the stored bases. The setters clamp their inputs
 * much as recalculate does, and the two save/load pairs write and read the same flat keys, either
 * through a CompoundTag or through ValueOutput/ValueInput.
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
 * Default implementation of {@link QuarryUpgradeHandler} for standard quarry
 * machines.
 *
 * <p>
 * Implements the multiplicative upgrade formulas:
 * <ul>
 * <li>Speed = 2.0 × 1.5^(Oc1) × 2.5^(Oc2) × 4.0^(Oc3) × 8.0^(Oc4)</li>
 * <li>Energy = 100 × 2^(Oc1-Eff1) × 3^(Oc2-Eff2) × 5^(Oc3-Eff3) × 10^(Oc4-Eff4)
 * </li>
 * <li>Minimum energy cost floored to 10 FE/tick</li>
 * </ul>
 */
public class DefaultQuarryUpgradeHandler implements QuarryUpgradeHandler {

    // ==================== Default Constants ====================

    public static final double DEFAULT_BLOCKS_PER_SECOND = 2.0;
    /**
     * Base cost before multipliers, unless the constructor was given another. recalculate scales
     * the base, not the current energyCostPerTick.
     */
    public static final long DEFAULT_ENERGY_COST_PER_TICK = 100L;
    /**
     * Lower bound for energyCostPerTick. The constructor, setEnergyCostPerTick, recalculate and
     * the EnergyCostPerTick branch of load all apply it, so heavy efficiency stacking in
     * recalculate cannot push the cost below 10.
     */
    public static final long MIN_ENERGY_COST_FLOOR = 10L;

    // ==================== Persistent Fields ====================

    private double blocksPerSecond = DEFAULT_BLOCKS_PER_SECOND;
    /**
     * Current cost. recalculate rewrites it only when no conflict is found; until then it equals
     * the base.
     */
    private long energyCostPerTick = DEFAULT_ENERGY_COST_PER_TICK;

    /** The bases that recalculate multiplies: the defaults or the constructor's. */
    private double baseBlocksPerSecond = DEFAULT_BLOCKS_PER_SECOND;
    private long baseEnergyCostPerTick = DEFAULT_ENERGY_COST_PER_TICK;

    // ==================== Independent Upgrade Flags ====================

    /** Fortune tier (0=none, 1-3=Fortune I/II/III) */
    private int fortuneLevel = 0;

    /** Silk Touch flag */
    private boolean silkTouch = false;

    /** Auto Smelt flag */
    private boolean autoSmelt = false;

    // ==================== Conflict Detection ====================

    /**
     * Whether a mutually-exclusive combination is detected.
     * True when Silk Touch + Fortune, or Silk Touch + Auto Smelt.
     */
    private boolean conflict = false;

    /** Human-readable conflict description (empty when no conflict). */
    private String conflictMessage = "";

    // ==================== Socket State ====================

    /** Target dimension set by a socket upgrade (null when none). */
    @Nullable
    private ResourceKey<Level> targetDimension = null;

    /** Target biome set by a socket upgrade (null when none). */
    @Nullable
    private ResourceKey<Biome> targetBiome = null;

    /** Nullification item filter merged from socket upgrades. */
    private NullificationFilter nullificationFilter = new NullificationFilter();

    // ==================== Constructor ====================

    public DefaultQuarryUpgradeHandler() {
    }

    /**
     * Creates a handler with custom base values.
     *
     * @param baseSpeed  custom base speed in blocks/second (floored at 0.01)
     * @param baseEnergy custom base energy cost in FE/tick (floored at
     *                   MIN_ENERGY_COST_FLOOR)
     */
    public DefaultQuarryUpgradeHandler(double baseSpeed, long baseEnergy) {
        // recalculate starts from these bases in place of the DEFAULT constants.
        this.blocksPerSecond = this.baseBlocksPerSecond = Math.max(0.01, baseSpeed);
        // The current and base values take the same clamped number, so a handler built with (0.0,
        // 5) starts at 0.01 blocks/s and 10 FE/tick, and recalculate scales from those.
        this.energyCostPerTick = this.baseEnergyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR, baseEnergy);
    }

    // ==================== Configuration Accessors ====================

    @Override
    public double getBlocksPerSecond() {
        return blocksPerSecond;
    }

    @Override
    public void setBlocksPerSecond(double blocksPerSecond) {
        // The 0.01 floor keeps the speed positive. Only the current speed is set, so the next
        // non-conflicted recalculate overwrites it from baseBlocksPerSecond.
        this.blocksPerSecond = Math.max(0.01, blocksPerSecond);
    }

    @Override
    public long getEnergyCostPerTick() {
        return energyCostPerTick;
    }

    @Override
    public void setEnergyCostPerTick(long cost) {
        // Same floor as recalculate. Like setBlocksPerSecond, this leaves the base untouched and
        // lasts only until the next non-conflicted recalculate.
        this.energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR, cost);
    }

    @Override
    public int getFortuneLevel() {
        return fortuneLevel;
    }

    @Override
    public void setFortuneLevel(int level) {
        // Clamps to the range 0-3, so setFortuneLevel(5) stores 3 and setFortuneLevel(-1) stores
        // 0.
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
        // A null message is stored as the empty string, so getConflictMessage and save never see
        // null.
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
        // Null is replaced by an empty filter, so getNullificationFilter callers and save can use
        // the filter without a null check.
        this.nullificationFilter = filter != null ? filter : new NullificationFilter();
    }

    // ==================== Core Logic ====================

    @Override
    public void recalculate(List<UpgradeEntry> upgrades) {
        // Counts per overclock and efficiency tier, indexed 1-4 after clamping; index 0 is never
        // read by the multiplier code.
        int[] overclockCounts = new int[5];
        int[] efficiencyCounts = new int[5];
        int maxFortune = 0;
        boolean foundSilk = false;
        boolean foundSmelt = false;
        // Socket results start empty, so a socket missing from this list clears the stored
        // dimension, biome and filter.
        ResourceKey<Level> newDimension = null;
        ResourceKey<Biome> newBiome = null;
        NullificationFilter mergedFilter = new NullificationFilter();

        for (UpgradeEntry entry : upgrades) {
            // Null entries in the list are skipped rather than failing the whole scan.
            if (entry == null)
                continue;
            switch (entry.type()) {
                case OVERCLOCK -> {
                    // Out-of-range tiers are clamped, so an overclock entry with tier 0 counts as
                    // tier 1 and one with tier 7 counts as tier 4.
                    int tier = Math.clamp(entry.tier(), 1, 4);
                    overclockCounts[tier]++;
                }
                case EFFICIENCY -> {
                    int tier = Math.clamp(entry.tier(), 1, 4);
                    efficiencyCounts[tier]++;
                }
                case FORTUNE -> {
                    maxFortune = Math.max(maxFortune, Math.clamp(entry.tier(), 1, 3));
                }
                case SILK_TOUCH -> foundSilk = true;
                case AUTO_SMELT -> foundSmelt = true;
                case SOCKET -> {
                    // Socket data is dispatched on its runtime type: a resource key picks a
                    // target, a filter is merged, and anything else is ignored.
                    if (entry.customData() instanceof ResourceKey<?> key) {
                        // isFor checks the key's registry, which makes the unchecked casts below
                        // hold. A later socket with a key from the same registry overwrites an
                        // earlier one, and keys from other registries are dropped.
                        if (key.isFor(Registries.DIMENSION)) {
                            @SuppressWarnings("unchecked")
                            ResourceKey<Level> dimKey = (ResourceKey<Level>) key;
                            newDimension = dimKey;
                        } else if (key.isFor(Registries.BIOME)) {
                            @SuppressWarnings("unchecked")
                            ResourceKey<Biome> biomeKey = (ResourceKey<Biome>) key;
                            newBiome = biomeKey;
                        }
                    } else if (entry.customData() instanceof NullificationFilter filter) {
                        // Merge all socket filters into one
                        for (String itemId : filter.getItemIds()) {
                            // Ids from every filter socket go into one merged filter.
                            mergedFilter.addItemId(itemId);
                        }
                        for (String tagId : filter.getTagIds()) {
                            mergedFilter.addTagId(tagId);
                        }
                        // Each filter overwrites the whitelist flag, so the mode of the last
                        // filter socket in list order wins.
                        mergedFilter.setWhitelist(filter.isWhitelist());
                    }
                }
            }
        }

        // Store non-stacking flags
        this.fortuneLevel = maxFortune;
        // Flags and socket values are stored before the conflict check, so they reflect the
        // installed upgrades even when the method returns early below.
        this.silkTouch = foundSilk;
        this.autoSmelt = foundSmelt;
        this.targetDimension = newDimension;
        this.targetBiome = newBiome;
        this.nullificationFilter = mergedFilter;

        // ---- Conflict detection ----
        // Silk Touch conflicts with Auto Smelt and Fortune
        if (this.silkTouch && this.autoSmelt) {
            this.conflict = true;
            this.conflictMessage = "Silk Touch & Auto-Smelt Conflict";
            return; // Don't apply multipliers when conflicted
        }
        if (this.silkTouch && this.fortuneLevel > 0) {
            this.conflict = true;
            this.conflictMessage = "Silk Touch & Fortune Conflict";
            return;
        }

        // Reached only when there is no conflict, which clears any conflict left from an earlier
        // call.
        this.conflict = false;
        this.conflictMessage = "";

        // ---- Tiered Overclock Multiplier ----
        double speed = baseBlocksPerSecond;
        // Speed starts from the base and each upgrade multiplies it by its tier's factor. With the
        // default base 2.0, one T1 and one T2 overclock give 2.0 × 1.5 × 2.5 = 7.5 blocks/s.
        speed *= Math.pow(1.5, overclockCounts[1]); // 1.5x per T1
        speed *= Math.pow(2.5, overclockCounts[2]); // 2.5x per T2
        speed *= Math.pow(4.0, overclockCounts[3]); // 4.0x per T3
        speed *= Math.pow(8.0, overclockCounts[4]); // 8.0x per T4
        this.blocksPerSecond = Math.max(0.01, speed);

        // ---- Tiered Energy Multiplier ----
        // Base 100 by default; overclocks raise the cost, same-tier efficiency upgrades lower it
        double powerMultiplier = 1.0;
        // Each exponent is the overclock count minus the efficiency count for that tier. Extra
        // efficiencies give negative powers and cut the cost below base: one T1 efficiency alone
        // gives 2^-1 = 0.5, or 50 FE/tick from the default base. A tier-2 efficiency does not
        // offset a tier-1 overclock.
        powerMultiplier *= Math.pow(2.0, overclockCounts[1] - efficiencyCounts[1]);
        powerMultiplier *= Math.pow(3.0, overclockCounts[2] - efficiencyCounts[2]);
        powerMultiplier *= Math.pow(5.0, overclockCounts[3] - efficiencyCounts[3]);
        powerMultiplier *= Math.pow(10.0, overclockCounts[4] - efficiencyCounts[4]);

        // ---- Other Non-stacking multipliers ----
        if (this.fortuneLevel == 1) {
            powerMultiplier *= 1.5; // Fortune I (1.5x power)
        } else if (this.fortuneLevel == 2) {
            powerMultiplier *= 2.2; // Fortune II (2.2x power)
        } else if (this.fortuneLevel == 3) {
            // Example: Fortune III with one T1 overclock gives 2 × 3.5 = 7.0, or 700 FE/tick from
            // the default base.
            powerMultiplier *= 3.5; // Fortune III (3.5x power)
        }

        // Silk touch only reaches this point with no fortune and no auto smelt, since both
        // pairings returned earlier.
        if (this.silkTouch) {
            powerMultiplier *= 2.5; // Silk Touch (pricy)
        }

        if (this.autoSmelt) {
            powerMultiplier *= 1.5; // Auto Smelt (a bit pricy)
        }

        // Math.round turns the product into whole FE. Four T4 efficiencies give 100 × 10^-4 =
        // 0.01, which rounds to 0 and is raised to 10 by the floor below.
        long calculatedPower = Math.round(baseEnergyCostPerTick * powerMultiplier);
        // Floored at MIN_ENERGY_COST_FLOOR
        this.energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR, calculatedPower);
    }

    // ==================== Persistence ====================

    @Override
    public CompoundTag save(CompoundTag tag) {
        // Writes the current, already-multiplied values. The bases are not saved, so after load
        // the next recalculate scales from the defaults or the constructor's values.
        tag.putDouble("BlocksPerSecond", blocksPerSecond);
        tag.putLong("EnergyCostPerTick", energyCostPerTick);
        tag.putInt("FortuneLevel", fortuneLevel);
        tag.putBoolean("SilkTouch", silkTouch);
        tag.putBoolean("AutoSmelt", autoSmelt);
        tag.putBoolean("Conflict", conflict);
        tag.putString("ConflictMessage", conflictMessage);

        // A null target writes no key at all. Keys are stored as identifier strings and rebuilt
        // with their registry on load.
        if (targetDimension != null) {
            tag.putString("TargetDimension", targetDimension.identifier().toString());
        }
        if (targetBiome != null) {
            tag.putString("TargetBiome", targetBiome.identifier().toString());
        }

        // Save nullification filter
        CompoundTag filterTag = new CompoundTag();
        // The filter writes into a fresh compound, which is nested under its own key.
        nullificationFilter.save(filterTag);
        tag.put("NullificationFilter", filterTag);

        return tag;
    }

    @Override
    public void save(ValueOutput output) {
        // Same keys and values as the CompoundTag form, written straight to the ValueOutput.
        output.putDouble("BlocksPerSecond", blocksPerSecond);
        output.putLong("EnergyCostPerTick", energyCostPerTick);
        output.putInt("FortuneLevel", fortuneLevel);
        output.putBoolean("SilkTouch", silkTouch);
        output.putBoolean("AutoSmelt", autoSmelt);
        output.putBoolean("Conflict", conflict);
        output.putString("ConflictMessage", conflictMessage);

        if (targetDimension != null) {
            output.putString("TargetDimension", targetDimension.identifier().toString());
        }
        if (targetBiome != null) {
            output.putString("TargetBiome", targetBiome.identifier().toString());
        }

        CompoundTag filterTag = new CompoundTag();
        nullificationFilter.save(filterTag);
        // The filter still goes through its CompoundTag save, and the result is stored whole with
        // the CompoundTag codec.
        output.store("NullificationFilter", CompoundTag.CODEC, filterTag);
    }

    @Override
    public void load(CompoundTag tag) {
        // Each field falls back to its current value when its key is absent, so a partial tag
        // keeps what the handler already held. Speed gets the same 0.01 floor as the setter.
        blocksPerSecond = Math.max(0.01, tag.getDoubleOr("BlocksPerSecond", blocksPerSecond));

        // EnergyCostPerTick takes precedence, and the older EnergyCostPerBlock key is read only
        // when it is missing. With neither key, the cost stays unchanged.
        if (tag.getLong("EnergyCostPerTick").isPresent()) {
            energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR,
                    tag.getLongOr("EnergyCostPerTick", energyCostPerTick));
        } else if (tag.getLong("EnergyCostPerBlock").isPresent()) {
            // Legacy per-block energy key
            setEnergyCostPerBlock(tag.getLongOr("EnergyCostPerBlock", 0L));
        }

        // Flags and conflict state are read as saved, not re-derived; a later recalculate replaces
        // them from the upgrade list.
        fortuneLevel = tag.getIntOr("FortuneLevel", fortuneLevel);
        silkTouch = tag.getBooleanOr("SilkTouch", silkTouch);
        autoSmelt = tag.getBooleanOr("AutoSmelt", autoSmelt);
        conflict = tag.getBooleanOr("Conflict", conflict);
        conflictMessage = tag.getStringOr("ConflictMessage", conflictMessage);

        // A missing dimension or biome key leaves the current target in place rather than clearing
        // it.
        if (tag.getString("TargetDimension").isPresent()) {
            targetDimension = ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.parse(tag.getStringOr("TargetDimension", "")));
        }
        if (tag.getString("TargetBiome").isPresent()) {
            targetBiome = ResourceKey.create(
                    Registries.BIOME,
                    Identifier.parse(tag.getStringOr("TargetBiome", "")));
        }

        // The saved filter is loaded into the existing filter object rather than replacing it.
        if (tag.getCompound("NullificationFilter").isPresent()) {
            nullificationFilter.load(tag.getCompoundOrEmpty("NullificationFilter"));
        }
    }

    @Override
    public void load(ValueInput input) {
        // Mirrors load(CompoundTag) key for key, including the EnergyCostPerBlock fallback.
        blocksPerSecond = Math.max(0.01, input.getDoubleOr("BlocksPerSecond", blocksPerSecond));
        if (input.getLong("EnergyCostPerTick").isPresent()) {
            energyCostPerTick = Math.max(MIN_ENERGY_COST_FLOOR,
                    input.getLongOr("EnergyCostPerTick", energyCostPerTick));
        } else if (input.getLong("EnergyCostPerBlock").isPresent()) {
            // Legacy per-block energy key
            setEnergyCostPerBlock(input.getLongOr("EnergyCostPerBlock", 0L));
        }
        fortuneLevel = input.getIntOr("FortuneLevel", fortuneLevel);
        silkTouch = input.getBooleanOr("SilkTouch", silkTouch);
        autoSmelt = input.getBooleanOr("AutoSmelt", autoSmelt);
        conflict = input.getBooleanOr("Conflict", conflict);
        conflictMessage = input.getStringOr("ConflictMessage", conflictMessage);

        if (input.getString("TargetDimension").isPresent()) {
            targetDimension = ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.parse(input.getStringOr("TargetDimension", "")));
        }
        if (input.getString("TargetBiome").isPresent()) {
            targetBiome = ResourceKey.create(
                    Registries.BIOME,
                    Identifier.parse(input.getStringOr("TargetBiome", "")));
        }

        // read decodes the nested compound with the CompoundTag codec and, if present, loads it
        // into the current filter; a missing entry leaves the filter as it was.
        input.read("NullificationFilter", CompoundTag.CODEC).ifPresent(nullificationFilter::load);
    }
}
