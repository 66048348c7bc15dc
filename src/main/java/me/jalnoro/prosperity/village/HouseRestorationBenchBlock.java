/*
 * Implements a bench block, facing horizontally and backed by a block entity, for restoring
 * damaged village houses through a menu. populateDamagedBlocks fills the block entity's
 * damaged-block list. It first tries a VillageDisasterManager record near the bench; without one
 * it scans nearby blocks for weathered variants and pairs each with a state to restore. Placing
 * the bench fills the list and tells the placer when damage was found. Removing an unrestored
 * bench writes its list back as a record that a bench placed nearby can read. Right-clicking on
 * the server requires the position to be inside a village structure, fills an empty list and opens
 * the menu with the bench position in the buffer.
 */
package me.jalnoro.prosperity.village;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class HouseRestorationBenchBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * The codec that codec() returns, built by simpleCodec from the properties constructor.
     */
    public static final MapCodec<HouseRestorationBenchBlock> CODEC = simpleCodec(HouseRestorationBenchBlock::new);
    private static final Component CONTAINER_TITLE = Component.translatable("container.prosperity.house_restoration");

    public HouseRestorationBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placing player, opposite the direction they are looking.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HouseRestorationBlockEntity(pos, state);
    }

    /**
     * A list that already has entries is left alone, so repeated calls never add duplicates. A
     * saved record takes priority over the scan, and each entry is copied as position and the
     * state to put back.
     */
    public static void populateDamagedBlocks(Level level, BlockPos pos, HouseRestorationBlockEntity be) {
        if (be.getDamagedCount() > 0) return;
        VillageDisasterManager.DamagedHouseRecord rec = VillageDisasterManager.getRecordNear(pos);
        if (rec != null && !rec.damagedBlocks.isEmpty()) {
            for (java.util.Map.Entry<BlockPos, BlockState> entry : rec.damagedBlocks.entrySet()) {
                be.addDamagedBlock(entry.getKey(), entry.getValue());
            }
            return;
        }
        // The scan needs a ServerLevel and covers 15 × 15 columns from 2 below to 6 above, 2025
        // positions. A cobweb is restored to air, iron bars to a glass pane, mossy cobblestone to
        // cobblestone and cracked stone bricks to stone bricks.
        if (level instanceof ServerLevel serverLevel) {
            int radius = 7;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    for (int dy = -2; dy <= 6; dy++) {
                        BlockPos p = pos.offset(dx, dy, dz);
                        BlockState s = serverLevel.getBlockState(p);
                        if (s.is(net.minecraft.world.level.block.Blocks.COBWEB)) {
                            be.addDamagedBlock(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
                        } else if (s.is(net.minecraft.world.level.block.Blocks.IRON_BARS)) {
                            be.addDamagedBlock(p, net.minecraft.world.level.block.Blocks.GLASS_PANE.defaultBlockState());
                        } else if (s.is(net.minecraft.world.level.block.Blocks.MOSSY_COBBLESTONE)) {
                            be.addDamagedBlock(p, net.minecraft.world.level.block.Blocks.COBBLESTONE.defaultBlockState());
                        } else if (s.is(net.minecraft.world.level.block.Blocks.CRACKED_STONE_BRICKS)) {
                            be.addDamagedBlock(p, net.minecraft.world.level.block.Blocks.STONE_BRICKS.defaultBlockState());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable net.minecraft.world.entity.LivingEntity placer, net.minecraft.world.item.ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Filled only on the server. A message goes out only when damage was found and the placer
        // is a ServerPlayer.
        if (!level.isClientSide()) {
            if (level.getBlockEntity(pos) instanceof HouseRestorationBlockEntity be) {
                populateDamagedBlocks(level, pos, be);
                if (be.getDamagedCount() > 0 && placer instanceof ServerPlayer sp) {
                    sp.sendSystemMessage(Component.literal("§6[Стол реставрации] §aОбнаружены повреждения здания! Нажмите ПКМ по столу для восстановления дома."));
                }
            }
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips state changes that keep the same block, such as a facing change, so the block
        // entity and its list survive them. super.onRemove runs only when the block really
        // changes.
        if (!state.is(newState.getBlock())) {
            if (!level.isClientSide()) {
                if (level.getBlockEntity(pos) instanceof HouseRestorationBlockEntity be) {
                    // A record is saved only for a bench that holds damage and is not yet
                    // restored. It is keyed by the bench position, so getRecordNear can hand the
                    // same list to a bench placed there again.
                    if (!be.isRestored() && be.getDamagedCount() > 0 && level instanceof ServerLevel serverLevel) {
                        VillageDisasterManager.DamagedHouseRecord rec = new VillageDisasterManager.DamagedHouseRecord(pos, serverLevel);
                        for (HouseRestorationBlockEntity.DamagedEntry entry : be.getDamagedBlocks()) {
                            rec.damagedBlocks.put(entry.pos(), entry.originalState());
                        }
                        VillageDisasterManager.addRecord(pos, rec);
                    }
                }
            }
            super.onRemove(state, level, pos, newState, isMoving);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Reports SUCCESS on the client so the hand swings, while all checks and the menu stay on
        // the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // getAllStructuresAt returns the structures whose bounds contain the bench. A
            // structure counts as a village if its holder is in the VILLAGE tag or its type's
            // string contains "village".
            java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> structures = serverPlayer.serverLevel().structureManager().getAllStructuresAt(pos);
            boolean inVillage = false;
            for (java.util.Map.Entry<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> entry : structures.entrySet()) {
                net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure> structureHolder = serverPlayer.serverLevel().registryAccess()
                        .registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE)
                        .wrapAsHolder(entry.getKey());
                if (structureHolder.is(net.minecraft.tags.StructureTags.VILLAGE) || entry.getKey().type().toString().contains("village")) {
                    inVillage = true;
                    break;
                }
            }

            if (!inVillage) {
                serverPlayer.sendSystemMessage(Component.literal("§c[Стол реставрации] Этот стол предназначен только для разрушенных зданий в деревнях!").withStyle(net.minecraft.ChatFormatting.RED));
                // Outside any village the menu is refused with FAIL.
                return InteractionResult.FAIL;
            }

            // If no block entity is at the position, these checks are skipped and the menu still
            // opens.
            if (level.getBlockEntity(pos) instanceof HouseRestorationBlockEntity be) {
                if (be.isRestored()) {
                    serverPlayer.sendSystemMessage(Component.literal("§a[Стол реставрации] Этот дом уже полностью отреставрирован и не требует ремонта!").withStyle(net.minecraft.ChatFormatting.GREEN));
                    return InteractionResult.CONSUME;
                }
                
                // An empty list is filled again here, so damage or a record that appeared after
                // placement is picked up on first use.
                if (be.getDamagedCount() == 0) {
                    populateDamagedBlocks(level, pos, be);
                }

                // A list that is still empty after the scan means an intact building, so no menu
                // is opened.
                if (be.getDamagedCount() == 0) {
                    serverPlayer.sendSystemMessage(Component.literal("§a[Стол реставрации] Это здание целое и не требует ремонта!").withStyle(net.minecraft.ChatFormatting.GREEN));
                    return InteractionResult.CONSUME;
                }
            }

            // The buffer carries the bench position to the client side when the menu opens.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new HouseRestorationMenu(containerId, playerInventory, pos),
                    CONTAINER_TITLE
            ), buf -> {
                buf.writeBlockPos(pos);
            });
        }

        // The server returns CONSUME, including for a player that is not a ServerPlayer.
        return InteractionResult.CONSUME;
    }
}
