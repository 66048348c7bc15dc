/*
 * Carries out a mayor's village upgrade on the server when a client asks for one. It first checks
 * that the player can reach the named position and that a mayor villager stands near it, then
 * picks the upgrade by id. Each upgrade checks the player has every material, takes them, runs
 * cleanup passes over a wide area around the position, and then places or replaces blocks by
 * scanning columns of the world. On success it records the project as done for the village, sends
 * the player the village's updated project mask, and plays sounds, particles and a chat message.
 * If materials fall short, only a message is sent.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.village.ProsperitySavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Holds the upgrade id and the position the client names as the mayor's spot. Both values come
 * straight from the client and are checked only in handle.
 */
public record MayorUpgradePayload(int upgradeId, BlockPos mayorPos) implements CustomPacketPayload {

    /**
     * Channel id under which this payload is registered and recognised on both sides.
     */
    public static final Type<MayorUpgradePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("prosperity", "mayor_upgrade")
    );

    /**
     * Writes the id as a variable-length int and then the position, and reads them back in the
     * same order into the constructor. Changing the order changes the wire format.
     */
    public static final StreamCodec<ByteBuf, MayorUpgradePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MayorUpgradePayload::upgradeId,
            BlockPos.STREAM_CODEC, MayorUpgradePayload::mayorPos,
            MayorUpgradePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // Константы смет улучшений:
    public static final int UPGRADE_LIGHTING = 0;       // Освещение (8 фонарей, 4 железа, 6 изумрудов)
    /**
     * These ids are the values handle switches on and the project numbers markDone records per
     * village, so the client must send the same numbers.
     */
    public static final int UPGRADE_WELL = 1;           // Колодец (16 каменных кирпичей, 8 изумрудов)
    public static final int UPGRADE_ROADS = 2;          // Дороги (32 булыжника, 16 гравия, 8 изумрудов)
    public static final int UPGRADE_BEAUTIFICATION = 3; // Красота (6 цветочных горшков, 6 изумрудов)
    public static final int UPGRADE_FACADES = 4;        // Фасады (16 досок, 8 стеклянных панелей, 8 изумрудов)
    /**
     * handle has no case for this id, so a payload carrying it, or any other unknown id, passes
     * the checks and then changes nothing.
     */
    public static final int UPGRADE_FILL_CAVES = 5;     // Подземелья (не обрабатывается)

    /**
     * Runs once for each received payload. Every failed check returns silently, with no message to
     * the player.
     */
    public static void handle(MayorUpgradePayload payload, IPayloadContext context) {
        // The work is queued onto the main server thread because it reads and changes the world.
        context.enqueueWork(() -> {
            // Only a server-side player can start an upgrade, and the pattern match also gives
            // access to that player's level.
            if (!(context.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.serverLevel();
            BlockPos center = payload.mayorPos();
            // Refuses unloaded positions, so a request never triggers world access there. It also
            // requires the player to be within interaction range of the position, with 4.0 passed
            // as extra allowed distance.
            if (!level.isLoaded(center) || !player.canInteractWithBlock(center, 4.0)) return;
            // The position comes from the client: a mayor must stand within 8 blocks of it.
            if (level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(8.0), v -> v.getData(ModAttachments.VILLAGER_STATS).isMayor()).isEmpty()) return;

            // An id with no matching case falls through the switch with no effect.
            switch (payload.upgradeId()) {
                case UPGRADE_LIGHTING -> executeLighting(player, level, center);
                case UPGRADE_WELL -> executeWell(player, level, center);
                case UPGRADE_ROADS -> executeRoads(player, level, center);
                case UPGRADE_BEAUTIFICATION -> executeBeautification(player, level, center);
                case UPGRADE_FACADES -> executeFacades(player, level, center);
            }
        });
    }

    /**
     * Builds the key under which a village's projects are saved. By default it is the chunk
     * holding pos, packed into a long. If pos lies inside a structure tagged as a village, the key
     * becomes that structure's start chunk instead, so every position in one village shares a key.
     * Example: x=37, z=-5 outside any village gives chunk (2, -1), since 37>>4 is 2 and -5>>4 is
     * -1.
     */
    private static long getVillageKey(ServerLevel level, BlockPos pos) {
        long key = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        var structureRegistry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        var villageTag = structureRegistry.getTag(StructureTags.VILLAGE);
        if (villageTag.isPresent()) {
            // The first village structure in the tag that contains pos decides the key; later ones
            // are not checked.
            for (var holder : villageTag.get()) {
                var start = level.structureManager().getStructureAt(pos, holder.value());
                // getStructureAt gives an invalid start when pos is not inside that structure, so
                // only a real hit replaces the fallback chunk key.
                if (start.isValid()) {
                    key = start.getChunkPos().toLong();
                    break;
                }
            }
        }
        return key;
    }

    /**
     * Uses the same key as getVillageKey, so a project completed from one mayor position counts
     * for the whole village structure.
     */
    private static void markDone(ServerPlayer player, ServerLevel level, BlockPos center, int upgradeId) {
        long key = getVillageKey(level, center);
        ProsperitySavedData data = ProsperitySavedData.get(level);
        data.setProjectCompleted(key, upgradeId);
        // The mask is read after the update, so the player receives state that includes this
        // project, sent along with center.
        PacketDistributor.sendToPlayer(player, new SyncMayorProjectsPayload(center, data.getProjectsMask(key)));
    }

    // --- LIGHTING (Освещение улиц) ---
    private static void executeLighting(ServerPlayer player, ServerLevel level, BlockPos center) {
        // All three checks pass before anything is taken, so a shortfall of any one item leaves
        // the inventory untouched.
        if (has(player, Items.LANTERN, 8) && has(player, Items.IRON_INGOT, 4) && has(player, Items.EMERALD, 6)) {
            consume(player, Items.LANTERN, 8);
            consume(player, Items.IRON_INGOT, 4);
            consume(player, Items.EMERALD, 6);

            // Clears posts on grass with no road nearby before new posts go in. New posts stand on
            // a block beside a road, so this same cleanup would keep them on a later run.
            cleanStrayLawnPosts(level, center);

            // Scans a 145 by 145 square at every second column, which samples 73 by 73 = 5329
            // columns for road surfaces.
            int radius = 72;
            int placed = 0;
            List<BlockPos> lampposts = new ArrayList<>();
            List<BlockPos> roads = new ArrayList<>();

            // Ищем дорожки рядом с центром для размещения фонарных столбов с шагом 2
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    BlockPos col = center.offset(dx, 0, dz);
                    // The heightmap gives the first free block above the top blocking non-leaf
                    // block, so below() is the column's topmost ground block, where a road surface
                    // would be.
                    BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
                    BlockPos ground = surface.below();
                    BlockState s = level.getBlockState(ground);
                    if (s.is(Blocks.DIRT_PATH) || s.is(Blocks.COBBLESTONE) || s.is(Blocks.STONE_BRICKS) || s.is(Blocks.GRAVEL)) {
                        roads.add(ground);
                    }
                }
            }

            // Road blocks are visited in scan order, lowest x first and then lowest z, so posts
            // fill in from that corner until the cap of 10 is reached.
            for (BlockPos road : roads) {
                if (placed >= 10) break;

                // Tries the four sides of a road block and puts at most one post next to it,
                // because of the break after placement.
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos side = road.relative(dir);
                    BlockPos aboveSide = side.above();

                    BlockState sideState = level.getBlockState(side);
                    BlockState aboveState = level.getBlockState(aboveSide);

                    // A post needs grass, dirt or cobblestone beside the road, three free blocks
                    // above that block for two fences and a lantern, and open sky at the base.
                    if ((sideState.is(Blocks.GRASS_BLOCK) || sideState.is(Blocks.DIRT) || sideState.is(Blocks.COBBLESTONE)) &&
                        aboveState.isAir() &&
                        level.getBlockState(aboveSide.above()).isAir() &&
                        level.getBlockState(aboveSide.above(2)).isAir() &&
                        level.canSeeSky(aboveSide)) {

                        boolean tooClose = false;
                        for (BlockPos lp : lampposts) {
                            // 144 is 12 squared, so a new post must be at least 12 blocks from
                            // every earlier one. Example: posts 8 apart in x and 9 in z give
                            // 64+81=145, which is allowed.
                            if (lp.distSqr(aboveSide) < 144.0) {
                                tooClose = true;
                                break;
                            }
                        }
                        if (!tooClose) {
                            level.setBlockAndUpdate(aboveSide, Blocks.OAK_FENCE.defaultBlockState());
                            level.setBlockAndUpdate(aboveSide.above(), Blocks.OAK_FENCE.defaultBlockState());
                            level.setBlockAndUpdate(aboveSide.above(2), Blocks.LANTERN.defaultBlockState());
                            // This list holds only posts placed in this call, so the spacing rule
                            // does not look at posts already standing in the world.
                            lampposts.add(aboveSide);
                            placed++;
                            break;
                        }
                    }
                }
            }

            // The project is recorded even when no post was placed, because the materials were
            // taken before the search.
            markDone(player, level, center, UPGRADE_LIGHTING);
            celebrate(player, level, center, "§6§l[Мэр] §a«Улицы нашей деревни озарились тёплым светом фонарей вдоль дорог!»");
        } else {
            player.sendSystemMessage(Component.literal("§c[Мэр] Недостаточно ресурсов для освещения улиц (Нужно: 8 Фонарей, 4 Железа, 6 Изумрудов)!"));
        }
    }

    // --- WELL (Ремонт колодца и площади) ---
    private static void executeWell(ServerPlayer player, ServerLevel level, BlockPos center) {
        // Both materials are checked before either is taken, so a partial shortfall costs nothing.
        if (has(player, Items.STONE_BRICKS, 16) && has(player, Items.EMERALD, 8)) {
            consume(player, Items.STONE_BRICKS, 16);
            consume(player, Items.EMERALD, 8);

            // The well position anchors everything that follows: the shaft cleanup, the paved
            // ring, the urns and the lanterns are all offsets from it.
            BlockPos wellPos = findVillageWell(level, center);
            
            // Очищаем ствол колодца от случайных блоков перед его оформлением
            cleanWellShaft(level, wellPos);
            
            // Очищаем вокруг мэра от случайно размещенных блоков декора/спама
            cleanMistakenMayorDecorations(level, center);
            // These cleanups run before any urn or lantern is placed, so they only affect blocks
            // already in the world.
            cleanMisplacedUrns(level, center);
            cleanAccidentalFills(level, center); // Очистка случайных кобблов
            
            // Обрамляем колодец каменными кирпичами, не трогая сам колодец (4x4)
            for (int dx = -4; dx <= 5; dx++) {
                for (int dz = -4; dz <= 5; dz++) {
                    // Skips the 4 by 4 block from -1 to 2 on each axis, which is the well and its
                    // rim. The paved area is the rest of the 10 by 10 square from -4 to 5, which
                    // is 100 - 16 = 84 columns.
                    if (dx >= -1 && dx <= 2 && dz >= -1 && dz <= 2) continue;

                    BlockPos targetCol = wellPos.offset(dx, 0, dz);
                    // Only the top ground block of each column changes, and only if it is grass,
                    // dirt, path or gravel, so existing stone and built blocks stay as they are.
                    BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetCol);
                    BlockState current = level.getBlockState(surface.below());
                    if (current.is(Blocks.GRASS_BLOCK) || current.is(Blocks.DIRT) || current.is(Blocks.DIRT_PATH) || current.is(Blocks.GRAVEL)) {
                        level.setBlockAndUpdate(surface.below(), Blocks.STONE_BRICKS.defaultBlockState());
                    }
                }
            }

            // Добавляем до двух Уличных Урн ближайших к колодцу
            BlockPos urnPos1 = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wellPos.offset(3, 0, 0));
            // The urns sit at +3 and -2 in x from the well, one column outside the rim on each
            // side. The rim spans -1 to 2, and each urn goes at that column's surface height.
            BlockPos urnPos2 = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wellPos.offset(-2, 0, 0));
            
            // Each decoration needs a solid block beneath and a replaceable block at the spot, so
            // nothing solid is overwritten.
            if (level.getBlockState(urnPos1.below()).isSolid() && level.getBlockState(urnPos1).canBeReplaced()) {
                level.setBlockAndUpdate(urnPos1, ModBlocks.STREET_URN.get().defaultBlockState());
            }
            if (level.getBlockState(urnPos2.below()).isSolid() && level.getBlockState(urnPos2).canBeReplaced()) {
                level.setBlockAndUpdate(urnPos2, ModBlocks.STREET_URN.get().defaultBlockState());
            }

            // Добавляем пару фонарей рядом с колодцем
            BlockPos lanPos1 = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wellPos.offset(4, 0, 4));
            // The lanterns take opposite diagonal corners at +4,+4 and -3,-3. Both lie outside the
            // rim and inside the paved ring.
            BlockPos lanPos2 = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wellPos.offset(-3, 0, -3));
            
            if (level.getBlockState(lanPos1.below()).isSolid() && level.getBlockState(lanPos1).canBeReplaced()) {
                level.setBlockAndUpdate(lanPos1, Blocks.LANTERN.defaultBlockState());
            }
            if (level.getBlockState(lanPos2.below()).isSolid() && level.getBlockState(lanPos2).canBeReplaced()) {
                level.setBlockAndUpdate(lanPos2, Blocks.LANTERN.defaultBlockState());
            }

            markDone(player, level, center, UPGRADE_WELL);
            // The celebration plays at the well rather than at the mayor, because that is where
            // the work happened.
            celebrate(player, level, wellPos, "§6§l[Мэр] §a«Центральный колодец и площадь вокруг него благоустроены! Установлены фонари и 2 урны для чистоты улиц!»");
        } else {
            player.sendSystemMessage(Component.literal("§c[Мэр] Недостаточно ресурсов для площади с фонтаном (Нужно: 16 Каменных кирпичей, 8 Изумрудов)!"));
        }
    }

    /**
     * Works on a 6 by 6 area of columns from -2 to 3 around wellPos, 9 blocks tall from 4 below to
     * 4 above. In the central 2 by 2 hole (offsets 0 and 1), stone bricks, lanterns, urns and
     * cobblestone become water at or below wellPos's height and air above it. In the ring from -1
     * to 2, only urns and lanterns are removed, so the rim's own blocks stay. The outer band at -2
     * and 3 is read but never changed.
     */
    private static void cleanWellShaft(ServerLevel level, BlockPos wellPos) {
        // Очищаем колодец от посторонних блоков
        for (int dx = -2; dx <= 3; dx++) {
            for (int dz = -2; dz <= 3; dz++) {
                for (int dy = -4; dy <= 4; dy++) {
                    BlockPos p = wellPos.offset(dx, dy, dz);
                    BlockState bs = level.getBlockState(p);
                    
                    boolean isInnerWaterHole = (dx >= 0 && dx <= 1 && dz >= 0 && dz <= 1);
                    
                    if (isInnerWaterHole) {
                        // Если блок декоративный или случайный (булыжник, кирпичи, урны) — пробиваем шахту!
                        if (bs.is(Blocks.STONE_BRICKS) || bs.is(Blocks.LANTERN) || 
                            bs.is(ModBlocks.STREET_URN.get()) || bs.is(Blocks.COBBLESTONE)) {
                            // До уровня колодца включительно — вода, выше — воздух
                            if (dy <= 0) {
                                level.setBlockAndUpdate(p, Blocks.WATER.defaultBlockState());
                            } else {
                                level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                            }
                        }
                    } else if (dx >= -1 && dx <= 2 && dz >= -1 && dz <= 2) {
                        // Бордюр: убираем любые случайно поставленные урны или фонари
                        if (bs.is(ModBlocks.STREET_URN.get()) || bs.is(Blocks.LANTERN)) {
                            level.removeBlock(p, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a well spot in tiers and returns the first hit. First, water with open sky above, a
     * cobblestone side neighbour and no door within 4 blocks. Then a spot below and beside a bell
     * with no nearby door. Then a path or cobblestone surface 8 to 24 blocks from center, away
     * from doors. Otherwise, a fixed offset. The result is treated by callers as the corner of a 2
     * by 2 well.
     */
    private static BlockPos findVillageWell(ServerLevel level, BlockPos center) {
        int radius = 64;
        // Ищем существующий колодец (вода рядом с булыжником)
        for (int dy = -16; dy <= 16; dy++) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(Blocks.WATER) && level.canSeeSky(p.above())) {
                        // Проверяем, что рядом нет дверей
                        if (hasDoorNearby(level, p, 4)) continue;
                        // A cobblestone neighbour on one of the four sides is what sets a well
                        // apart from other open water in this search.
                        boolean hasCobble = level.getBlockState(p.north()).is(Blocks.COBBLESTONE) ||
                                            level.getBlockState(p.south()).is(Blocks.COBBLESTONE) ||
                                            level.getBlockState(p.east()).is(Blocks.COBBLESTONE) ||
                                            level.getBlockState(p.west()).is(Blocks.COBBLESTONE);
                        if (hasCobble) return p;
                    }
                }
            }
        }

        // Ищем колокол (центр деревни)
        for (int dy = -16; dy <= 16; dy++) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(Blocks.BELL)) {
                        // A bell with a door within 4 blocks is skipped. The first other bell,
                        // lowest layer first, decides the spot: one block lower and two blocks
                        // toward +z.
                        if (hasDoorNearby(level, p, 4)) continue;
                        // Ставим колодец у основания колокола, в двух блоках от его опоры, чтобы не пробить её
                        return p.below().offset(0, 0, 2);
                    }
                }
            }
        }

        // Ищем открытое место для нового колодца на расстоянии от домов
        for (int dx = -24; dx <= 24; dx += 4) {
            for (int dz = -24; dz <= 24; dz += 4) {
                // Держимся подальше от центра
                if (Math.abs(dx) < 8 && Math.abs(dz) < 8) continue;
                BlockPos target = center.offset(dx, 0, dz);
                BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);
                // Needs open sky and no door within 5 blocks, one more than the earlier tiers use.
                // After that, only a path or cobblestone ground block qualifies.
                if (level.canSeeSky(surface) && !hasDoorNearby(level, surface, 5)) {
                    BlockState bs = level.getBlockState(surface.below());
                    // Выбираем только тропу или булыжник
                    if (bs.is(Blocks.DIRT_PATH) || bs.is(Blocks.COBBLESTONE)) {
                        return surface.below();
                    }
                }
            }
        }

        // Reached only when all three searches fail. The spot is 12 blocks toward +x and +z at
        // center's own height, with no terrain check.
        return center.offset(12, 0, 12);
    }

    /**
     * Checks a square of side 2*radius+1 around pos, from 2 below to 3 above, and stops at the
     * first door. With radius 4 that is 81 columns times 6 layers, up to 486 reads.
     */
    private static boolean hasDoorNearby(ServerLevel level, BlockPos pos, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -2; dy <= 3; dy++) {
                    if (level.getBlockState(pos.offset(dx, dy, dz)).getBlock() instanceof DoorBlock) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // --- ROADS (Мощение дорог) ---
    private static void executeRoads(ServerPlayer player, ServerLevel level, BlockPos center) {
        // The first road project costs 32 cobblestone, 16 gravel and 8 emeralds. Once the village
        // has roads recorded, each repeat costs exactly half.
        int cobbleCost = 32;
        int gravelCost = 16;
        int emeraldCost = 8;

        // Looks up the same village key that markDone writes, so the discount applies from any
        // mayor position inside that village structure.
        if (ProsperitySavedData.get(level).isProjectCompleted(getVillageKey(level, center), UPGRADE_ROADS)) {
            cobbleCost = 16;
            gravelCost = 8;
            emeraldCost = 4;
        }

        if (has(player, Items.COBBLESTONE, cobbleCost) && 
            has(player, Items.GRAVEL, gravelCost) && 
            has(player, Items.EMERALD, emeraldCost)) {
            consume(player, Items.COBBLESTONE, cobbleCost);
            consume(player, Items.GRAVEL, gravelCost);
            consume(player, Items.EMERALD, emeraldCost);

            // Both cleanups run after payment and before paving, so the paving passes below see
            // the cleaned terrain.
            cleanChaoticStairs(level, center);
            cleanAccidentalFills(level, center); // Очистка случайных кобблов

            // Both paving passes cover every column of a 193 by 193 square, 37249 columns, each
            // reading up to 37 layers from 16 below to 20 above center.
            int radius = 96;

            // Всегда заменяем Гравий и Тропы на красивый Камень/Булыжник для всей зоны
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos col = center.offset(dx, 0, dz);
                    // From the top down, so the surface path is paved, not gravel buried below it.
                    for (int dy = 20; dy >= -16; dy--) {
                        BlockPos target = col.above(dy);
                        BlockState s = level.getBlockState(target);
                        // Only the first path or gravel block from the top changes, because of the
                        // break, so one block per column is paved. Each is cobblestone or stone
                        // bricks at even odds.
                        if (s.is(Blocks.DIRT_PATH) || s.is(Blocks.GRAVEL)) {
                            // Смешиваем булыжник и каменный кирпич для красоты
                            BlockState road = level.random.nextBoolean() ? 
                                              Blocks.COBBLESTONE.defaultBlockState() : 
                                              Blocks.STONE_BRICKS.defaultBlockState();
                            level.setBlockAndUpdate(target, road);
                            break;
                        }
                    }
                }
            }

            // Заполняем землю между участками дороги
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos col = center.offset(dx, 0, dz);
                    // This pass goes bottom up and stops after the first grass or dirt block it
                    // turns into road, so at most one block per column changes. Blocks that do not
                    // qualify let the scan continue upward.
                    for (int dy = -16; dy <= 20; dy++) {
                        BlockPos p = col.above(dy);
                        BlockState s = level.getBlockState(p);
                        
                        if (s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.DIRT)) {
                            // Проверяем дорогу у соседей с каждой стороны (на уровне, выше и ниже)
                            boolean nRoad = isRoad(level, p.north()) || isRoad(level, p.north().above()) || isRoad(level, p.north().below());
                            boolean sRoad = isRoad(level, p.south()) || isRoad(level, p.south().above()) || isRoad(level, p.south().below());
                            boolean eRoad = isRoad(level, p.east()) || isRoad(level, p.east().above()) || isRoad(level, p.east().below());
                            boolean wRoad = isRoad(level, p.west()) || isRoad(level, p.west().above()) || isRoad(level, p.west().below());
                            
                            // A block is filled only when road lies on both opposite sides along
                            // one axis, at the same height or one up or down. Example: dirt with
                            // road north and south is paved; dirt at a corner with road north and
                            // east is not.
                            if ((nRoad && sRoad) || (eRoad && wRoad)) {
                                BlockState road = level.random.nextBoolean() ? 
                                                  Blocks.COBBLESTONE.defaultBlockState() : 
                                                  Blocks.STONE_BRICKS.defaultBlockState();
                                level.setBlockAndUpdate(p, road);
                                break;
                            }
                        }
                    }
                }
            }

            markDone(player, level, center, UPGRADE_ROADS);
            celebrate(player, level, center, "§6§l[Мэр] §a«Все деревенские дороги аккуратно вымощены прочной брусчаткой и камнем!»");
        } else {
            player.sendSystemMessage(Component.literal("§c[Мэр] Недостаточно материалов для ремонта дорог (Нужно: " + cobbleCost + " Булыжника, " + gravelCost + " Гравия, " + emeraldCost + " Изумрудов)!"));
        }
    }

    /**
     * Counts stone bricks, cobblestone and their two stair kinds as road. Path and gravel do not
     * count, so the fill pass bridges only between paved or stone blocks.
     */
    private static boolean isRoad(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.is(Blocks.STONE_BRICKS) || s.is(Blocks.COBBLESTONE) || s.is(Blocks.STONE_BRICK_STAIRS) || s.is(Blocks.COBBLESTONE_STAIRS);
    }

    // --- BEAUTIFICATION (Красота) ---
    private static void executeBeautification(ServerPlayer player, ServerLevel level, BlockPos center) {
        // Both materials are checked before either is taken.
        if (has(player, Items.FLOWER_POT, 6) && has(player, Items.EMERALD, 6)) {
            consume(player, Items.FLOWER_POT, 6);
            consume(player, Items.EMERALD, 6);

            // Both cleanups run before new pots go in, so they only remove pots already present.
            // New pots sit on ledges under glass, never on bare grass, and never beside a door.
            cleanWildLawnPots(level, center);
            cleanDoorBlockingPots(level, center);

            int radius = 64;
            int placed = 0;
            List<BlockPos> potSpots = new ArrayList<>();

            // Ищем воздушные блоки под стеклянными панелями/окнами, 
            // но никогда не рядом с дверями!
            for (int dx = -radius; dx <= radius && placed < 10; dx++) {
                // The placed < 10 condition in both outer loops stops the search after ten pots.
                // The layer loop lacks that check but ends after its one placement because of the
                // break.
                for (int dz = -radius; dz <= radius && placed < 10; dz++) {
                    // Scans layers from 4 below to 12 above center, bottom first, so the lowest
                    // suitable ledge in a column is the one used.
                    for (int dy = -4; dy <= 12; dy++) {
                        BlockPos p = center.offset(dx, dy, dz);
                        BlockState bs = level.getBlockState(p);
                        
                        // Блок выше (окно)
                        BlockState above = level.getBlockState(p.above());
                        // Блок ПОД точкой (подоконник!)
                        BlockState below = level.getBlockState(p.below());

                        // Точка для цветка должна быть воздухом, стоять на подоконнике (досках/ступеньках/камне)
                        // и находиться под стеклом
                        boolean isWindowLedge = bs.isAir() && 
                                                (above.is(Blocks.GLASS_PANE) || above.is(Blocks.GLASS)) &&
                                                (below.is(BlockTags.PLANKS) || below.is(BlockTags.STAIRS) || 
                                                 below.is(Blocks.COBBLESTONE) || below.is(Blocks.STONE_BRICKS));
                        
                        // Экстра-проверка: не находится ли эта точка прямо рядом с дверью
                        boolean nearDoor = false;
                        // Only the four side neighbours at the spot's own height are checked for a
                        // door; doors above or below do not block a pot.
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            if (level.getBlockState(p.relative(dir)).getBlock() instanceof DoorBlock) {
                                nearDoor = true;
                                break;
                            }
                        }

                        if (isWindowLedge && !nearDoor) {
                            boolean tooClose = false;
                            for (BlockPos existing : potSpots) {
                                // 9.0 is 3 squared, so a pot closer than 3 blocks to one placed
                                // earlier in this call is skipped. Example: 2 over in x and 2 in z
                                // gives 4+4=8 and is skipped; 3 straight over gives 9 and is kept.
                                if (existing.distSqr(p) < 9.0) {
                                    tooClose = true;
                                    break;
                                }
                            }
                            if (!tooClose) {
                                level.setBlockAndUpdate(p, level.random.nextBoolean() ? 
                                                             Blocks.POTTED_CORNFLOWER.defaultBlockState() : 
                                                             Blocks.POTTED_POPPY.defaultBlockState());
                                potSpots.add(p);
                                placed++;
                                break; // Не больше одного горшка на вертикальную колонку
                            }
                        }
                    }
                }
            }

            // Recorded even when fewer than ten pots, or none, found a ledge.
            markDone(player, level, center, UPGRADE_BEAUTIFICATION);
            celebrate(player, level, center, "§6§l[Мэр] §a«Озеленение завершено! Подоконники домов украшены красивыми цветочными кашпо!»");
        } else {
            player.sendSystemMessage(Component.literal("§c[Мэр] Недостаточно декораций (Нужно: 6 Цветочных горшков, 6 Изумрудов)!"));
        }
    }

    // --- FACADES (Восстановление фасадов домов) ---
    private static void executeFacades(ServerPlayer player, ServerLevel level, BlockPos center) {
        // Planks of any wood count through the planks tag, so the 16 may be a mix of kinds.
        if (hasPlanks(player, 16) && has(player, Items.GLASS_PANE, 8) && has(player, Items.EMERALD, 8)) {
            consumePlanks(player, 16);
            consume(player, Items.GLASS_PANE, 8);
            consume(player, Items.EMERALD, 8);

            // Dirt in and around houses is turned into planks or removed before the stone
            // restoration pass.
            cleanHouseRoofsAndInteriors(level, center);

            int radius = 64;
            
            // Covers 129 by 129 columns from 4 below to 12 above center. Every cracked stone brick
            // becomes stone bricks and every mossy cobblestone becomes cobblestone, with no cap on
            // how many change.
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos col = center.offset(dx, 0, dz);
                    
                    for (int dy = -4; dy <= 12; dy++) {
                        BlockPos p = col.above(dy);
                        BlockState s = level.getBlockState(p);
                        
                        // Реставрируем потрепанные временем каменные фасады
                        if (s.is(Blocks.CRACKED_STONE_BRICKS)) {
                            level.setBlockAndUpdate(p, Blocks.STONE_BRICKS.defaultBlockState());
                        } else if (s.is(Blocks.MOSSY_COBBLESTONE)) {
                            level.setBlockAndUpdate(p, Blocks.COBBLESTONE.defaultBlockState());
                        }
                    }
                }
            }

            markDone(player, level, center, UPGRADE_FACADES);
            celebrate(player, level, center, "§6§l[Мэр] §a«Фасады домов обновлены! Поселение сияет чистотой и порядком!»");
        } else {
            player.sendSystemMessage(Component.literal("§c[Мэр] Недостаточно стройматериалов для фасадов (Нужно: 16 Досок, 8 Стеклянных панелей, 8 Изумрудов)!"));
        }
    }

    /**
     * Returns true as soon as any block from 10 below to 25 above col is planks, stairs, a door, a
     * bed, glass or a glass pane.
     */
    private static boolean hasBuildingInColumn(ServerLevel level, BlockPos col) {
        for (int dy = -10; dy <= 25; dy++) {
            BlockState s = level.getBlockState(col.above(dy));
            if (s.is(BlockTags.PLANKS) || s.is(BlockTags.STAIRS) || s.is(BlockTags.DOORS) || 
                s.is(BlockTags.BEDS) || s.is(Blocks.GLASS) || s.is(Blocks.GLASS_PANE) ||
                s.getBlock() instanceof DoorBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans a 161 by 161 square across 36 layers, from 10 below to 25 above center, for
     * dirt-family blocks other than grass. Such a block with a door or bed on a side is removed.
     * One beside stairs, or beside both planks and glass, is removed when at least two of its
     * sides are air and otherwise becomes oak planks. Any other dirt stays.
     */
    private static void cleanHouseRoofsAndInteriors(ServerLevel level, BlockPos center) {
        int radius = 80;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -10; dy <= 25; dy++) {
                    BlockPos p = col.above(dy);
                    BlockState s = level.getBlockState(p);
                    
                    // The dirt tag holds grass too; grass is the ground, not stray dirt.
                    if ((s.is(BlockTags.DIRT) && !s.is(Blocks.GRASS_BLOCK)) || s.is(Blocks.DIRT) || s.is(Blocks.COARSE_DIRT) || s.is(Blocks.ROOTED_DIRT)) {
                        boolean nearPlanks = false;
                        boolean nearStairs = false;
                        boolean nearDoors = false;
                        boolean nearGlass = false;
                        boolean nearBed = false;
                        // Only the sides count: ground under a door, bed or stair holds it up.
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            BlockState adj = level.getBlockState(p.relative(dir));
                            if (adj.is(BlockTags.PLANKS)) nearPlanks = true;
                            if (adj.is(BlockTags.STAIRS)) nearStairs = true;
                            if (adj.is(BlockTags.DOORS)) nearDoors = true;
                            if (adj.is(Blocks.GLASS) || adj.is(Blocks.GLASS_PANE)) nearGlass = true;
                            if (adj.is(BlockTags.BEDS)) nearBed = true;
                        }
                        
                        // Землю, примыкающую к дверям или кроватям, удаляем
                        if (nearDoors || nearBed) {
                            level.removeBlock(p, false);
                            continue;
                        }

                        // Если грязь в зоне крыши дома или внутри его стен (рядом со ступеньками или с досками и стеклом)
                        if (nearStairs || (nearPlanks && nearGlass)) {
                            int airNeighbors = 0;
                            for (Direction d : Direction.Plane.HORIZONTAL) {
                                if (level.getBlockState(p.relative(d)).isAir()) airNeighbors++;
                            }
                            // Example: dirt beside a stair with air on two sides is removed, while
                            // the same dirt with only one air side becomes oak planks.
                            if (airNeighbors >= 2) {
                                // Грязь в проеме (внутри дома) или в небольшой трещине -> удаляем, чтобы появился пол/проем
                                level.removeBlock(p, false);
                            } else {
                                // Грязь на поверхности стены/пола -> заменяем ровно на доски!
                                level.setBlockAndUpdate(p, Blocks.OAK_PLANKS.defaultBlockState());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes cornflower, dandelion and poppy pots within 80 columns, from 10 below to 20 above
     * center, that have a door on any side at the same height. Other potted plants are left alone.
     */
    private static void cleanDoorBlockingPots(ServerLevel level, BlockPos center) {
        int radius = 80;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -10; dy <= 20; dy++) {
                    BlockPos p = col.above(dy);
                    BlockState s = level.getBlockState(p);
                    if (s.is(Blocks.POTTED_CORNFLOWER) || s.is(Blocks.POTTED_DANDELION) || s.is(Blocks.POTTED_POPPY)) {
                        // Если цветочный горшок стоит вплотную к двери — удаляем!
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            BlockState adj = level.getBlockState(p.relative(dir));
                            if (adj.getBlock() instanceof DoorBlock) {
                                level.removeBlock(p, false);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every street urn in the area with a door anywhere in a 7 by 7 box around it, from
     * one block below to two above. The nearDoor conditions in the loops end the box scan at the
     * first door.
     */
    private static void cleanMisplacedUrns(ServerLevel level, BlockPos center) {
        int radius = 80;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -10; dy <= 20; dy++) {
                    BlockPos p = col.above(dy);
                    if (level.getBlockState(p).is(ModBlocks.STREET_URN.get())) {
                        // Если рядом с урной (до 3 блоков) есть дверь — удаляем мусорку
                        boolean nearDoor = false;
                        for (int rx = -3; rx <= 3 && !nearDoor; rx++) {
                            for (int rz = -3; rz <= 3 && !nearDoor; rz++) {
                                for (int ry = -1; ry <= 2 && !nearDoor; ry++) {
                                    if (level.getBlockState(p.offset(rx, ry, rz)).getBlock() instanceof DoorBlock) {
                                        nearDoor = true;
                                    }
                                }
                            }
                        }
                        if (nearDoor) {
                            level.removeBlock(p, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns stone brick and cobblestone stairs into plain stone bricks when the block the stair
     * faces is solid and the block under that one is not air. Stairs of other materials are never
     * touched.
     */
    private static void cleanChaoticStairs(ServerLevel level, BlockPos center) {
        int radius = 96;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -16; dy <= 20; dy++) {
                    BlockPos p = col.above(dy);
                    BlockState s = level.getBlockState(p);
                    if (s.is(Blocks.STONE_BRICK_STAIRS) || s.is(Blocks.COBBLESTONE_STAIRS)) {
                        Direction facing = s.getValue(StairBlock.FACING);
                        // Если спереди твёрдый блок, а под ним не воздух — ступенька упирается в стену
                        if (!level.getBlockState(p.relative(facing).below()).isAir() && 
                            level.getBlockState(p.relative(facing)).isSolid()) {
                            // Убираем хаотические ступени и заменяем ровно на каменный кирпич
                            level.setBlockAndUpdate(p, Blocks.STONE_BRICKS.defaultBlockState());
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds oak fences on grass in a 145 by 145 area across 29 layers. It removes each one that
     * has no path, cobblestone, stone brick or gravel in the 5 by 5 square around the grass below
     * it. Only the base fence is found this way, since upper fences stand on fences.
     */
    private static void cleanStrayLawnPosts(ServerLevel level, BlockPos center) {
        int radius = 72;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -12; dy <= 16; dy++) {
                    BlockPos p = col.above(dy);
                    if (level.getBlockState(p).is(Blocks.OAK_FENCE) && level.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)) {
                        // Убираем столбы на газоне, рядом с которыми нет дороги
                        boolean nearRoad = false;
                        for (int rx = -2; rx <= 2; rx++) {
                            for (int rz = -2; rz <= 2; rz++) {
                                BlockState bs = level.getBlockState(p.below().offset(rx, 0, rz));
                                if (bs.is(Blocks.DIRT_PATH) || bs.is(Blocks.COBBLESTONE) || bs.is(Blocks.STONE_BRICKS) || bs.is(Blocks.GRAVEL)) {
                                    nearRoad = true; break;
                                }
                            }
                            if (nearRoad) break;
                        }
                        if (!nearRoad) {
                            level.removeBlock(p, false);
                            // The upper parts are removed only when they match the
                            // two-fence-and-lantern post shape, so other blocks above a lone fence
                            // stay.
                            if (level.getBlockState(p.above()).is(Blocks.OAK_FENCE)) level.removeBlock(p.above(), false);
                            if (level.getBlockState(p.above(2)).is(Blocks.LANTERN)) level.removeBlock(p.above(2), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes cornflower, dandelion and poppy pots that stand on grass or dirt under open sky,
     * within 72 columns and from 12 below to 16 above center. Pots on ledges or under a roof stay.
     */
    private static void cleanWildLawnPots(ServerLevel level, BlockPos center) {
        int radius = 72;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -12; dy <= 16; dy++) {
                    BlockPos p = col.above(dy);
                    BlockState bs = level.getBlockState(p);
                    if (bs.is(Blocks.POTTED_CORNFLOWER) || bs.is(Blocks.POTTED_DANDELION) || bs.is(Blocks.POTTED_POPPY)) {
                        BlockState below = level.getBlockState(p.below());
                        if (below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT)) {
                            if (level.canSeeSky(p)) {
                                level.removeBlock(p, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every street urn in a 9 by 9 by 7 box around center, so no urn is left standing
     * right at the mayor's position.
     */
    private static void cleanMistakenMayorDecorations(ServerLevel level, BlockPos center) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState bs = level.getBlockState(p);
                    if (bs.is(ModBlocks.STREET_URN.get())) {
                        level.removeBlock(p, false);
                    }
                }
            }
        }
    }

    /**
     * Over 193 by 193 columns and 36 layers, removes cobblestone or plain dirt that has leaves in
     * one of the three blocks above it. Otherwise it removes the block when a door or bed is on
     * one of its sides and the block below is solid. Both the well and road upgrades call it
     * before placing anything.
     */
    private static void cleanAccidentalFills(ServerLevel level, BlockPos center) {
        // Очищаем случайные блоки булыжника и земли у домов и под листвой
        int radius = 96;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos col = center.offset(dx, 0, dz);
                for (int dy = -10; dy <= 25; dy++) {
                    BlockPos p = col.above(dy);
                    BlockState bs = level.getBlockState(p);
                    if (bs.is(Blocks.COBBLESTONE) || bs.is(Blocks.DIRT)) {
                        // Есть ли листва в трёх блоках над этим блоком
                        boolean underLeaves = level.getBlockState(p.above()).is(BlockTags.LEAVES) ||
                                              level.getBlockState(p.above(2)).is(BlockTags.LEAVES) ||
                                              level.getBlockState(p.above(3)).is(BlockTags.LEAVES);
                        if (underLeaves) {
                            // Мусорный блок под листвой удаляем, саму листву не трогаем
                            level.removeBlock(p, false);
                            continue;
                        }

                        boolean nearBedOrDoor = false;
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            BlockState adj = level.getBlockState(p.relative(dir));
                            if (adj.getBlock() instanceof DoorBlock || adj.is(BlockTags.BEDS)) {
                                nearBedOrDoor = true;
                                break;
                            }
                        }
                        if (nearBedOrDoor && level.getBlockState(p.below()).isSolid()) {
                            // Очищаем случайно оставленный рядом с кроватью или дверью мусор!
                            level.removeBlock(p, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both sounds go to all nearby players, since a null player excludes no one. The 40 particles
     * spread around the block at pos, and the message goes only to the acting player.
     */
    private static void celebrate(ServerPlayer player, ServerLevel level, BlockPos pos, String message) {
        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.2f, 1.0f);
        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 40, 1.5, 1.0, 1.5, 0.1);
        player.sendSystemMessage(Component.literal(message));
    }

    /**
     * countItem sums the item across the whole inventory, so stacks spread over several slots add
     * up.
     */
    private static boolean has(ServerPlayer player, Item item, int count) {
        return player.getInventory().countItem(item) >= count;
    }

    /**
     * Sums stacks of any plank kind rather than one item, so mixed wood types together reach the
     * count.
     */
    private static boolean hasPlanks(ServerPlayer player, int count) {
        int total = 0;
        // Every slot, the off hand too, as consumePlanks takes from them all.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(ItemTags.PLANKS)) total += s.getCount();
        }
        return total >= count;
    }

    /**
     * Takes from slots in index order until count is used up. Callers check has first, so the
     * early return is normally reached; if less was held, everything found is taken and the method
     * returns without notice.
     */
    private static void consume(ServerPlayer player, Item item, int count) {
        int left = count;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
                if (left <= 0) return;
            }
        }
    }

    /**
     * Works like consume but matches by the planks tag, so it may draw from several wood kinds in
     * slot order. Example: 10 oak in slot 0 and 12 spruce in slot 3 leave 6 spruce after taking
     * 16.
     */
    private static void consumePlanks(ServerPlayer player, int count) {
        int left = count;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ItemTags.PLANKS)) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
                if (left <= 0) return;
            }
        }
    }
}
