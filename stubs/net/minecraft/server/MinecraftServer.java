// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import java.util.List;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The logical server: the registries, one overworld, the advancements and the tick counter. */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    /**
     * Only one level exists here; Minecraft's server holds a level for each dimension.
     */
    private final ServerLevel overworld;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer(long seed) {
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.add(BuiltinStructures.bootstrap());
        registries.add(Biomes.bootstrap());
        registries.add(net.minecraft.world.item.enchantment.Enchantments.bootstrap());
        this.registryAccess = new RegistryAccess(registries);
        this.overworld = new ServerLevel(this, seed);
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return overworld; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public int getTickCount() { return tickCount; }

    /** One server tick: ServerTickEvent.Pre, the overworld's tick, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
