// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final StructureManager structureManager = new StructureManager();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, server.registryAccess());
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public long getSeed() { return seed; }

    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() { return ofClass(ServerPlayer.class); }

    /**
     * Records the call and returns count. Minecraft sends a packet to each nearby player and
     * returns how many players received it.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    /**
     * One level tick: time, LevelTickEvent.Pre, each entity's tick wrapped in EntityTickEvent
     * (and PlayerTickEvent for players), riders after their vehicle (rideTick), LevelTickEvent.Post.
     */
    public void tick() {
        tickTime();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved() && !e.isPassenger()) tick(e, false);
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    private void tick(Entity e, boolean riding) {
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            if (riding) e.rideTick(); else e.tick();
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (Entity r : List.copyOf(e.getPassengers())) if (!r.isRemoved() && r.getVehicle() == e) tick(r, true);
    }
}
