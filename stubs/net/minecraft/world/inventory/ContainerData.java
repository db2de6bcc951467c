/*
 * Plain stand-in for Minecraft 26.1's ContainerData: numbered int values a menu keeps in step.
 */
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
