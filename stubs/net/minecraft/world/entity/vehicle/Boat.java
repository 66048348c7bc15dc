// Stand-in for Minecraft's Boat.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A rideable entity; no boat physics. */
public abstract class Boat extends Entity {
    protected Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    /** The item the boat drops when broken. */
    public abstract Item getDropItem();
}
