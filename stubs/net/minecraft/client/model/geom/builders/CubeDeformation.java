// Stand-in for Minecraft's CubeDeformation.
package net.minecraft.client.model.geom.builders;

/** How far a cube is grown on each side (armour sits outside the body). */
public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0);

    public CubeDeformation extend(float more) {
        return new CubeDeformation(grow + more);
    }
}
