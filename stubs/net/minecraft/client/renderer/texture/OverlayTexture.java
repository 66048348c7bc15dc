// Stand-in for Minecraft's OverlayTexture.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt or white flash: overlay u 0, v 10, packed as u | v << 16. */
    public static final int NO_OVERLAY = 10 << 16;
}
