// Stand-in for the game's launcher, its loop and the player's hands: starts a world with the mods, ticks it and acts as the player.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * One single-player world: a logical server and a logical client in this JVM. Each of the
 * player's acts first lets the client catch up with what the server changed.
 */
public final class Game {
    /** Stone up to y=62, grass at y=63, air above. */
    public static final Function<BlockPos, BlockState> FLAT = pos -> pos.getY() < 63 ? Blocks.STONE.defaultBlockState()
            : pos.getY() == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();
    public final Commands commands = new Commands();
    private final List<Component> chat = new ArrayList<>();
    private int serverRead, clientRead;
    private AbstractVillager.TradeScreen trade;

    private Game() throws Exception {
        server = new MinecraftServer(0L);
        level = server.overworld();
        level.setTerrain(FLAT);
        Loader.loadAdvancements(server.getAdvancements());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        player = new ServerPlayer(server, level, "Player");
        player.moveTo(0.5, 64, 0.5, 0, 0);
        Network.serverPlayer = player;
        client.setScreen(null);
        client.level = new ClientLevel(server.registryAccess());
        client.level.setTerrain(FLAT);
        client.player = new LocalPlayer(client.level, "Player");
        client.player.setId(player.getId());
        client.player.setUUID(player.getUUID());
        level.addFreshEntity(player);
        client.level.addFreshEntity(client.player);
        ServerPlayer.clientMenuHook = (p, menu, title, buf) -> {
            AbstractContainerMenu copy = menu.getType().create(menu.containerId, client.player.getInventory(), buf);
            menu.setSynchronizer(m -> copySlots(m, copy));
            menu.broadcastChanges();
            if (!MenuScreens.open(copy, title)) throw new IllegalStateException("No screen for menu " + menu.getType());
        };
        LocalPlayer.serverCloseHook = player::closeContainer;
        sync();
    }

    /** Loads the mods (once per JVM) and starts a new flat world with one player at (0.5, 64, 0.5). */
    public static Game start() {
        try {
            Loader.load();
            return new Game();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public ServerLevel level() { return level; }

    public ServerPlayer player() { return player; }

    /** A village structure start (plains) covering the box from min to max. */
    public void village(BlockPos min, BlockPos max) {
        var structure = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(BuiltinStructures.VILLAGE_PLAINS).orElseThrow().value();
        level.structureManager().addStart(new StructureStart(structure, new ChunkPos(min),
                new BoundingBox(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ())));
    }

    /** n game ticks; the client's copies catch up after each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.level.tickTime();
            for (Entity e : client.level.getAllEntities()) {
                if (!e.isRemoved() && !e.isPassenger()) e.tick();
            }
            sync();
        }
    }

    public void sneak(boolean down) {
        player.setShiftKeyDown(down);
        client.player.setShiftKeyDown(down);
    }

    /** The player right-clicks the entity (given from either side): client first, then server, main hand then off hand. */
    public InteractionResult rightClick(Entity target) {
        sync();
        Entity onClient = client.level.getEntity(target.getId()), onServer = level.getEntity(target.getId());
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            if (onClient != null) client.player.interactOn(onClient, hand);
            result = player.interactOn(onServer, hand);
            sync();
            if (result.consumesAction()) break;
        }
        return result;
    }

    /** Uses the main-hand item on each side, then holds it until its use ends. */
    public InteractionResult use() {
        sync();
        use(client.player, client.level);
        InteractionResult result = use(player, level);
        sync();
        for (int i = 0; player.isUsingItem() && i < 72000; i++) tick(1);
        return result;
    }

    private static InteractionResult use(Player p, Level l) {
        ItemStack stack = p.getMainHandItem();
        if (stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.getItem().use(l, p, InteractionHand.MAIN_HAND);
        if (r.getObject() != stack) p.setItemInHand(InteractionHand.MAIN_HAND, r.getObject());
        return r.getResult();
    }

    /** Right-clicks the top face of the block at pos with the main hand, on each side. */
    public InteractionResult useOn(BlockPos pos) {
        sync();
        useOn(client.player, client.level, pos);
        InteractionResult result = useOn(player, level, pos);
        sync();
        return result;
    }

    private static InteractionResult useOn(Player p, Level l, BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, pos));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = p.getItemInHand(hand);
        BlockState state = l.getBlockState(pos);
        if (!p.isShiftKeyDown() || stack.isEmpty()) {
            ItemInteractionResult r = state.useItemOn(stack, l, p, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult used = state.useWithoutItem(l, p, hit);
                if (used.consumesAction()) return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(p, hand, hit));
    }

    /** Places the held block item at pos, as a player clicking the top of the block below. */
    public InteractionResult place(BlockPos pos) {
        return useOn(pos.below());
    }

    /** The player shoots an arrow that lands on top of the block at pos: ProjectileImpactEvent with that block hit. */
    public void shoot(BlockPos pos) {
        sync();
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), ItemStack.EMPTY);
        Vec3 hit = Vec3.atCenterOf(pos).add(0, 0.5, 0);
        arrow.shoot(hit.x - arrow.getX(), hit.y - arrow.getY(), hit.z - arrow.getZ(), 3.0F, 0);
        arrow.setPos(hit.x, hit.y, hit.z);
        level.addFreshEntity(arrow);
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new BlockHitResult(hit, Direction.UP, pos, false)));
        sync();
    }

    /** Takes offer i's result on the open trading screen (the server makes the trade); false if it can't be made. */
    public boolean trade(int index) {
        sync();
        boolean taken = client.screen instanceof MerchantScreen && trade != null && trade.merchant().trade(index);
        sync();
        return taken;
    }

    /** Runs a command as the player, with the integrated server owner's permission level (4). */
    public void command(String command) {
        commands.performPrefixedCommand(new CommandSourceStack(level, player, 4), command);
        sync();
    }

    public Screen screen() { return client.screen; }

    /** Presses the open screen's button with that text; false if it is inactive. */
    public boolean click(String label) {
        boolean taken = Client.click(label);
        sync();
        return taken;
    }

    /** One client frame; the text drawn (world, HUD and screen), a line each. */
    public String render() {
        sync();
        return Client.frame().text();
    }

    /** The system messages the player received, in order, as plain text. */
    public List<String> chat() {
        sync();
        return chat.stream().map(Component::getString).toList();
    }

    /** What the host copies to the client: new and removed entities, their state, blocks, the inventory. */
    private void sync() {
        for (Entity e : level.getAllEntities()) {
            Entity copy = client.level.getEntity(e.getId());
            if (copy == null && !e.isRemoved()) {
                copy = e.getType().create(client.level);
                if (copy == null) continue;
                copy.setId(e.getId());
                copy.setUUID(e.getUUID());
                copyState(e, copy);
                client.level.addFreshEntity(copy);
                Network.track(player, e.getId());
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
            } else if (copy != null && e != player) {
                copyState(e, copy);
            } else if (copy != null) {
                // The server's moves of the player (teleports) reach its client.
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
            }
        }
        for (Entity copy : client.level.getAllEntities()) {
            Entity e = level.getEntity(copy.getId());
            if (e == null || e.isRemoved()) copy.discard();
        }
        client.level.syncFrom(level);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            client.player.getInventory().setItem(i, player.getInventory().getItem(i).copy());
        }
        client.player.getInventory().selected = player.getInventory().selected;
        // The server closed the menu: so does the client.
        if (player.containerMenu == player.inventoryMenu && client.player.containerMenu != client.player.inventoryMenu) client.player.closeContainer();
        if (!player.isUsingItem()) client.player.stopUsingItem();
        // The server opened or ended a trade: so does the client, with a copy of the offers.
        if (player.tradeScreen != trade) {
            trade = player.tradeScreen;
            if (trade != null) client.setScreen(new MerchantScreen(trade.title(), trade.merchant().getOffers().copy()));
            else if (client.screen instanceof MerchantScreen) client.setScreen(null);
        }
        for (; serverRead < player.chat.size(); serverRead++) chat.add(player.chat.get(serverRead));
        for (; clientRead < client.player.chat.size(); clientRead++) chat.add(client.player.chat.get(clientRead));
    }

    private static void copyState(Entity from, Entity to) {
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setCustomName(from.getCustomName());
        to.getEntityData().copyFrom(from.getEntityData());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.setHealth(a.getHealth());
            for (EquipmentSlot slot : EquipmentSlot.values()) b.setItemSlot(slot, a.getItemBySlot(slot).copy());
        }
        if (from instanceof Villager a && to instanceof Villager b) {
            b.setVillagerData(a.getVillagerData());
            b.setBaby(a.isBaby());
        }
        if (from.getVehicle() != null && to.getVehicle() == null) {
            Entity vehicle = to.level().getEntity(from.getVehicle().getId());
            if (vehicle != null) to.startRiding(vehicle, true);
        } else if (from.getVehicle() == null && to.getVehicle() != null) {
            to.stopRiding();
        }
    }

    private static void copySlots(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < from.slots.size() && i < to.slots.size(); i++) to.slots.get(i).set(from.slots.get(i).getItem().copy());
    }
}
