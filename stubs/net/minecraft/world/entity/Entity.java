// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.Tag;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static int nextId = 1;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean customNameVisible, invisible, invulnerable, noGravity, shiftKeyDown;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    // Data attachments; never copied to the client copy.
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public SynchedEntityData getEntityData() { return entityData; }
    public int getId() { return id; }
    /** The host gives a client copy its server entity's id. */
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // --- position, rotation, box ---
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /** The height at a fraction of the entity's height. */
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + getEyeHeight(); }
    /**
     * Always 85% of the height; the game reads eye height from the dimensions, which a type may
     * set otherwise.
     */
    public float getEyeHeight() { return type.getDimensions().height() * 0.85F; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getBbWidth() { return type.getDimensions().width(); }
    public float getBbHeight() { return type.getDimensions().height(); }
    public AABB getBoundingBox() { return bb; }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        double w = getBbWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Unit vector the entity faces, from its yaw and pitch in degrees. */
    public Vec3 getLookAngle() {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /** In water when the fluid at the entity's block is water. */
    public boolean isInWater() { return !level.getFluidState(blockPosition()).isEmpty(); }
    public boolean isInWaterRainOrBubble() { return isInWater() || level.isRainingAt(blockPosition()); }

    // --- flags ---
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean b) { invisible = b; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    /**
     * Ignores the source; in the game, sources that bypass invulnerability and creative players'
     * attacks still hurt an invulnerable entity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    /**
     * The game also refuses an entity riding the same vehicle; this stub does not check that.
     */
    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith(); }
    public boolean shouldRiderSit() { return true; }
    public boolean isAlive() { return !isRemoved(); }

    // --- tags and names ---
    public Set<String> getTags() { return tags; }
    /**
     * No cap here; the game refuses a new tag once an entity has 1024.
     */
    public boolean addTag(String tag) { return tags.add(tag); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean b) { customNameVisible = b; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    /**
     * Plain name only; the game also applies team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }

    // --- riding ---
    public List<Entity> getPassengers() { return passengers; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }

    public boolean startRiding(Entity v) { return startRiding(v, false); }

    /**
     * force is ignored: the game, unless forced, also asks canRide and canAddPassenger, and
     * refuses a vehicle that rides this entity.
     */
    public boolean startRiding(Entity v, boolean force) {
        if (v == this || v.isRemoved() || isRemoved()) return false;
        if (vehicle != null) stopRiding();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    public void positionRider(Entity p) {
        Vec3 a = getPassengerAttachmentPoint(p, p.getType().getDimensions(), 1.0F);
        p.setPos(x + a.x, y + a.y, z + a.z);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0, getBbHeight(), 0);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, bb.maxY, z);
    }

    // --- removal ---
    public enum RemovalReason { KILLED, DISCARDED }

    public void remove(RemovalReason reason) {
        ejectPassengers();
        stopRiding();
        removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }

    // --- ticking and acts ---
    public void tick() { baseTick(); }

    /** A rider's tick, run after its vehicle's. */
    public void rideTick() { tick(); }

    /** Counts the tick and keeps a rider on its vehicle. */
    public void baseTick() {
        // The game's baseTick also handles fire, water, lava and portals, none of which happens
        // here.
        tickCount++;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding(); else vehicle.positionRider(this);
        }
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always plays in the neutral source; the game skips silent entities and uses the entity's
        // own sound source.
        level.playSound(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    // --- NeoForge extras: persistent data and attachments ---
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> t) {
        return (T) attachments.computeIfAbsent(t, k -> t.createDefault());
    }
    public <T> T getData(Supplier<AttachmentType<T>> t) { return getData(t.get()); }
    public boolean hasData(AttachmentType<?> t) { return attachments.containsKey(t); }
    public boolean hasData(Supplier<? extends AttachmentType<?>> t) { return hasData(t.get()); }
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> t, T value) { return (T) attachments.put(t, value); }
    public <T> T setData(Supplier<AttachmentType<T>> t, T value) { return setData(t.get(), value); }

    // --- saving ---
    @SuppressWarnings("unchecked")
    /** Writes position, rotation, UUID, name, tags, flags, persistent data and attachments, then the subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The game saves position, motion and rotation as lists under Pos, Motion and Rotation;
        // here they use separate keys and motion is not saved.
        tag.putDouble("X", x); tag.putDouble("Y", y); tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot); tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("NoGravity", noGravity);
        CompoundTag t = new CompoundTag();
        // Tags go in as a compound of true flags; the game saves a list of strings.
        for (String s : tags) t.putBoolean(s, true);
        tag.put("Tags", t);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag att = new CompoundTag();
        attachments.forEach((k, v) -> {
            Tag written = ((AttachmentType<Object>) k).write(v);
            if (written != null) att.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(k).toString(), written);
        });
        tag.put("neoforge:attachments", att);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        tags.clear();
        tags.addAll(tag.getCompound("Tags").getAllKeys());
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        CompoundTag att = tag.getCompound("neoforge:attachments");
        attachments.clear();
        for (String k : att.getAllKeys()) {
            AttachmentType<?> t = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(k));
            if (t != null) attachments.put(t, t.read(att.get(k)));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
