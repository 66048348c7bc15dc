/*
 * Sets up homeless camps beside a trash bin and keeps homeless villagers tied to such camps.
 * spawnHomelessAtBin picks a facing and places a double bin on solid ground. It lays a cardboard
 * cluster two blocks out and passes the cluster's centre to spawnHomelessCamp, which adds two or
 * three nitwit villagers seated on cardboard seat entities. Every 20 ticks on the server,
 * onVillagerTick finds the nearest bin or box, restricts the villager there and walks it back when
 * it is far off. It also re-seats tagged sitters and puts a stench on nearby players. The homeless
 * flag in VillagerStats and the "homeless_sitter" tag carry state between spawning and ticking.
 */
package me.jalnoro.prosperity.village;

import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.entity.CardboardSeatEntity;
import me.jalnoro.prosperity.network.ModNetwork;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "prosperity")
public class HomelessManager {

    /**
     * The facing is the first horizontal direction, in Direction.Plane.HORIZONTAL order, whose
     * block two steps from the bin can see the sky. When none can, SOUTH stays.
     */
    public static void spawnHomelessAtBin(ServerLevel level, BlockPos binPos) {
        Direction facing = Direction.SOUTH; 
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = binPos.relative(d, 2);
            if (level.canSeeSky(p)) {
                facing = d;
                break;
            }
        }

        // The bin's second half goes one block clockwise of the facing, so facing NORTH puts it to
        // the EAST. Types LEFT and RIGHT make the two halves join as one double bin.
        Direction rightDir = facing.getClockWise();
        BlockPos binLeft = binPos;
        BlockPos binRight = binPos.relative(rightDir);

        // Ground under either half that is not solid becomes dirt before the bin is placed, so
        // neither half is left unsupported.
        if (!level.getBlockState(binLeft.below()).isSolid()) {
            level.setBlock(binLeft.below(), Blocks.DIRT.defaultBlockState(), 3);
        }
        if (!level.getBlockState(binRight.below()).isSolid()) {
            level.setBlock(binRight.below(), Blocks.DIRT.defaultBlockState(), 3);
        }

        level.setBlock(binLeft, ModBlocks.TRASH_BIN.get().defaultBlockState()
                .setValue(TrashBinBlock.FACING, facing)
                .setValue(TrashBinBlock.TYPE, ChestType.LEFT), 3);
        level.setBlock(binRight, ModBlocks.TRASH_BIN.get().defaultBlockState()
                .setValue(TrashBinBlock.FACING, facing)
                .setValue(TrashBinBlock.TYPE, ChestType.RIGHT), 3);

        // The cluster starts two blocks out along the facing, the same column whose sky view chose
        // that facing.
        BlockPos clusterOrigin = binPos.relative(facing, 2);
        BlockPos matPos = spawnCardboardCluster(level, clusterOrigin);

        spawnHomelessCamp(level, binPos, matPos);
    }

    /**
     * Each pair is (dx, dz) from the cluster origin, giving eight boxes. The {0, 0} entry marks
     * the primary mat that spawnCardboardCluster returns and the camp seats villagers on.
     */
    public static final int[][] CARDBOARD_CLUSTER_OFFSETS = {
        {1, -1},
        {0,  0}, {1,  0}, {2,  0},
        {-1, 1}, {0,  1}, {1,  1}, {0,  2}
    };

    public static BlockPos spawnCardboardCluster(ServerLevel level, BlockPos origin) {
        BlockPos primaryMat = null;
        for (int i = 0; i < CARDBOARD_CLUSTER_OFFSETS.length; i++) {
            int dx = CARDBOARD_CLUSTER_OFFSETS[i][0];
            int dz = CARDBOARD_CLUSTER_OFFSETS[i][1];
            
            BlockPos col = origin.offset(dx, 0, dz);
            // The heightmap position is the first free block above the column's top
            // motion-blocking, non-leaf block. Each box lands on the surface whatever the origin's
            // y is.
            BlockPos surface = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
            
            BlockPos below = surface.below();
            net.minecraft.world.level.block.state.BlockState belowState = level.getBlockState(below);
            // The block under each box is made dirt when it is not solid or is air, so no box
            // floats.
            if (!belowState.isSolid() || belowState.isAir()) {
                level.setBlock(below, Blocks.DIRT.defaultBlockState(), 3);
            }
            
            // Each box's facing is derived from its offset and index. For i=0 {1,-1}: |3 - 7 + 0|
            // = 4, and 4 & 3 = 0. For i=1 {0,0}: 1 & 3 = 1. The same layout therefore always gets
            // the same mix of facings.
            Direction facing = Direction.from2DDataValue(Math.abs(dx * 3 + dz * 7 + i) & 3);
            BlockState boxState = ModBlocks.CARDBOARD_BOX.get().defaultBlockState()
                    .setValue(CardboardBoxBlock.FACING, facing);
            level.setBlock(surface, boxState, 3);
            
            if (dx == 0 && dz == 0) {
                primaryMat = surface;
            }
        }
        
        // When no offset is {0, 0}, the origin column's surface serves as the mat instead.
        if (primaryMat == null) {
            primaryMat = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin);
        }
        return primaryMat;
    }

    public static void spawnHomelessCamp(ServerLevel level, BlockPos binPos, BlockPos matPos) {
        // Homeless villagers within 18 blocks of the bin are counted. Three or more stop the
        // spawn, so calling this again near a full camp adds nobody.
        AABB checkArea = new AABB(binPos).inflate(18.0D);
        List<Villager> existing = level.getEntitiesOfClass(Villager.class, checkArea, v -> {
            VillagerStats stats = v.getData(ModAttachments.VILLAGER_STATS);
            return stats.isHomeless();
        });
        
        if (existing.size() >= 3) return;
        
        // Spawns 2 or 3 villagers. Index 0 sits on the mat, index 1 on the surface one block east
        // and index 2 on the surface one block south.
        int toSpawn = 2 + level.getRandom().nextInt(2);
        for (int i = 0; i < toSpawn; i++) {
            // Odd indices are female, so a camp of three is male, female, male. The UUID's lowest
            // bit ends up clear for female and set for male.
            boolean female = (i % 2 == 1);
            Villager homeless = new Villager(EntityType.VILLAGER, level);
            java.util.UUID currentId = homeless.getUUID();
            long lsb = currentId.getLeastSignificantBits();
            
            // Adjust the lowest UUID bit to match the chosen gender
            if (female) {
                if ((lsb & 1L) != 0L) lsb ^= 1L;
            } else {
                if ((lsb & 1L) == 0L) lsb ^= 1L;
            }
            // The UUID is replaced before addFreshEntity, so the villager enters the level under
            // its final id.
            homeless.setUUID(new java.util.UUID(currentId.getMostSignificantBits(), lsb));
            
            VillagerStats stats = homeless.getData(ModAttachments.VILLAGER_STATS);
            stats.setHomeless(true);
            stats.setPhysicalStrength(5);
            stats.setIntellect(4);
            
            // The villager type comes from the biome at the mat, so a camp's villagers match where
            // they stand.
            VillagerType vType = VillagerType.byBiome(level.getBiome(matPos));
            homeless.setVillagerData(homeless.getVillagerData()
                    .setType(vType)
                    .setProfession(VillagerProfession.NITWIT));
                    
            BlockPos seatSpot = matPos;
            if (i == 1) {
                seatSpot = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, matPos.east());
            } else if (i == 2) {
                seatSpot = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, matPos.south());
            }
            
            // This tag is what onVillagerTick checks before re-seating a villager that has
            // dismounted.
            homeless.addTag("homeless_sitter");
            // The villager and its seat share one spot, block centre plus 0.05 up. startRiding
            // with force true mounts it at once.
            homeless.moveTo(seatSpot.getX() + 0.5D, seatSpot.getY() + 0.05D, seatSpot.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(homeless);
            
            CardboardSeatEntity seat = new CardboardSeatEntity(ModEntities.CARDBOARD_SEAT.get(), level);
            seat.setPos(seatSpot.getX() + 0.5D, seatSpot.getY() + 0.05D, seatSpot.getZ() + 0.5D);
            level.addFreshEntity(seat);
            homeless.startRiding(seat, true);
            
            // A first restriction of radius 8 around the bin. The tick handler later replaces it
            // with radius 7 around the nearest camp block.
            homeless.restrictTo(binPos, 8);
            // Called after stats, type and seat are all set, so the sync sends the finished state.
            ModNetwork.syncToTracking(homeless);
        }
    }

    @SubscribeEvent
    public static void onVillagerTick(EntityTickEvent.Post event) {
        // Runs only on the server. The ServerLevel cast further down relies on this check.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof Villager villager)) return;
        
        // Work happens once a second. Since tickCount counts from each villager's own spawn,
        // villagers do not all scan on the same tick.
        if (villager.tickCount % 20 != 0) return;
        
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        if (stats == null || !stats.isHomeless()) return;
        
        ServerLevel level = (ServerLevel) villager.level();
        BlockPos currentPos = villager.blockPosition();
        
        BlockPos nearestCamp = null;
        // 400 is 20 squared, so only camp blocks closer than 20 blocks count.
        double bestDistSq = 400.0D;
        
        // Samples x and z every 2 blocks across ±14 and y across ±4: 15 × 15 × 9 = 2025 lookups.
        // Corner cells at dy ±4 lie at 196 + 196 + 16 = 408, which is past the 400 cap. Blocks at
        // odd x or z offsets are not sampled.
        for (int dx = -14; dx <= 14; dx += 2) {
            for (int dz = -14; dz <= 14; dz += 2) {
                for (int dy = -4; dy <= 4; dy++) {
                    BlockPos p = currentPos.offset(dx, dy, dz);
                    BlockState bs = level.getBlockState(p);
                    if (bs.is(ModBlocks.TRASH_BIN.get()) || bs.is(ModBlocks.CARDBOARD_BOX.get())) {
                        double distSq = currentPos.distSqr(p);
                        // Strict less-than means that on equal distance the first block found, in
                        // dx, dz, dy loop order, is kept.
                        if (distSq < bestDistSq) {
                            bestDistSq = distSq;
                            nearestCamp = p;
                        }
                    }
                }
            }
        }
        
        if (nearestCamp != null) {
            villager.restrictTo(nearestCamp, 7);
            
            // 64 is 8 blocks squared. Only a villager more than 8 blocks from the camp block is
            // sent walking back, at speed 0.55.
            if (bestDistSq > 64.0D) {
                villager.getNavigation().moveTo(nearestCamp.getX() + 0.5D, nearestCamp.getY(), nearestCamp.getZ() + 0.5D, 0.55D);
            }
            
            // Only tagged sitters that are not riding are re-seated. The search covers a 7×7
            // square at the camp block's y and takes the first cardboard box whose seat is free.
            // It reuses a seat entity already on that box or creates one. Setting mounted ends
            // both loops.
            if (!villager.isPassenger() && villager.getTags().contains("homeless_sitter")) {
                boolean mounted = false;
                for (int dx = -3; dx <= 3 && !mounted; dx++) {
                    for (int dz = -3; dz <= 3 && !mounted; dz++) {
                        BlockPos checkMat = nearestCamp.offset(dx, 0, dz);
                        if (level.getBlockState(checkMat).is(ModBlocks.CARDBOARD_BOX.get())) {
                            AABB seatBox = new AABB(checkMat).inflate(0.5D);
                            List<CardboardSeatEntity> seats = level.getEntitiesOfClass(CardboardSeatEntity.class, seatBox);
                            CardboardSeatEntity targetSeat = seats.isEmpty() ? null : seats.get(0);
                            if (targetSeat == null) {
                                targetSeat = new CardboardSeatEntity(ModEntities.CARDBOARD_SEAT.get(), level);
                                targetSeat.setPos(checkMat.getX() + 0.5D, checkMat.getY() + 0.05D, checkMat.getZ() + 0.5D);
                                level.addFreshEntity(targetSeat);
                            }
                            if (targetSeat.getPassengers().isEmpty()) {
                                villager.moveTo(checkMat.getX() + 0.5D, checkMat.getY() + 0.05D, checkMat.getZ() + 0.5D, villager.getYRot(), 0.0F);
                                villager.startRiding(targetSeat, true);
                                mounted = true;
                            }
                        }
                    }
                }
            }
        }
        
        // Smoke is sent for every homeless villager each second, whether or not a camp was found.
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, 
                villager.getX(), villager.getY() + 1.5D, villager.getZ(), 
                2, 0.15D, 0.3D, 0.15D, 0.005D);
        
        // Any player within 3.5 blocks of the villager's box gets STENCH for 1200 ticks at
        // amplifier 0, with particles and icon shown. The effect is renewed every second while the
        // player stays near. Both advancements are awarded on each pass as well.
        AABB aura = villager.getBoundingBox().inflate(3.5D);
        List<net.minecraft.server.level.ServerPlayer> players = level.getEntitiesOfClass(net.minecraft.server.level.ServerPlayer.class, aura);
        for (net.minecraft.server.level.ServerPlayer player : players) {
            player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    me.jalnoro.prosperity.core.ModMobEffects.STENCH, 1200, 0, false, true, true));
            me.jalnoro.prosperity.advancement.ProsperityAdvancements.award(player, "stench_effect", "stench_effect");
            me.jalnoro.prosperity.advancement.ProsperityAdvancements.award(player, "find_homeless", "find_homeless");
        }
    }
}
