// Stand-in for Minecraft's Structure.
package net.minecraft.world.level.levelgen.structure;

/**
 * Concrete here, while Minecraft's Structure is abstract.
 */
public class Structure {
    private final StructureType<?> type;

    public Structure(StructureType<?> type) { this.type = type; }

    public StructureType<?> type() { return type; }
}
