/*
 * Tracks village houses damaged by explosions or undermined by cave voids and turns each into a
 * timed disaster. An explosion inside a village records the affected building blocks, using the
 * first one as the center. If no restoration bench sits there after 60 seconds, the server tick
 * either patches the holes with makeshift blocks or knocks the house down, places a bench loaded
 * with the recorded blocks and fences the site. Every 100 ticks the overworld around players in
 * villages is scanned for doors or beds above cave air. Each such threat is dropped once its
 * village finishes the cave-filling upgrade or the void shrinks; otherwise, after 90 seconds, it
 * collapses into a new pending house record.
 */
package me.jalnoro.prosperity.village;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.network.MayorUpgradePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "prosperity")
public class VillageDisasterManager {

    /**
     * A damaged house awaiting resolution, keyed in PENDING_HOUSES by its center.
     */
    public static class DamagedHouseRecord {
        public final BlockPos center;
        public final ServerLevel level;
        /**
         * Maps each position to the block state it held before the damage; the restoration bench
         * is later filled from this map.
         */
        public final Map<BlockPos, BlockState> damagedBlocks = new HashMap<>();
        /**
         * Not final because the collapse branch of executeDisasterResolution resets it, which
         * restarts the 60-second wait.
         */
        public long timestamp;

        public DamagedHouseRecord(BlockPos center, ServerLevel level) {
            this.center = center;
            this.level = level;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * A pending cave-in under a house; unlike a house record its timestamp never changes, so the
     * 90-second countdown cannot be extended.
     */
    public static class CaveVoidThreatRecord {
        public final BlockPos center;
        public final ServerLevel level;
        public final long timestamp;

        public CaveVoidThreatRecord(BlockPos center, ServerLevel level) {
            this.center = center;
            this.level = level;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * ConcurrentHashMap iterators do not throw when the map changes mid-loop, which onServerTick
     * relies on, since executeDisasterResolution removes entries while PENDING_HOUSES is being
     * iterated.
     */
    private static final Map<BlockPos, DamagedHouseRecord> PENDING_HOUSES = new ConcurrentHashMap<>();
    private static final Map<BlockPos, CaveVoidThreatRecord> CAVE_THREATS = new ConcurrentHashMap<>();

    /**
     * Returns the first record whose center lies within 16 blocks (256 is 16 squared), in the
     * map's unspecified order, or null if there is none; the level is not compared.
     */
    public static DamagedHouseRecord getRecordNear(BlockPos pos) {
        for (DamagedHouseRecord rec : PENDING_HOUSES.values()) {
            if (rec.center.distSqr(pos) <= 256.0) return rec;
        }
        return null;
    }

    public static void addRecord(BlockPos pos, DamagedHouseRecord record) { PENDING_HOUSES.put(pos, record); }
    /**
     * Removes every record within 16 blocks of pos, not only the one keyed at pos, so neighbouring
     * houses can be cleared together.
     */
    public static void removeRecord(BlockPos pos) { PENDING_HOUSES.entrySet().removeIf(entry -> entry.getValue().center.distSqr(pos) <= 256.0); }

    /**
     * For each threat in this level whose center is within maxDist of center, fills the void and
     * takes down its warning perimeter, then drops those threats from CAVE_THREATS.
     */
    public static void resolveAllCaveThreats(ServerLevel level, BlockPos center, double maxDist) {
        // Compared against squared distances, so no square root is needed; for example maxDist 32
        // gives 1024.
        double distSq = maxDist * maxDist;
        for (Map.Entry<BlockPos, CaveVoidThreatRecord> entry : CAVE_THREATS.entrySet()) {
            CaveVoidThreatRecord rec = entry.getValue();
            if (rec.level == level && rec.center.distSqr(center) <= distSq) {
                BlockPos houseCenter = rec.center;

                for (int dx = -5; dx <= 5; dx++) {
                    for (int dz = -5; dz <= 5; dz++) {
                        // Scans downward from 2 to 16 blocks below the house over an 11 by 11
                        // area; only air without a view of the sky is filled, so open pits and
                        // shafts are left as they are.
                        for (int dy = -2; dy >= -16; dy--) {
                            BlockPos p = houseCenter.offset(dx, dy, dz);
                            BlockState st = level.getBlockState(p);
                            if (st.isAir() || st.is(Blocks.CAVE_AIR)) {
                                if (!level.canSeeSky(p)) {
                                    level.setBlockAndUpdate(p, Blocks.COBBLESTONE.defaultBlockState());
                                }
                            }
                        }
                    }
                }

                int r = 5;
                // Covers radius 7, one block beyond the radius 6 ring that placePerimeterOnGround
                // lays, and heights from 3 below to 4 above the center, so both the tape and the
                // sign stacked on the entrance fence are caught.
                for (int dx = -r-2; dx <= r+2; dx++) {
                    for (int dz = -r-2; dz <= r+2; dz++) {
                        for (int dy = -3; dy <= 4; dy++) {
                            BlockPos p = houseCenter.offset(dx, dy, dz);
                            BlockState bs = level.getBlockState(p);
                            if (bs.is(ModBlocks.HAZARD_TAPE.get()) || bs.is(ModBlocks.DANGER_ZONE_SIGN.get())) {
                                level.removeBlock(p, false);
                            }
                        }
                    }
                }
            }
        }
        // Removal happens after the loop, with the same test, so the entry set is not changed
        // while being iterated above.
        CAVE_THREATS.entrySet().removeIf(e -> e.getValue().level == level && e.getValue().center.distSqr(center) <= distSq);
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // If the village structure tag is absent from the registry there is nothing to match
        // against, so the event is ignored.
        var structureRegistry = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        var villageTag = structureRegistry.getTag(net.minecraft.tags.StructureTags.VILLAGE);
        if (villageTag.isEmpty()) return;

        BlockPos explosionPos = BlockPos.containing(event.getExplosion().center());
        boolean inVillage = false;

        Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> structures = level.structureManager().getAllStructuresAt(explosionPos);
        for (Map.Entry<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> entry : structures.entrySet()) {
            net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure> holder = structureRegistry.wrapAsHolder(entry.getKey());
            // A structure counts as a village either through the tag or when its type's string
            // form contains "village".
            if (holder.is(net.minecraft.tags.StructureTags.VILLAGE) || entry.getKey().type().toString().contains("village")) {
                inVillage = true;
                break;
            }
        }
        if (!inVillage) return;

        DamagedHouseRecord record = null;

        // The Detonate event runs before the affected blocks are destroyed, so each state read
        // here is still the original block.
        for (BlockPos p : event.getAffectedBlocks()) {
            BlockState state = level.getBlockState(p);
            if (state.is(net.minecraft.tags.BlockTags.PLANKS) || state.is(net.minecraft.tags.BlockTags.STAIRS) ||
                    state.is(net.minecraft.tags.BlockTags.SLABS) || state.is(net.minecraft.tags.BlockTags.DOORS) ||
                    state.is(net.minecraft.world.level.block.Blocks.GLASS) || state.is(net.minecraft.world.level.block.Blocks.GLASS_PANE) ||
                    state.is(net.minecraft.world.level.block.Blocks.COBBLESTONE) || state.is(net.minecraft.world.level.block.Blocks.STONE_BRICKS)) {

                if (record == null) {
                    // The first matching block becomes the record's center, not the middle of the
                    // damage; if a later explosion starts on the same block, its record replaces
                    // this one in PENDING_HOUSES.
                    record = new DamagedHouseRecord(p.immutable(), level);
                }
                record.damagedBlocks.put(p.immutable(), state);
            }
        }

        if (record != null && !record.damagedBlocks.isEmpty()) {
            PENDING_HOUSES.put(record.center, record);

            // The box is one block inflated by 48 on every side, so players within roughly 48
            // blocks along each axis are warned.
            List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(record.center).inflate(48));
            for (ServerPlayer player : players) {
                player.sendSystemMessage(Component.literal("§c§l[Аварийное Состояние] §eВзрыв повредил дом жителя! Поставьте Стол Реставрации для точного ремонта, иначе здание будет заделано кустарно или обрушится!"));
            }
            level.playSound(null, record.center, SoundEvents.GENERIC_EXPLODE.value(), net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.9F);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Wall-clock milliseconds, so the 60- and 90-second limits do not depend on the tick rate.
        long now = System.currentTimeMillis();

        Iterator<Map.Entry<BlockPos, DamagedHouseRecord>> it = PENDING_HOUSES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, DamagedHouseRecord> entry = it.next();
            DamagedHouseRecord rec = entry.getValue();
            // After 60 seconds the house is resolved; the record may remain afterwards, either
            // because a bench is present or because the collapse branch reset its timestamp.
            if (now - rec.timestamp > 60000) {
                executeDisasterResolution(rec);
            }
        }

        // Runs the area scan once every 100 ticks, which is every 5 seconds at the normal 20 ticks
        // per second.
        if (event.getServer().getTickCount() % 100 == 0) {
            checkCaveVoidsAroundPlayers(event.getServer());
        }

        Iterator<Map.Entry<BlockPos, CaveVoidThreatRecord>> caveIt = CAVE_THREATS.entrySet().iterator();
        while (caveIt.hasNext()) {
            Map.Entry<BlockPos, CaveVoidThreatRecord> entry = caveIt.next();
            CaveVoidThreatRecord rec = entry.getValue();

            long vKey = getVillageKey(rec.level, rec.center);
            // A threat ends safely once its village has completed the cave-filling project or
            // fewer than 10 cave-air cells remain below, for example after players fill the void
            // by hand.
            if (ProsperitySavedData.get(rec.level).isProjectCompleted(vKey, MayorUpgradePayload.UPGRADE_FILL_CAVES) || countCaveAirBeneath(rec.level, rec.center) < 10) {
                caveIt.remove();

                List<ServerPlayer> players = rec.level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(rec.center).inflate(48));
                for (ServerPlayer player : players) {
                    player.sendSystemMessage(Component.literal("§a§l[Безопасность] §fФундамент дома успешно укреплён! Опасность обвала устранена."));
                }
                continue;
            }

            // The threat is removed before the collapse runs, so a single threat collapses at most
            // once.
            if (now - rec.timestamp > 90000) {
                caveIt.remove();
                executeCaveInCollapse(rec);
            }
        }
    }

    /**
     * Counts hidden air in a 5 by 5 column from 4 to 14 blocks below pos, up to 275 cells; a cell
     * counts only if it and the block above cannot see the sky and the world surface of its column
     * lies above pos.
     */
    private static int countCaveAirBeneath(ServerLevel level, BlockPos pos) {
        int caveAir = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -4; dy >= -14; dy--) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if (!level.canSeeSky(p) && level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, p).getY() > pos.getY()) {
                        BlockState s = level.getBlockState(p);
                        if (s.is(Blocks.CAVE_AIR) || (s.isAir() && !level.canSeeSky(p.above()))) {
                            caveAir++;
                        }
                    }
                }
            }
        }
        return caveAir;
    }

    /**
     * Defaults to the chunk of pos, for example x 100 and z 40 give chunk 6, 2. If pos lies inside
     * a village structure start, that start's chunk is used instead, so every house in one village
     * shares one key for the saved project data.
     */
    private static long getVillageKey(ServerLevel level, BlockPos pos) {
        long key = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        var structureRegistry = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        var villageTag = structureRegistry.getTag(net.minecraft.tags.StructureTags.VILLAGE);
        if (villageTag.isPresent()) {
            for (net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure> holder : villageTag.get()) {
                net.minecraft.world.level.levelgen.structure.StructureStart start = level.structureManager().getStructureAt(pos, holder.value());
                if (start.isValid()) return start.getChunkPos().toLong();
            }
        }
        return key;
    }

    /**
     * Villages only stand in the overworld. Doors and beds within 16 blocks of a player in a
     * village mark houses, as in VillageRuinManager; one within 8 blocks of a threat is that threat.
     */
    private static void checkCaveVoidsAroundPlayers(MinecraftServer server) {
        ServerLevel level = server.overworld();
        var structureRegistry = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        for (ServerPlayer player : level.players()) {
            boolean inVillage = false;
            for (net.minecraft.world.level.levelgen.structure.Structure s : level.structureManager().getAllStructuresAt(player.blockPosition()).keySet()) {
                if (structureRegistry.wrapAsHolder(s).is(net.minecraft.tags.StructureTags.VILLAGE) || s.type().toString().contains("village")) inVillage = true;
            }
            if (!inVillage) continue;
            // Scans a 33 by 17 by 33 box around the player, which is 18,513 positions per player
            // in a village.
            BlockPos.betweenClosedStream(player.blockPosition().offset(-16, -8, -16), player.blockPosition().offset(16, 8, 16)).forEach(p -> {
                BlockState s = level.getBlockState(p);
                if (!(s.getBlock() instanceof net.minecraft.world.level.block.DoorBlock) && !s.is(net.minecraft.tags.BlockTags.BEDS)) return;
                // The record is stored before the stream moves on, so the other half of a
                // two-block door or bed, being within 8 blocks, is skipped here.
                if (CAVE_THREATS.values().stream().anyMatch(r -> r.level == level && r.center.distSqr(p) < 64.0)) return;
                if (ProsperitySavedData.get(level).isProjectCompleted(getVillageKey(level, p), MayorUpgradePayload.UPGRADE_FILL_CAVES) || countCaveAirBeneath(level, p) < 10) return;
                BlockPos center = p.immutable();
                CAVE_THREATS.put(center, new CaveVoidThreatRecord(center, level));
                placePerimeterOnGround(level, center, 6);
                for (ServerPlayer near : level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(center).inflate(48))) {
                    near.sendSystemMessage(Component.literal("§6§l[Угроза Обвала] §eПод домом жителя обнаружена пещерная пустота! Засыпьте её, иначе через 90 секунд здание провалится. Зона огорожена лентой."));
                }
            });
        }
    }

    /**
     * Replaces everything non-air in a 7 by 7 area, 3 below to 4 above the center, with air,
     * records those states as a pending house, and places a restoration bench holding them.
     */
    private static void executeCaveInCollapse(CaveVoidThreatRecord rec) {
        ServerLevel level = rec.level;
        BlockPos center = rec.center;
        DamagedHouseRecord collapseRec = new DamagedHouseRecord(center, level);

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int dy = -3; dy <= 4; dy++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState s = level.getBlockState(p);
                    if (!s.isAir()) {
                        collapseRec.damagedBlocks.put(p.immutable(), s);
                        level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // Uses the same key as onExplosionDetonate, so a house record already at this center is
        // replaced, and this one enters the 60-second cycle.
        PENDING_HOUSES.put(center, collapseRec);

        BlockPos benchSpot = center;
        while (!level.getBlockState(benchSpot.below()).isSolid() && benchSpot.getY() > level.getMinBuildHeight()) benchSpot = benchSpot.below();
        level.setBlockAndUpdate(benchSpot, ModBlocks.HOUSE_RESTORATION_BENCH.get().defaultBlockState());

        // The copy is skipped if the placed block has no block entity of this type.
        if (level.getBlockEntity(benchSpot) instanceof HouseRestorationBlockEntity be) {
            for (Map.Entry<BlockPos, BlockState> entry : collapseRec.damagedBlocks.entrySet()) {
                be.addDamagedBlock(entry.getKey(), entry.getValue());
            }
        }

        placePerimeterOnGround(level, center, 6);

        level.playSound(null, center, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.2F, 0.6F);
        level.playSound(null, center, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.0F, 0.7F);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION, center.getX() + 0.5, center.getY() + 1.0, center.getZ() + 0.5, 20, 1.2, 0.8, 1.2, 0.1);

        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(center).inflate(48));
        for (ServerPlayer player : players) {
            player.sendSystemMessage(Component.literal("§4§l[Обвал Фундамента] §cПустота под домом обрушилась! Здание провалилось в пещеру! Аварийная зона огорожена лентой на земле. Используйте установленный Стол Реставрации для восстановления!"));
        }
    }

    private static void executeDisasterResolution(DamagedHouseRecord rec) {
        ServerLevel level = rec.level;
        BlockPos center = rec.center;
        Random rng = new Random();

        // A bench on the center, or where a collapse lowered it to the first solid block below,
        // leaves the record in place, so this check repeats on every tick until the record is
        // removed elsewhere.
        BlockPos benchSpot = center;
        while (!level.getBlockState(benchSpot).isSolid() && benchSpot.getY() > level.getMinBuildHeight()) benchSpot = benchSpot.below();
        if (level.getBlockState(benchSpot).is(ModBlocks.HOUSE_RESTORATION_BENCH.get())) return;

        // A fair coin chooses between the makeshift repair and the full collapse.
        boolean shoddyRepair = rng.nextBoolean();

        if (shoddyRepair) {
            for (Map.Entry<BlockPos, BlockState> e : rec.damagedBlocks.entrySet()) {
                BlockPos p = e.getKey();
                BlockState orig = e.getValue();
                // Only positions that are still empty are patched, so anything rebuilt in the
                // meantime is kept. Recorded stairs, slabs, doors and other types match no branch
                // below and stay as air.
                if (level.getBlockState(p).isAir()) {
                    VillageTheme theme = VillageTheme.getTheme(level, p);
                    if (orig.is(net.minecraft.tags.BlockTags.PLANKS) || orig.is(net.minecraft.world.level.block.Blocks.SANDSTONE) || orig.is(net.minecraft.world.level.block.Blocks.SMOOTH_SANDSTONE)) {
                        level.setBlockAndUpdate(p, theme.getRepairBlock().defaultBlockState());
                    } else if (orig.is(net.minecraft.world.level.block.Blocks.GLASS) || orig.is(net.minecraft.world.level.block.Blocks.GLASS_PANE)) {
                        if (theme == VillageTheme.DESERT) {
                            level.setBlockAndUpdate(p, rng.nextBoolean() ? Blocks.IRON_BARS.defaultBlockState() : Blocks.CUT_SANDSTONE.defaultBlockState());
                        } else {
                            level.setBlockAndUpdate(p, rng.nextBoolean() ? Blocks.IRON_BARS.defaultBlockState() : Blocks.OAK_FENCE.defaultBlockState());
                        }
                    } else if (orig.is(net.minecraft.world.level.block.Blocks.COBBLESTONE) || orig.is(net.minecraft.world.level.block.Blocks.STONE_BRICKS)) {
                        if (theme == VillageTheme.DESERT) {
                            level.setBlockAndUpdate(p, Blocks.CHISELED_SANDSTONE.defaultBlockState());
                        } else {
                            level.setBlockAndUpdate(p, rng.nextBoolean() ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
                        }
                    }
                }
            }
            // Removes by exact key, unlike removeRecord, which clears a 16-block radius.
            PENDING_HOUSES.remove(center);
            level.playSound(null, center, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CAMPFIRE_COSY_SMOKE, center.getX() + 0.5, center.getY() + 1.5, center.getZ() + 0.5, 20, 0.5, 0.5, 0.5, 0.05);

            List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(center).inflate(48));
            for (ServerPlayer player : players) {
                player.sendSystemMessage(Component.literal("§e§l[Кустарный Ремонт] §7Житель попытался сам залатать дыру от взрыва... Получилось криво и из подручных материалов!"));

                ProsperityAdvancements.award(player, "shoddy_repair", "shoddy_repair");
            }

        } else {
            // Lowers the center until the block beneath is solid; for example, a center hanging
            // over a two-block gap ends up two blocks lower.
            int groundY = center.getY();
            while (groundY > level.getMinBuildHeight() && !level.getBlockState(new BlockPos(center.getX(), groundY - 1, center.getZ())).isSolid()) groundY--;
            BlockPos groundCenter = new BlockPos(center.getX(), groundY, center.getZ());

            int clearRadius = 5;
            for (int dx = -clearRadius; dx <= clearRadius; dx++) {
                for (int dz = -clearRadius; dz <= clearRadius; dz++) {
                    // Clears building blocks from ground level up to 12 above within radius 5,
                    // just inside the radius 6 ring laid later. Each one is added to the record,
                    // replacing any earlier state for the same position.
                    for (int dy = 0; dy <= 12; dy++) {
                        BlockPos p = groundCenter.offset(dx, dy, dz);
                        BlockState s = level.getBlockState(p);
                        if (isBuildingBlock(s)) {
                            rec.damagedBlocks.put(p.immutable(), s);
                            level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
            }

            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    // Each of the 49 cells in the 7 by 7 area gets rubble with a 25 percent
                    // chance, but only on empty space above a solid block.
                    if (rng.nextFloat() < 0.25f) {
                        BlockPos p = groundCenter.offset(dx, 0, dz);
                        if (level.getBlockState(p).isAir() && level.getBlockState(p.below()).isSolid()) {
                            level.setBlockAndUpdate(p, rng.nextBoolean() ? Blocks.COBBLESTONE_SLAB.defaultBlockState() : Blocks.GRAVEL.defaultBlockState());
                        }
                    }
                }
            }

            // Restarts the 60-second wait. Because the record stays in PENDING_HOUSES, the next
            // check finds the bench and returns.
            rec.timestamp = System.currentTimeMillis();
            // Placed after the rubble, so it overwrites any rubble at the center.
            level.setBlockAndUpdate(groundCenter, ModBlocks.HOUSE_RESTORATION_BENCH.get().defaultBlockState());

            if (level.getBlockEntity(groundCenter) instanceof HouseRestorationBlockEntity be) {
                for (Map.Entry<BlockPos, BlockState> entry : rec.damagedBlocks.entrySet()) {
                    be.addDamagedBlock(entry.getKey(), entry.getValue());
                }
            }

            placePerimeterOnGround(level, groundCenter, 6);

            level.playSound(null, groundCenter, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, 1.2F, 0.8F);
            level.playSound(null, groundCenter, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.8F, 0.7F);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION, groundCenter.getX() + 0.5, groundCenter.getY() + 1.5, groundCenter.getZ() + 0.5, 12, 1.0, 1.0, 1.0, 0.1);

            List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(groundCenter).inflate(48));
            for (ServerPlayer player : players) {
                player.sendSystemMessage(Component.literal("§4§l[Аварийная Зона] §cПовреждённое здание окончательно обрушилось! Территория на земле огорожена сигнальной лентой. Используйте Стол Реставрации для починки!"));

                ProsperityAdvancements.award(player, "danger_zone", "danger_zone");
            }
        }
    }

    /**
     * Lays a square ring at distance r from center, which for r 6 means 48 cells. Corners and the
     * four axis points get oak fences, the +z axis point also gets a danger sign on top, and the
     * remaining 40 get hazard tape. Cells without suitable ground are skipped.
     */
    private static void placePerimeterOnGround(ServerLevel level, BlockPos center, int r) {
        int floorY = center.getY();
        List<BlockPos> tapePositions = new ArrayList<>();

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (Math.abs(dx) == r || Math.abs(dz) == r) {
                    BlockPos ground = findTrueGround(level, center.getX() + dx, floorY, center.getZ() + dz);
                    if (ground != null) {
                        BlockPos placePos = ground.above();
                        boolean isCornerOrSupport = (Math.abs(dx) == r && Math.abs(dz) == r) || dx == 0 || dz == 0;

                        boolean isFrontEntrance = (dx == 0 && dz == r);

                        if (isFrontEntrance) {
                            level.setBlockAndUpdate(placePos, Blocks.OAK_FENCE.defaultBlockState());
                            level.setBlockAndUpdate(placePos.above(), ModBlocks.DANGER_ZONE_SIGN.get().defaultBlockState());
                        } else if (isCornerOrSupport) {
                            level.setBlockAndUpdate(placePos, Blocks.OAK_FENCE.defaultBlockState());
                        } else {
                            level.setBlockAndUpdate(placePos, ModBlocks.HAZARD_TAPE.get().defaultBlockState());
                            tapePositions.add(placePos);
                        }
                    }
                }
            }
        }

        // Connections are computed only after the whole ring is placed, so each tape sees
        // neighbours that come later in the loop; each position is checked first in case it no
        // longer holds tape.
        for (BlockPos tp : tapePositions) {
            if (level.getBlockState(tp).getBlock() instanceof HazardTapeBlock tape) {
                level.setBlockAndUpdate(tp, tape.makeConnections(level, tp));
            }
        }
    }

    /**
     * Searches from 2 above to 6 below baseY, top first, for a solid non-building block with air
     * or a replaceable block above it. For example, baseY 64 checks 66 down to 58. Returns null if
     * none qualifies.
     */
    private static BlockPos findTrueGround(ServerLevel level, int x, int baseY, int z) {
        for (int dy = 2; dy >= -6; dy--) {
            BlockPos p = new BlockPos(x, baseY + dy, z);
            BlockState s = level.getBlockState(p);
            if (s.isSolid() && !isBuildingBlock(s) && (level.getBlockState(p.above()).isAir() || level.getBlockState(p.above()).canBeReplaced())) return p;
        }
        return null;
    }

    /**
     * The set of blocks treated as part of a house. It is used to clear collapsed buildings and to
     * keep walls and floors from being mistaken for ground; fences are included, so the ring's own
     * oak fences are never chosen as ground.
     */
    private static boolean isBuildingBlock(BlockState s) {
        return s.is(net.minecraft.tags.BlockTags.PLANKS) || s.is(net.minecraft.tags.BlockTags.STAIRS) || s.is(net.minecraft.tags.BlockTags.SLABS) ||
                s.is(net.minecraft.tags.BlockTags.LOGS) || s.is(net.minecraft.tags.BlockTags.DOORS) || s.is(net.minecraft.tags.BlockTags.FENCES) ||
                s.is(net.minecraft.tags.BlockTags.WALLS) || s.is(net.minecraft.world.level.block.Blocks.GLASS) || s.is(net.minecraft.world.level.block.Blocks.GLASS_PANE);
    }
}
