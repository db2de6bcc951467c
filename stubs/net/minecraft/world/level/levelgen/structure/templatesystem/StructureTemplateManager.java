/*
 * Plain stand-in for Minecraft 26.1's StructureTemplateManager: the server's structure templates
 * (none, as no structures are generated here).
 */
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
