// Stand-in for Minecraft's Direction.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    /** Turning clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** 2D values as the game numbers them: south 0, west 1, north 2, east 3. */
    public static Direction from2DDataValue(int v) { return Plane.ORDER_2D.get(Math.floorMod(v, 4)); }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        /**
         * from2DDataValue wraps negatives with floorMod here, so -1 gives east, while the game
         * takes the absolute remainder, so -1 gives west.
         */
        static final List<Direction> ORDER_2D = List.of(SOUTH, WEST, NORTH, EAST);

        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
