/*
 * Grants this mod's advancements to a server player by path, using the "prosperity" namespace. It
 * also counts house restorations in the player's persistent data and grants the restoration
 * advancement once the count reaches five.
 */
package me.jalnoro.prosperity.advancement;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ProsperityAdvancements {


    /**
     * An id the server doesn't know makes get return null, and the call then does nothing.
     */
    public static void award(ServerPlayer player, String advancementPath, String criterion) {
        if (player == null || player.server == null) return;

        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("prosperity", advancementPath);
        // advancements.get возвращает AdvancementHolder
        AdvancementHolder holder = player.server.getAdvancements().get(id);

        if (holder != null) {
            player.getAdvancements().award(holder, criterion);
        }
    }


    public static void award(ServerPlayer player, String advancementPath) {
        // Uses the path as the criterion name as well.
        award(player, advancementPath, advancementPath);
    }


    public static void incrementRestorations(ServerPlayer player) {
        if (player == null) return;
        CompoundTag data = player.getPersistentData();
        // getInt returns 0 for a missing key, so the first call stores 1. The fifth call stores 5
        // and grants the award, and every later call tries to grant it again.
        int count = data.getInt("ProsperityRestoredHouses") + 1;
        data.putInt("ProsperityRestoredHouses", count);

        if (count >= 5) {
            award(player, "five_restorations", "five_restored");
        }
    }

}
