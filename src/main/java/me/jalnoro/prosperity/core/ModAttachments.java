/*
 * Registers a "prosperity" data attachment that carries VillagerStats, and a holder without one
 * gets a fresh instance from the no-argument constructor.
 */
package me.jalnoro.prosperity.core;

import java.util.function.Supplier;

import me.jalnoro.prosperity.stats.VillagerStats;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "prosperity");

    /**
     * The codec stores the stats with the holder's save data, and copyOnDeath carries them over to
     * the respawned player.
     */
    public static final Supplier<AttachmentType<VillagerStats>> VILLAGER_STATS =
            ATTACHMENT_TYPES.register("villager_stats", () -> AttachmentType.builder(VillagerStats::new)
                    .serialize(VillagerStats.CODEC)
                    .copyOnDeath()
                    .build());
}
