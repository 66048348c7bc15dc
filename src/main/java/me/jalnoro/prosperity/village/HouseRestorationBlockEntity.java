/*
 * Records the blocks of a damaged house together with their original states. On one call on the
 * server, it puts those blocks back, removes the bench this entity sits in, and spawns a villager
 * with preset stats. Other code fills the record through addDamagedBlock and addCobweb before
 * restoreHouse runs. The damaged list, the cobweb positions and the restored flag are written to
 * NBT on save and read back on load, and the same tag is sent to clients as the block entity
 * update.
 */
package me.jalnoro.prosperity.village;

import java.util.ArrayList;
import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlockEntities;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class HouseRestorationBlockEntity extends BlockEntity {

    /**
     * One block to restore: its position and the exact state that restoreHouse writes back,
     * including properties such as door half and facing.
     */
    public record DamagedEntry(BlockPos pos, BlockState originalState) {}

    /**
     * Kept in insertion order, and restoreHouse replays it in that order. Duplicates are kept, so
     * a position listed twice is simply written twice.
     */
    private final List<DamagedEntry> damagedBlocks = new ArrayList<>();
    /**
     * Saved and loaded with the entity, but restoreHouse clears cobwebs by scanning the area
     * rather than by reading this list.
     */
    private final List<BlockPos> addedCobwebs = new ArrayList<>();
    /**
     * Once true, restoreHouse does nothing, so a house is restored at most once, even across a
     * save and reload.
     */
    private boolean isRestored = false;

    public HouseRestorationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOUSE_RESTORATION.get(), pos, state);
    }

    /**
     * Copies the position with immutable() so a mutable cursor passed in by the caller cannot
     * shift the stored entry later; setChanged marks the entity for saving.
     */
    public void addDamagedBlock(BlockPos pos, BlockState originalState) {
        this.damagedBlocks.add(new DamagedEntry(pos.immutable(), originalState));
        this.setChanged();
    }

    public void addCobweb(BlockPos pos) {
        this.addedCobwebs.add(pos.immutable());
        this.setChanged();
    }

    public int getDamagedCount() {
        return damagedBlocks.size();
    }

    public List<DamagedEntry> getDamagedBlocks() {
        return damagedBlocks;
    }

    public boolean isRestored() {
        return isRestored;
    }

    public void setRestored(boolean restored) {
        this.isRestored = restored;
        this.setChanged();
    }

    /**
     * Needs a ServerLevel because it sends particles and spawns the villager. The flag is set
     * before any world change, so a repeated call returns at once.
     */
    public void restoreHouse(ServerLevel level) {
        if (isRestored) return;
        isRestored = true;

        // Очистка локальной зоны от паутины и железных решеток перед восстановлением
        BlockPos.betweenClosedStream(worldPosition.offset(-8, -2, -8), worldPosition.offset(8, 9, 8))
                .forEach(checkPos -> {
                    BlockState bs = level.getBlockState(checkPos);
                    // The scanned box includes both corners: 17 by 12 by 17 blocks, 3468
                    // positions, from 2 below to 9 above the bench. Every cobweb or iron bar in it
                    // becomes air, whether or not this entity recorded it.
                    if (bs.is(Blocks.COBWEB) || bs.is(Blocks.IRON_BARS)) {
                        level.setBlockAndUpdate(checkPos, Blocks.AIR.defaultBlockState());
                    }
                });

        // Восстановление всех сломанных блоков в исходное состояние
        for (DamagedEntry entry : damagedBlocks) {
            BlockState orig = entry.originalState();
            BlockPos pos = entry.pos();

            // A door is two blocks, and a recorded entry may hold either half. Both branches
            // rebuild the pair from the one stored state by flipping HALF, so a single entry
            // restores the whole door.
            if (orig.getBlock() instanceof DoorBlock) {
                if (orig.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                    BlockState lower = orig;
                    BlockState upper = orig.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
                    // Нижняя половина ставится без обновления соседей (флаг 2), верхняя — с полным обновлением
                    level.setBlock(pos, lower, 2);
                    // The upper half goes in second with flag 3, so the neighbour updates it
                    // causes find both halves already present. Example: a lower half recorded at y
                    // 64 gives lower at 64 and upper at 65.
                    level.setBlock(pos.above(), upper, 3);
                } else if (orig.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                    // An upper half was recorded, so the lower half is rebuilt one block below.
                    // Example: stored at y 65 gives lower at 64 and upper at 65, placed in the
                    // same order as above.
                    BlockState lower = orig.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
                    BlockState upper = orig;
                    level.setBlock(pos.below(), lower, 2);
                    level.setBlock(pos, upper, 3);
                }
            } else {
                // Any other block returns to its stored state with the usual full update.
                level.setBlockAndUpdate(pos, orig);
            }
        }

        // Анимация над рабочей скамейкой
        BlockPos benchPos = this.worldPosition;
        
        // Убираем сам стол ремонтника
        level.setBlockAndUpdate(benchPos, Blocks.AIR.defaultBlockState());

        // Праздничные звуки
        level.playSound(null, benchPos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.2F, 1.0F);
        // Sounds are played with a null player, so every nearby client hears them, including
        // whoever triggered the restoration.
        level.playSound(null, benchPos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8F, 1.2F);
        level.playSound(null, benchPos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 0.9F);

        // Праздничные частицы фейерверков и тотемов
        level.sendParticles(ParticleTypes.FIREWORK, 
                benchPos.getX() + 0.5, benchPos.getY() + 3.0, benchPos.getZ() + 0.5, 
                40, 1.2D, 1.0D, 1.2D, 0.1D);
        // The firework burst is centred 3 blocks above the bench and the totem cloud 1.2 blocks
        // above it. Each call takes a count, a spread on each axis and a speed.
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, 
                benchPos.getX() + 0.5, benchPos.getY() + 1.2, benchPos.getZ() + 0.5, 
                30, 0.8D, 0.5D, 0.8D, 0.1D);

        // Спавн "спасенного" жителя
        Villager villager = EntityType.VILLAGER.create(level);
        // If create returns null, no villager appears, but the blocks are still restored and the
        // bench still removed.
        if (villager != null) {
            // Placed at the centre of the former bench block, which is air by this point.
            villager.moveTo(benchPos.getX() + 0.5, benchPos.getY(), benchPos.getZ() + 0.5, 0.0f, 0.0f);
            
            // Задаем кастомным характеристикам начальные очки
            VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
            // The stats attachment is filled before addFreshEntity, so the villager enters the
            // world already holding these values.
            stats.setCompletedQuests(2);
            stats.setPhysicalStrength(25);
            stats.setIntellect(25);

            // Спавним в мир
            level.addFreshEntity(villager);
            
            // VFX спавна NPC
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, 
                    villager.getX(), villager.getY() + 1.2, villager.getZ(), 
                    25, 0.5D, 0.5D, 0.5D, 0.05D);
        }
    }

    /**
     * Writes isRestored, a "damaged" list of compounds each with a packed "pos" long and a "state"
     * compound, and a "cobwebs" list of compounds each with a "pos" long. loadAdditional reads
     * these same keys.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("isRestored", isRestored);

        ListTag damagedList = new ListTag();
        for (DamagedEntry entry : damagedBlocks) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putLong("pos", entry.pos().asLong());
            entryTag.put("state", NbtUtils.writeBlockState(entry.originalState()));
            damagedList.add(entryTag);
        }
        tag.put("damaged", damagedList);

        ListTag webList = new ListTag();
        for (BlockPos webPos : addedCobwebs) {
            CompoundTag webTag = new CompoundTag();
            webTag.putLong("pos", webPos.asLong());
            webList.add(webTag);
        }
        tag.put("cobwebs", webList);
    }

    /**
     * Both lists are cleared before reading, so a reload never appends to stale entries. Missing
     * keys give empty lists and false for the flag, so an entity saved without data loads as
     * unrestored with nothing to repair.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.isRestored = tag.getBoolean("isRestored");

        damagedBlocks.clear();
        // Entries of any type other than a compound are not read.
        ListTag damagedList = tag.getList("damaged", Tag.TAG_COMPOUND);
        // Block states are resolved against the block registry from the provider; lookupOrThrow
        // throws if that registry is absent.
        HolderLookup.RegistryLookup<Block> blockLookup = registries.lookupOrThrow(Registries.BLOCK);
        for (int i = 0; i < damagedList.size(); i++) {
            CompoundTag entryTag = damagedList.getCompound(i);
            // BlockPos.of unpacks the long written by asLong, giving back the same coordinates.
            BlockPos p = BlockPos.of(entryTag.getLong("pos"));
            BlockState s = NbtUtils.readBlockState(blockLookup, entryTag.getCompound("state"));
            damagedBlocks.add(new DamagedEntry(p, s));
        }

        addedCobwebs.clear();
        ListTag webList = tag.getList("cobwebs", Tag.TAG_COMPOUND);
        for (int i = 0; i < webList.size(); i++) {
            CompoundTag webTag = webList.getCompound(i);
            addedCobwebs.add(BlockPos.of(webTag.getLong("pos")));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Builds the client update tag from saveAdditional, so clients receive the damaged list, the
     * cobwebs and the flag, the same data that goes to disk. getUpdatePacket above wraps this tag.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }
}
