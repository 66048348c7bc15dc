/*
 * Turns villages into ruins, either when an operator runs a command or, once per village, when a
 * player first stands inside one and a seeded 25% roll succeeds. The player-tick handler finds the
 * village structure under the player and records its start chunk in ProsperitySavedData so each
 * village is handled once. It then calls ruinVillageAt and spawnOutskirtsHomelessCamp.
 * ruinVillageAt picks house anchors from doors and beds, and ruinSingleHouse places a restoration
 * bench in each chosen house and reports every altered block and cobweb to that bench's block
 * entity.
 */
package me.jalnoro.prosperity.village;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "prosperity")
public class VillageRuinManager {

    private static final Set<Long> RUINED_VILLAGES = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Registers /prosperity ruin_village, which needs permission level 2 and ruins the area
        // around the executing player's block position.
        dispatcher.register(Commands.literal("prosperity")
                .then(Commands.literal("ruin_village")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // getPlayerOrException throws a command error when the source is not a
                            // player, so the console and command blocks cannot run this.
                            net.minecraft.server.level.ServerPlayer player = ctx.getSource().getPlayerOrException();
                            int houses = ruinVillageAt(player.serverLevel(), player.blockPosition(), player);
                            // The count shown is ruinVillageAt's return value. The true flag also
                            // sends this feedback to other operators.
                            ctx.getSource().sendSuccess(() -> Component.literal("§6§l[Prosperity] §cДеревня успешно превращена в руины! Установлено постов восстановления: §e" + houses), true);
                            return 1;
                        })
                )
        );
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Ruining and camp placement change the world, so only the server side continues.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
        // Each player is checked once every 60 of its own ticks, which is every 3 seconds at the
        // standard 20 ticks per second.
        if (player.tickCount % 60 != 0) return; // Optimization

        ServerLevel level = player.serverLevel();
        BlockPos playerPos = player.blockPosition();

        var structureRegistry = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        var villageTag = structureRegistry.getTag(net.minecraft.tags.StructureTags.VILLAGE);

        // An empty tag lookup means no village structures are registered, so there is nothing to
        // match.
        if (villageTag.isEmpty()) return;

        StructureStart villageStart = null;
        for (var holder : villageTag.get()) {
            // An invalid StructureStart means the position is not in that village type. The first
            // valid match ends the loop.
            StructureStart start = level.structureManager().getStructureAt(playerPos, holder.value());
            if (start.isValid()) {
                villageStart = start;
                break;
            }
        }

        if (villageStart != null) {
            // The start chunk is the same wherever the player stands in the village, so every
            // entry point maps to the same saved key.
            long key = villageStart.getChunkPos().toLong();
            ProsperitySavedData savedData = ProsperitySavedData.get(level);

            if (!savedData.isVillageProcessed(key)) {
                // Сразу помечаем как обработанную, чтобы не проверять её повторно
                savedData.markVillageProcessed(key);

                // Используем детерминированный ГПСЧ по сиду, чтобы результат всегда
                // был одинаковым для одной и той же деревни в одном мире
                long villageSeed = level.getSeed() ^ key;
                // Because the village is marked before the roll, a village that loses the 25% roll
                // is never rolled again. Seeding from world seed XOR key gives that village the
                // same outcome in the same world.
                java.util.Random rand = new java.util.Random(villageSeed);

                // Вероятность 25%
                if (rand.nextFloat() < 0.25F) {
                    // The origin is the player's current position, not the village centre, so the
                    // scan and the shuffle seed depend on where the player stood when first
                    // detected.
                    int houses = ruinVillageAt(level, playerPos, player);
                    // The message, sound and advancement are all skipped when no door or bed was
                    // found, and ruinVillageAt then returns 0.
                    if (houses > 0) {
                        player.sendSystemMessage(Component.literal("§c§l[Осаждённая Деревня] §eВы обнаружили разрушенное поселение! Найдите в домах столы реставрации, чтобы починить здания и вернуть жителей!"));
                        level.playSound(null, playerPos, SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.2f, 0.8f);
                        me.jalnoro.prosperity.advancement.ProsperityAdvancements.award(player, "ruined_village", "ruined");
                    }
                }

                // Генерация стоянки бездомных на окраинах деревни
                spawnOutskirtsHomelessCamp(level, playerPos);
            }
        }
    }

    /**
     * Scans a large cube around origin for doors and beds and keeps anchors at least 8 blocks
     * apart. It ruins half of them in a seeded order and discards some villagers. Returns how many
     * houses were passed to ruinSingleHouse.
     */
    public static int ruinVillageAt(ServerLevel level, BlockPos origin, ServerPlayer player) {
        int radius = 72;
        // new AABB(origin) is the unit cube at origin, and inflating it by 72 extends every face.
        // The stream therefore reads millions of block states in one call.
        AABB box = new AABB(origin).inflate(radius);
        RandomSource random = level.getRandom();

        List<BlockPos> houseCenters = new ArrayList<>();

        // Находим центры домов по местоположениям дверей или кроватей
        BlockPos.betweenClosedStream(box).forEach(pos -> {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof DoorBlock || state.is(BlockTags.BEDS)) {
                boolean tooClose = false;
                for (BlockPos existing : houseCenters) {
                    // Stream order decides which door or bed becomes the anchor, because later
                    // candidates within 8 blocks of an earlier one are dropped.
                    if (existing.distSqr(pos) < 64.0) { // радиус 8 блоков for center separation
                        tooClose = true;
                        break;
                    }
                }
                if (!tooClose) {
                    // betweenClosedStream reuses one mutable position, so the stored copy must be
                    // made immutable or every entry would end up equal.
                    houseCenters.add(pos.immutable());
                }
            }
        });

        // Shuffle deterministically, seeded by the world seed and the origin
        Collections.shuffle(houseCenters, new java.util.Random(level.getSeed() ^ origin.asLong()));

        // Ruin half of the found houses (at least one)
        int toRuin = Math.max(1, houseCenters.size() / 2);
        // For 7 anchors, toRuin is max(1, 3) = 3. For 0 anchors, toRuin is 1 but the size bound in
        // the loop stops it, so 0 is returned.
        int ruinedHouses = 0;

        for (int i = 0; i < toRuin && i < houseCenters.size(); i++) {
            ruinSingleHouse(level, houseCenters.get(i), random);
            ruinedHouses++;
        }

        // Удаляем из мира до половины жителей, оставляя как минимум двоих
        List<net.minecraft.world.entity.npc.Villager> villagers = level.getEntitiesOfClass(net.minecraft.world.entity.npc.Villager.class, box);
        // For 5 villagers, discardCount is min(2, 3) = 2. For 3 villagers it is min(1, 1) = 1. For
        // 2 or fewer it is 0, so at least two always remain.
        int discardCount = Math.min(villagers.size() / 2, Math.max(0, villagers.size() - 2));
        for (int i = 0; i < discardCount && i < villagers.size(); i++) {
            // The villagers discarded are the first entries in the order getEntitiesOfClass
            // returned them.
            villagers.get(i).discard();
        }

        return ruinedHouses;
    }

    /**
     * Tries up to 16 spots on a ring around villageCenter and builds the trash bin, cardboard and
     * camp at the first dry, open, nearly flat one. If none fits, nothing is placed.
     */
    private static void spawnOutskirtsHomelessCamp(ServerLevel level, BlockPos villageCenter) {
        // Seeding from the world seed and the given position makes the same spot produce the same
        // ring offsets each time.
        java.util.Random rng = new java.util.Random(level.getSeed() ^ villageCenter.asLong());

        // Пытаемся найти место на окраине в радиусе 22-37 блоков
        for (int attempt = 0; attempt < 16; attempt++) {
            // Attempts step evenly around the circle by 2π/16 (22.5°) plus up to 0.2 radians of
            // jitter. Attempt 4 starts at π/2, so ox is near 0 and oz near dist.
            double angle = attempt * (Math.PI * 2.0 / 16) + (rng.nextDouble() * 0.2);
            // nextInt(16) yields 0 to 15, so dist is 22 to 37 blocks.
            int dist = 22 + rng.nextInt(16);

            // The int casts truncate toward zero. For example, cos(π/2)·30 ≈ 1.8e-15 becomes 0.
            int ox = (int) (Math.cos(angle) * dist);
            int oz = (int) (Math.sin(angle) * dist);

            BlockPos targetCol = villageCenter.offset(ox, 0, oz);
            // The heightmap position is the first block above the topmost motion-blocking,
            // non-leaf block, so surface.below() is the ground the camp stands on.
            BlockPos surface = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetCol);

            if (level.canSeeSky(surface)) {
                BlockState below = level.getBlockState(surface.below());
                
                // ЗАПРЕТ: На льду, воде, снегу, внутри зданий и на листве спавнить нельзя
                if (below.isSolid() &&
                    !below.is(net.minecraft.world.level.block.Blocks.ICE) &&
                    !below.is(net.minecraft.world.level.block.Blocks.PACKED_ICE) &&
                    !below.is(net.minecraft.world.level.block.Blocks.BLUE_ICE) &&
                    !below.is(net.minecraft.world.level.block.Blocks.FROSTED_ICE) &&
                    !below.is(net.minecraft.world.level.block.Blocks.WATER) &&
                    !below.is(net.minecraft.world.level.block.Blocks.POWDER_SNOW) &&
                    level.getFluidState(surface).isEmpty() &&
                    level.getFluidState(surface.below()).isEmpty() &&
                    !below.is(net.minecraft.tags.BlockTags.PLANKS) &&
                    !below.is(net.minecraft.tags.BlockTags.STAIRS) &&
                    !below.is(net.minecraft.tags.BlockTags.SLABS) &&
                    !below.is(net.minecraft.tags.BlockTags.LEAVES) &&
                    !below.is(net.minecraft.tags.BlockTags.FENCES)) {

                    // Проверяем ровность поверхности на площади лагеря 4x4 блока
                    int minY = surface.getY();
                    // The camp footprint is the 4x4 square from -1 to +2 around surface. Each
                    // column is measured at its own heightmap top.
                    int maxY = surface.getY();
                    boolean invalidGround = false;

                    for (int dx = -1; dx <= 2; dx++) {
                        for (int dz = -1; dz <= 2; dz++) {
                            BlockPos p = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surface.offset(dx, 0, dz));
                            BlockState pBelow = level.getBlockState(p.below());

                            // Исключаем лёд и воду на площади лагеря
                            if (pBelow.is(net.minecraft.world.level.block.Blocks.ICE) ||
                                pBelow.is(net.minecraft.world.level.block.Blocks.PACKED_ICE) ||
                                pBelow.is(net.minecraft.world.level.block.Blocks.WATER) ||
                                !level.getFluidState(p.below()).isEmpty()) {
                                invalidGround = true;
                                break;
                            }

                            if (p.getY() < minY) minY = p.getY();
                            if (p.getY() > maxY) maxY = p.getY();
                        }
                        if (invalidGround) break;
                    }

                    // The ground counts as flat when column heights differ by at most 1. Heights
                    // 64, 64, 65 pass, while 64 and 66 reject the site.
                    if (!invalidGround && (maxY - minY) <= 1) {
                        // Ставим мусорный бак
                        BlockPos binPos = surface;
                        // Картон располагаем на 2 блока южнее бака
                        BlockPos clusterOrigin = surface.south(2);

                        // Устанавливаем бак, который будет ориентирован на юг
                        net.minecraft.core.Direction facing = net.minecraft.core.Direction.SOUTH;
                        // Turning clockwise from south gives west, so the right half of the bin
                        // sits one block west of binPos.
                        net.minecraft.core.Direction rightDir = facing.getClockWise();
                        BlockPos binLeft = binPos;
                        BlockPos binRight = binPos.relative(rightDir);

                        // Ensure trash bins are safely placed on solid ground to prevent drop
                        if (!level.getBlockState(binLeft.below()).isSolid()) {
                            // Any non-solid block under a bin half is replaced with the same block
                            // type found under the chosen surface column.
                            level.setBlock(binLeft.below(), below, 3);
                        }
                        if (!level.getBlockState(binRight.below()).isSolid()) {
                            level.setBlock(binRight.below(), below, 3);
                        }

                        // Setting the LEFT and RIGHT chest types on the two halves pairs them as
                        // one double bin facing south.
                        level.setBlock(binLeft, me.jalnoro.prosperity.core.ModBlocks.TRASH_BIN.get().defaultBlockState()
                                .setValue(TrashBinBlock.FACING, facing)
                                .setValue(TrashBinBlock.TYPE, ChestType.LEFT), 3);
                        level.setBlock(binRight, me.jalnoro.prosperity.core.ModBlocks.TRASH_BIN.get().defaultBlockState()
                                .setValue(TrashBinBlock.FACING, facing)
                                .setValue(TrashBinBlock.TYPE, ChestType.RIGHT), 3);

                        // Spawn cardboard cluster near the bin
                        net.minecraft.core.BlockPos matPos = HomelessManager.spawnCardboardCluster(level, clusterOrigin);

                        // Спавним лагерь бездомных у бака и картона
                        HomelessManager.spawnHomelessCamp(level, binPos, matPos);
                        // Returning here stops the search after the first successful camp, so at
                        // most one camp is built per call.
                        return;
                    }
                }
            }
        }
        // Если не нашли подходящую сухую зону, просто не спавним лагерь для этой деревни
    }

    /**
     * Places a restoration bench near the anchor and damages blocks in a 13x13 area that spans 9
     * layers (dy -1 to 7). It records each change on the bench's block entity when that entity is
     * present.
     */
    private static void ruinSingleHouse(ServerLevel level, BlockPos doorOrBedPos, RandomSource random) {
        // Find indoor spot to place bench
        BlockPos benchPos = findIndoorBenchSpot(level, doorOrBedPos);
        if (benchPos == null) {
            benchPos = doorOrBedPos.above(); // Fallback
        }
        // The bench goes down before any damage so its block entity already exists to receive
        // every addDamagedBlock and addCobweb call.
        level.setBlockAndUpdate(benchPos, me.jalnoro.prosperity.core.ModBlocks.HOUSE_RESTORATION_BENCH.get().defaultBlockState());
        
        HouseRestorationBlockEntity blockEntity = null;
        // If the block entity is missing or of another type, blocks are still damaged but nothing
        // is recorded.
        if (level.getBlockEntity(benchPos) instanceof HouseRestorationBlockEntity be) {
            blockEntity = be;
        }

        // Ruin blocks in box radius 6 around doorOrBedPos
        int r = 6;
        int h = 7; 

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                for (int dy = -1; dy <= h; dy++) {
                    BlockPos p = doorOrBedPos.offset(dx, dy, dz);
                    // Skipping benchPos keeps the bench from being overwritten by the damage
                    // rules, since the fallback spot can lie inside the box.
                    if (p.equals(benchPos)) continue; // never damage bench

                    BlockState state = level.getBlockState(p);

                    // Destroy wooden/iron doors
                    if (state.getBlock() instanceof DoorBlock) {
                        if (blockEntity != null) blockEntity.addDamagedBlock(p, state);
                        // Each `continue` applies only one rule per position, so a door is never
                        // also treated as glass or roofing.
                        level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                        continue;
                    }

                    // Break glass, leaving air or iron bars
                    if (state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE) ||
                        state.is(Blocks.WHITE_STAINED_GLASS) || state.is(Blocks.WHITE_STAINED_GLASS_PANE)) {
                        if (blockEntity != null) blockEntity.addDamagedBlock(p, state);
                        // Recorded glass becomes air 70% of the time and iron bars the other 30%.
                        if (random.nextFloat() < 0.7F) {
                            level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                        } else {
                            level.setBlockAndUpdate(p, Blocks.IRON_BARS.defaultBlockState());
                        }
                        continue;
                    }

                    // Destroy stairs, slabs and planks at high levels (dy >= 3) but ONLY them, and ONLY high
                    // This tears holes in the roofs and leaves wooden frame skeletons
                    if (dy >= 3 && (state.is(BlockTags.STAIRS) || state.is(BlockTags.SLABS) || state.is(BlockTags.PLANKS))) {
                        // Roofing at dy ≥ 3 has a 40% chance to be damaged, then splits 50/50.
                        // That gives 20% air, 20% cobweb and 60% untouched. The `continue` also
                        // runs for untouched blocks.
                        if (random.nextFloat() < 0.4F) {
                            if (blockEntity != null) blockEntity.addDamagedBlock(p, state);
                            // 50% chance to leave a Cobweb instead of air
                            if (random.nextBoolean()) {
                                level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                            } else {
                                level.setBlockAndUpdate(p, Blocks.COBWEB.defaultBlockState());
                                if (blockEntity != null) blockEntity.addCobweb(p);
                            }
                        }
                        continue;
                    }

                    // Mossify cobblestone and crack stone bricks
                    if (state.is(Blocks.COBBLESTONE)) {
                        // Cobblestone and stone bricks each have a 40% chance to be swapped for
                        // their mossy or cracked form. Only swapped blocks are recorded.
                        if (random.nextFloat() < 0.4F) {
                            if (blockEntity != null) blockEntity.addDamagedBlock(p, state);
                            level.setBlockAndUpdate(p, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                        }
                    } else if (state.is(Blocks.STONE_BRICKS)) {
                        if (random.nextFloat() < 0.4F) {
                            if (blockEntity != null) blockEntity.addDamagedBlock(p, state);
                            level.setBlockAndUpdate(p, Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
                        }
                    }
                }
            }
        }

        // Sprinkle random cobwebs into empty spots near the door or bed
        for (int i = 0; i < 4; i++) {
            // Offsets are -3 to 3 on x and z and 2 to 4 above the anchor. Four tries can add at
            // most four cobwebs.
            BlockPos webPos = doorOrBedPos.offset(random.nextInt(7) - 3, 2 + random.nextInt(3), random.nextInt(7) - 3);
            // Only air is filled, so tries that land on walls or existing webs add nothing.
            if (level.getBlockState(webPos).isAir()) {
                level.setBlockAndUpdate(webPos, Blocks.COBWEB.defaultBlockState());
                if (blockEntity != null) blockEntity.addCobweb(webPos);
            }
        }
    }

    /**
     * Looks for an air block on solid ground for the bench. It first checks two blocks back from a
     * door, then searches a 7x7 area four layers high for a spot without sky access.
     */
    private static BlockPos findIndoorBenchSpot(ServerLevel level, BlockPos origin) {
        // Try to find a spot 2 blocks inside the door if the door coordinate is given
        BlockState originState = level.getBlockState(origin);
        if (originState.getBlock() instanceof DoorBlock) {
            Direction facing = originState.getValue(DoorBlock.FACING);
            // The inside spot is two blocks opposite the door's FACING, checked one block down to
            // one block up.
            BlockPos inside = origin.relative(facing.getOpposite(), 2);
            // Look for an air block standing on solid ground
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos check = inside.above(dy);
                // This door-based pass does not test sky access, unlike the fallback search below.
                if (level.getBlockState(check).isAir() && level.getBlockState(check.below()).isSolid()) {
                    return check;
                }
            }
        }
        // Fallback: find any air block on solid ground within 3 blocks around origin
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos candidate = origin.offset(dx, dy, dz);
                    if (level.getBlockState(candidate).isAir() && level.getBlockState(candidate.below()).isSolid()) {
                        // Check if it's an interior spot (not sky accessible)
                        if (!level.canSeeSky(candidate)) {
                            return candidate;
                        }
                    }
                }
            }
        }
        // When neither pass finds a spot, the anchor position itself is returned.
        return origin;
    }
}
