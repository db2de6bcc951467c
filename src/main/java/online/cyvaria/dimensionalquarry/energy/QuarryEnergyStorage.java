package online.cyvaria.dimensionalquarry.energy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A lightweight energy storage implementation for the Dimensional Quarry.
 * <p>
 * This class handles FE (energy) storage, transfer, and NBT persistence.
 * It provides its own <code>receiveEnergy</code> / <code>extractEnergy</code>
 * methods with per-transaction rate limiting.
 */
public class QuarryEnergyStorage {

    /** Default capacity: 100,000 FE */
    public static final long DEFAULT_CAPACITY = 100_000;

    /** Default max receive per transaction: 10,000 FE */
    public static final long DEFAULT_MAX_RECEIVE = 10_000;

    /** Stored energy (FE) */
    private long energy;

    /** Maximum capacity */
    private long capacity;

    /** Max energy received per transaction */
    private long maxReceive;

    /** Max energy extracted per transaction (0 = not extractable externally) */
    private long maxExtract;

    /**
     * Constructs a new energy storage with default values.
     */
    public QuarryEnergyStorage() {
        // By default the storage cannot be extracted externally (maxExtract 0); consumeEnergy
        // still draws energy internally.
        this(DEFAULT_CAPACITY, DEFAULT_MAX_RECEIVE, 0L);
    }

    /**
     * Constructs a new energy storage with custom values.
     *
     * @param capacity   maximum energy capacity in FE
     * @param maxReceive maximum energy received per transaction in FE
     * @param maxExtract maximum energy extracted per transaction in FE (0 = not extractable)
     */
    public QuarryEnergyStorage(long capacity, long maxReceive, long maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.energy = 0L;
    }

    /**
     * Receives energy into the storage.
     *
     * @param maxReceive the maximum amount of energy to receive in FE
     * @param simulate   if true, only simulates the insertion; no energy is stored
     * @return the amount of energy accepted or simulated to be accepted in FE
     */
    public long receiveEnergy(long maxReceive, boolean simulate) {
        // Non-positive offers return 0 before any arithmetic, so a negative amount can never lower
        // the stored energy.
        if (!canReceive() || maxReceive <= 0) {
            return 0L;
        }

        // Limited by free space, this storage's rate and the caller's offer. Example: capacity
        // 100,000, energy 95,000, offer 20,000 gives min(5,000, min(10,000, 20,000)) = 5,000.
        long energyReceived = Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive));

        // A simulated call returns the same amount a real call would, but leaves energy unchanged.
        if (!simulate) {
            energy += energyReceived;
        }

        return energyReceived;
    }

    /**
     * Extracts energy from the storage.
     *
     * @param maxExtract the maximum amount of energy to extract in FE
     * @param simulate   if true, only simulates the extraction; no energy is removed
     * @return the amount of energy extracted or simulated to be extracted in FE
     */
    public long extractEnergy(long maxExtract, boolean simulate) {
        if (!canExtract() || maxExtract <= 0) {
            return 0L;
        }

        // Example: energy 3,000, maxExtract 5,000, request 8,000 gives min(3,000, min(5,000,
        // 8,000)) = 3,000.
        long energyExtracted = Math.min(energy, Math.min(this.maxExtract, maxExtract));

        if (!simulate) {
            energy -= energyExtracted;
        }

        return energyExtracted;
    }

    /**
     * Consumes energy for an internal operation (e.g., block breaking).
     * This bypasses the maxExtract limit.
     *
     * @param amount the amount of energy to consume in FE
     * @return true if there was enough energy and it was consumed
     */
    public boolean consumeEnergy(long amount) {
        // All or nothing: if stored energy is short, nothing is taken and false is returned.
        if (energy >= amount) {
            energy -= amount;
            return true;
        }
        return false;
    }

    /**
     * Returns the currently stored energy.
     *
     * @return the stored energy in FE
     */
    public long getEnergyStored() {
        return energy;
    }

    /**
     * Sets the stored energy directly. Clamped to [0, capacity].
     *
     * @param energy the new stored energy in FE
     */
    public void setEnergyStored(long energy) {
        // Out-of-range input is clamped, not rejected: -5 becomes 0, and capacity + 1 becomes
        // capacity.
        this.energy = Math.clamp(energy, 0L, capacity);
    }

    /**
     * Returns the maximum energy capacity.
     *
     * @return the maximum capacity in FE
     */
    public long getMaxEnergyStored() {
        return capacity;
    }

    /**
     * Sets the maximum energy capacity. If current energy exceeds the new capacity,
     * it is clamped down.
     *
     * @param capacity the new maximum capacity in FE
     */
    public void setCapacity(long capacity) {
        // A negative capacity becomes 0; energy is then clamped so it never exceeds capacity.
        this.capacity = Math.max(0L, capacity);
        if (this.energy > this.capacity) {
            this.energy = this.capacity;
        }
    }

    /**
     * Returns the max energy that can be received per transaction.
     *
     * @return max receive rate in FE
     */
    public long getMaxReceive() {
        return maxReceive;
    }

    /**
     * Sets the max energy that can be received per transaction.
     *
     * @param maxReceive the max receive rate in FE
     */
    public void setMaxReceive(long maxReceive) {
        this.maxReceive = Math.max(0L, maxReceive);
    }

    /**
     * Returns the max energy that can be extracted per transaction.
     *
     * @return max extract rate in FE
     */
    public long getMaxExtract() {
        return maxExtract;
    }

    /**
     * Sets the max energy that can be extracted per transaction.
     *
     * @param maxExtract the max extract rate in FE
     */
    public void setMaxExtract(long maxExtract) {
        this.maxExtract = Math.max(0L, maxExtract);
    }

    /**
     * @return true if this storage can extract energy
     */
    public boolean canExtract() {
        return maxExtract > 0;
    }

    /**
     * @return true if this storage can receive energy
     */
    public boolean canReceive() {
        // A receive rate of 0 turns off all insertion through receiveEnergy.
        return maxReceive > 0;
    }

    // ==================== NBT Persistence ====================

    /**
     * Saves the energy storage data to a CompoundTag.
     *
     * @param tag the tag to save to
     * @return the provided tag with saved data
     */
    public CompoundTag save(CompoundTag tag) {
        // The key names must match those read in load, or a saved value is silently lost.
        tag.putLong("Energy", energy);
        tag.putLong("Capacity", capacity);
        tag.putLong("MaxReceive", maxReceive);
        tag.putLong("MaxExtract", maxExtract);
        return tag;
    }

    /**
     * Saves the energy storage data using ValueOutput.
     *
     * @param output the output to save to
     */
    public void save(ValueOutput output) {
        output.putLong("Energy", energy);
        output.putLong("Capacity", capacity);
        output.putLong("MaxReceive", maxReceive);
        output.putLong("MaxExtract", maxExtract);
    }

    /**
     * Loads the energy storage data from a CompoundTag.
     *
     * @param tag the tag to load from
     */
    public void load(CompoundTag tag) {
        // Each missing key falls back to the value currently held, so a partial tag changes only
        // the fields it contains.
        this.energy = tag.getLongOr("Energy", energy);
        this.capacity = tag.getLongOr("Capacity", capacity);
        this.maxReceive = tag.getLongOr("MaxReceive", maxReceive);
        this.maxExtract = tag.getLongOr("MaxExtract", maxExtract);
    }

    /**
     * Loads the energy storage data using ValueInput.
     *
     * @param input the input to load from
     */
    public void load(ValueInput input) {
        // Same fallback rule as the CompoundTag overload: any absent key keeps its current value.
        this.energy = input.getLongOr("Energy", energy);
        this.capacity = input.getLongOr("Capacity", capacity);
        this.maxReceive = input.getLongOr("MaxReceive", maxReceive);
        this.maxExtract = input.getLongOr("MaxExtract", maxExtract);
    }
}
