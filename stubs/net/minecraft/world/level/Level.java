// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.function.Function;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.phys.AABB;
import java.util.ArrayList;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.minecraft.world.level.material.FluidState;
import java.util.HashMap;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.core.Holder;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * A world: blocks in a map (absent = the terrain's block: air unless the host sets a flat
 * terrain), block entities by position, entities, time, a random source, one biome, and the
 * sounds and particles played (recorded; nothing is heard or drawn).
 */
public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private Function<BlockPos, BlockState> terrain = p -> Blocks.AIR.defaultBlockState();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private Holder<Biome> biome;
    private DamageSources damageSources;
    private float rainLevel;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticles> particles = new ArrayList<>();

    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        setBiome(Biomes.PLAINS);
    }

    public boolean isClientSide() { return isClientSide; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RandomSource getRandom() { return random; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    /** Nothing here reads a difficulty, so it carries no values. */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    // ---- blocks

    public int getMinBuildHeight() { return MIN_Y; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

    /** Inside the build height and the world border. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos);
        return s != null ? s : terrain.apply(pos);
    }

    /** The block at each position nothing was set at (e.g. stone up to y=62, grass at 63). */
    public void setTerrain(Function<BlockPos, BlockState> terrain) { this.terrain = terrain; }

    /** The positions set since the terrain, with their states. */
    public Map<BlockPos, BlockState> getChangedBlocks() { return Collections.unmodifiableMap(blocks); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Sets a state. The old block's onRemove runs (dropping its block entity when the block
     * changes), and a new EntityBlock gets its block entity. Neighbour updates are not simulated.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state == terrain.apply(pos)) blocks.remove(pos);
        else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (!old.is(state.getBlock())) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0)); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    /** One above the highest block the heightmap type counts in that column (the bottom if none). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Full skylight reaches pos: at and above it only air or see-through blocks (no occlusion; not leaves or liquid). */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y < MAX_Y; y++) {
            BlockState s = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (s.canOcclude() || s.is(net.minecraft.tags.BlockTags.LEAVES) || !s.getFluidState().isEmpty()) return false;
        }
        return true;
    }

    public void setRainLevel(float rainLevel) { this.rainLevel = rainLevel; }

    public boolean isRaining() { return rainLevel > 0.2f; }

    /** Rain falls on a spot open to the sky while it rains. */
    public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos); }

    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    public void setBiome(ResourceKey<Biome> key) { setBiome(registryAccess.registryOrThrow(Registries.BIOME).get(key).orElseThrow()); }

    /**
     * Blows up the non-air, non-liquid blocks within radius whose blast resistance is under 1200:
     * posts ExplosionEvent.Detonate with them, then removes them. Entities are not hurt.
     */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r && interaction != ExplosionInteraction.NONE; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = c.offset(dx, dy, dz);
                    BlockState s = getBlockState(p);
                    if (!s.isAir() && s.getFluidState().isEmpty() && s.getBlock().getExplosionResistance() < 1200
                            && p.getCenter().distanceTo(explosion.center()) <= radius) explosion.getToBlow().add(p);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        for (BlockPos p : explosion.getToBlow()) removeBlock(p, false);
        return explosion;
    }

    // ---- entities

    /** Posts EntityJoinLevelEvent and adds the entity unless the event was canceled. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** The entities not removed, in the order they joined. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : getAllEntities()) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    public List<? extends Player> players() { return ofClass(Player.class); }

    protected <T> List<T> ofClass(Class<T> clazz) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (clazz.isInstance(e)) out.add(clazz.cast(e));
        return out;
    }

    // ---- time

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** One tick of time: game time and day time advance by one. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    // ---- sounds and particles (recorded)

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
}
