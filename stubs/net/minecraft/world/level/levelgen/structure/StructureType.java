// Stand-in for Minecraft's StructureType (named kinds of structure; villages are jigsaw ones).
package net.minecraft.world.level.levelgen.structure;

public final class StructureType<S extends Structure> {
    public static final StructureType<Structure> JIGSAW = new StructureType<>("jigsaw");

    private final String name;

    private StructureType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
