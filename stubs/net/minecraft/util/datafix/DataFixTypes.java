// Stand-in for Minecraft's DataFixTypes (no data fixing happens here; only the type is needed).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
