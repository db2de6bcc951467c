/*
 * Exercises QuarryEnergyStorage's transfer limits, its all-or-nothing consume and its persistence,
 * calling receive and extract the way another mod's cable would.
 */
package online.cyvaria.dimensionalquarry.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

/** QuarryEnergyStorage as another mod's cable uses it (J16). */
class QuarryEnergyStorageTest {

    @Test
    void receiveExtractAndConsumeKeepToTheirLimits() {
        // Capacity 25,000, with at most 10,000 in and 4,000 out per call.
        QuarryEnergyStorage storage = new QuarryEnergyStorage(25_000, 10_000, 4_000);
        // A simulated receive reports the 10,000 it would take but stores nothing.
        assertEquals(10_000, storage.receiveEnergy(15_000, true));
        assertEquals(0, storage.getEnergyStored());
        assertEquals(10_000, storage.receiveEnergy(15_000, false));
        assertEquals(10_000, storage.receiveEnergy(15_000, false));
        // After two real transfers 20,000 is stored, so only the remaining 5,000 of capacity is
        // accepted; a negative amount gives 0.
        assertEquals(5_000, storage.receiveEnergy(15_000, false));
        assertEquals(0, storage.receiveEnergy(-5, false));

        // Extraction is capped at 4,000 although 9,000 is asked for, leaving 21,000.
        assertEquals(4_000, storage.extractEnergy(9_000, false));
        assertEquals(21_000, storage.getEnergyStored());
        // One FE more than is stored fails and leaves the amount untouched.
        assertFalse(storage.consumeEnergy(21_001));
        assertEquals(21_000, storage.getEnergyStored());
        assertTrue(storage.consumeEnergy(21_000));

        // The no-argument storage hands out nothing through extractEnergy even while holding
        // 50,000, and setEnergyStored clamps a negative value to 0.
        QuarryEnergyStorage quarry = new QuarryEnergyStorage();
        quarry.setEnergyStored(50_000);
        assertEquals(0, quarry.extractEnergy(1_000, false));
        quarry.setEnergyStored(-5);
        assertEquals(0, quarry.getEnergyStored());
    }

    @Test
    void stateSurvivesSaveAndLoad() {
        QuarryEnergyStorage storage = new QuarryEnergyStorage(500, 50, 5);
        storage.setEnergyStored(321);
        CompoundTag tag = new CompoundTag();
        storage.save(new ValueOutput(tag));
        QuarryEnergyStorage loaded = new QuarryEnergyStorage();
        loaded.load(new ValueInput(tag));
        // Capacity and both rates travel with the energy: the loaded storage starts from the
        // no-argument defaults and ends up with 500, 50 and 5.
        assertEquals(321, loaded.getEnergyStored());
        assertEquals(500, loaded.getMaxEnergyStored());
        assertEquals(50, loaded.getMaxReceive());
        assertEquals(5, loaded.getMaxExtract());

        QuarryEnergyStorage fromTag = new QuarryEnergyStorage();
        // save(CompoundTag) returns a tag that load accepts directly.
        fromTag.load(storage.save(new CompoundTag()));
        assertEquals(321, fromTag.getEnergyStored());
    }
}
