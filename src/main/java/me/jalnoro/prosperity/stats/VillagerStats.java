/*
 * Holds a villager's mutable stats (physical strength, intellect, completed-quest count, hired,
 * mayor and homeless flags, and an optional current quest) and serializes them in two ways: a
 * Codec for saved data and a StreamCodec for network sync. Quests follow a simple cycle.
 * getOrGenerateQuest creates a quest lazily, and completeQuest grants its reward and replaces it
 * with a fresh one. The setters clamp values, but the constructors and copyFrom assign fields
 * directly.
 */
package me.jalnoro.prosperity.stats;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import me.jalnoro.prosperity.quests.VillagerQuest;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.npc.Villager;

public class VillagerStats {
    
    /**
     * Each optional field's default matches the no-argument constructor (10, 10, 0, false, false,
     * false). Saved data missing a key, such as "homeless", therefore loads with that default. A
     * null quest becomes an empty Optional on write, so no "quest" key is saved, and an absent key
     * decodes back to null.
     */
    public static final Codec<VillagerStats> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.INT.optionalFieldOf("physical", 10).forGetter(VillagerStats::getPhysicalStrength),
            Codec.INT.optionalFieldOf("intellect", 10).forGetter(VillagerStats::getIntellect),
            Codec.INT.optionalFieldOf("completedQuests", 0).forGetter(VillagerStats::getCompletedQuests),
            Codec.BOOL.optionalFieldOf("hired", false).forGetter(VillagerStats::isHired),
            Codec.BOOL.optionalFieldOf("mayor", false).forGetter(VillagerStats::isMayor),
            Codec.BOOL.optionalFieldOf("homeless", false).forGetter(VillagerStats::isHomeless),
            VillagerQuest.CODEC.optionalFieldOf("quest").forGetter(s -> Optional.ofNullable(s.getCurrentQuest()))
        ).apply(instance, (physical, intellect, completedQuests, hired, mayor, homeless, quest) ->
            new VillagerStats(physical, intellect, completedQuests, hired, mayor, homeless, quest.orElse(null))
        )
    );

    // stream codec for network sync
    public static final StreamCodec<ByteBuf, VillagerStats> STREAM_CODEC = StreamCodec.of(
        (buf, stats) -> {
            // The decoder reads values in exactly this order, so adding or reordering a field
            // means changing both lambdas together. Otherwise every later field is read from the
            // wrong bytes.
            ByteBufCodecs.VAR_INT.encode(buf, stats.getPhysicalStrength());
            ByteBufCodecs.VAR_INT.encode(buf, stats.getIntellect());
            ByteBufCodecs.VAR_INT.encode(buf, stats.getCompletedQuests());
            ByteBufCodecs.BOOL.encode(buf, stats.isHired());
            ByteBufCodecs.BOOL.encode(buf, stats.isMayor());
            ByteBufCodecs.BOOL.encode(buf, stats.isHomeless());
            // The quest is wrapped in Optional because the optional stream codec takes an Optional
            // rather than a nullable value. A missing quest is sent as empty and turned back into
            // null when decoded.
            ByteBufCodecs.optional(VillagerQuest.STREAM_CODEC).encode(buf, Optional.ofNullable(stats.getCurrentQuest()));
        },
        buf -> {
            int phys = ByteBufCodecs.VAR_INT.decode(buf);
            int intel = ByteBufCodecs.VAR_INT.decode(buf);
            int completed = ByteBufCodecs.VAR_INT.decode(buf);
            boolean hired = ByteBufCodecs.BOOL.decode(buf);
            boolean isMayor = ByteBufCodecs.BOOL.decode(buf);
            boolean isHomeless = ByteBufCodecs.BOOL.decode(buf);
            Optional<VillagerQuest> quest = ByteBufCodecs.optional(VillagerQuest.STREAM_CODEC).decode(buf);
            return new VillagerStats(phys, intel, completed, hired, isMayor, isHomeless, quest.orElse(null));
        }
    );
    
    private int physicalStrength;
    private int intellect;
    private int completedQuests;
    private boolean hired;
    private boolean mayor;
    private boolean homeless;
    private VillagerQuest currentQuest;

    public VillagerStats() {
        this(10, 10, 0, false, false, false, null);
    }

    public VillagerStats(int physicalStrength, int intellect, int completedQuests, boolean hired) {
        this(physicalStrength, intellect, completedQuests, hired, false, false, null);
    }

    public VillagerStats(int physicalStrength, int intellect, int completedQuests, boolean hired, boolean mayor, VillagerQuest currentQuest) {
        this(physicalStrength, intellect, completedQuests, hired, mayor, false, currentQuest);
    }

    /**
     * Values are stored without the setters' clamps, so a strength or intellect below 1, or a
     * negative quest count, passed here or decoded from the network is kept unchanged.
     */
    public VillagerStats(int physicalStrength, int intellect, int completedQuests, boolean hired, boolean mayor, boolean homeless, VillagerQuest currentQuest) {
        this.physicalStrength = physicalStrength;
        this.intellect = intellect;
        this.completedQuests = completedQuests;
        this.hired = hired;
        this.mayor = mayor;
        this.homeless = homeless;
        this.currentQuest = currentQuest;
    }

    public boolean isHomeless() {
        return homeless;
    }

    public void setHomeless(boolean homeless) {
        this.homeless = homeless;
    }

    // ── Геттеры и сеттеры ────────────────────────────────────────────────────

    public int getPhysicalStrength() {
        return physicalStrength;
    }

    public void setPhysicalStrength(int physicalStrength) {
        // Strength never drops below 1. For example, strength 3 followed by
        // addPhysicalStrength(-5) computes -2, which is raised to 1.
        this.physicalStrength = Math.max(1, physicalStrength);
    }

    public void addPhysicalStrength(int delta) {
        setPhysicalStrength(this.physicalStrength + delta);
    }

    public int getIntellect() {
        return intellect;
    }

    public void setIntellect(int intellect) {
        // Intellect has the same floor of 1 as strength.
        this.intellect = Math.max(1, intellect);
    }

    public void addIntellect(int delta) {
        setIntellect(this.intellect + delta);
    }

    public int getCompletedQuests() {
        return completedQuests;
    }

    public void setCompletedQuests(int completedQuests) {
        // Only this setter applies the floor of 0. The increment below only ever raises the count.
        this.completedQuests = Math.max(0, completedQuests);
    }

    public void incrementCompletedQuests() {
        this.completedQuests++;
    }

    public boolean isHired() {
        return hired;
    }

    public void setHired(boolean hired) {
        this.hired = hired;
    }

    public boolean isMayor() {
        return mayor;
    }

    public void setMayor(boolean mayor) {
        this.mayor = mayor;
    }

    public VillagerQuest getCurrentQuest() {
        return currentQuest;
    }

    public void setCurrentQuest(VillagerQuest currentQuest) {
        this.currentQuest = currentQuest;
    }

    /**
     * Repeated calls return the same quest until completeQuest or setCurrentQuest replaces it.
     */
    public VillagerQuest getOrGenerateQuest(Villager villager) {
        if (currentQuest == null) {
            currentQuest = VillagerQuest.generateFor(villager);
        }
        return currentQuest;
    }

    /**
     * Does nothing when there is no quest. Otherwise it counts the completion, applies the reward,
     * and then generates the next quest for the same villager.
     */
    public void completeQuest(Villager villager) {
        if (currentQuest != null) {
            incrementCompletedQuests();
            // начисляем очки в зависимости от типа награды (0 — физическая сила, иначе интеллект)
            if (currentQuest.getStatType() == 0) {
                // A stat type of 0 raises strength, and any other value raises intellect. Because
                // the amount goes through the add methods, a negative reward still bottoms out at
                // 1.
                addPhysicalStrength(currentQuest.getStatAmount());
            } else {
                addIntellect(currentQuest.getStatAmount());
            }
            // генерируем новое поручение
            currentQuest = VillagerQuest.generateFor(villager);
        }
    }

    /**
     * Копирует все статы из другого объекта.
     */
    public void copyFrom(VillagerStats other) {
        // Fields are copied directly, bypassing the setters' clamps.
        this.physicalStrength = other.physicalStrength;
        this.intellect = other.intellect;
        this.completedQuests = other.completedQuests;
        this.hired = other.hired;
        this.mayor = other.mayor;
        this.homeless = other.homeless;
        // The quest is copied by reference, so both objects share one VillagerQuest instance and
        // any change made to it through one is visible through the other.
        this.currentQuest = other.currentQuest;
    }
}
