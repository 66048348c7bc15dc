package me.jalnoro.prosperity.entity;

import me.jalnoro.prosperity.core.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible, immovable seat inside a cardboard box block. It extends Boat only for riding and
 * skips boat physics, and lives only while the box occupies its block position.
 */
public class CardboardSeatEntity extends Boat {
    public CardboardSeatEntity(EntityType<? extends Boat> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setInvisible(true);
        this.setInvulnerable(true);
        this.setNoGravity(true);
    }

    @Override
    public Item getDropItem() {
        return Items.AIR; // Не падает как предмет при удалении
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public void tick() {
        // Только базовый тик сущности, без физики лодки
        this.baseTick();

        // Обнуляем скорость, чтобы сиденье оставалось на месте
        this.setDeltaMovement(Vec3.ZERO);

        // Removal is decided on the server only. Discarding there also removes the entity on
        // clients.
        if (!this.level().isClientSide) {
            BlockPos pos = this.blockPosition();
            // Checks the block at the seat's own position, so the seat has to be spawned inside
            // the box.
            if (!this.level().getBlockState(pos).is(ModBlocks.CARDBOARD_BOX.get())) {
                // Если коробка исчезла, высаживаем пассажиров и удаляемся
                this.ejectPassengers();
                this.discard();
                return;
            }

            // Если пассажиров нет и прошло больше 40 тиков, самоуничтожаемся
            if (this.getPassengers().isEmpty()) {
                // The 40-tick grace period (2 seconds at 20 ticks per second) gives a rider time
                // to mount after spawning.
                if (this.tickCount > 40) {
                    this.discard();
                }
            }
        }
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity entity, EntityDimensions dimensions, float partialTick) {
        // Регулируем точку посадки: у жителей глаза выше, поэтому смещаем ниже,
        // чтобы жители сидели визуально так же глубоко, как Стив.
        if (entity instanceof Villager) {
            return new Vec3(0, -0.42, 0);
        }

        // Стив сидит компактно
        return new Vec3(0, 0.08, 0);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Выкидываем наездника наверх из коробки, чтобы не застрял в полу
        return new Vec3(this.getX(), this.getY() + 0.25, this.getZ());
    }

    @Override
    public boolean shouldRiderSit() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false; // Не позволяем сиденью сдвигаться
    }

    @Override
    public boolean isPickable() {
        return false; // Сиденье нельзя выбрать или ударить
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return false; // Отключаем столкновения с сущностями
    }

    @Override
    public boolean canBeCollidedWith() {
        return false; // Другие сущности не сталкиваются с сиденьем
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // PASS stops the boat's default click handling from mounting players on the seat.
        return InteractionResult.PASS;
    }
}
