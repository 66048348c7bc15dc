// Stand-in for the game client's start-up of renderers and screens, its frame and the player's mouse (the host's part).
package standin;

import net.minecraft.world.entity.npc.Villager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * {@code Client.load(modBus)} at start; {@code Client.frame()} draws one frame and returns the
 * recorded GUI ({@code .text()} prints it); {@code Client.click("label")} presses a button of the
 * open screen; {@code Client.renderEntity(e)} draws one entity and returns what it asked for.
 */
public final class Client {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    /** The entities' draw calls of the last frame. */
    public static Buffers lastBuffers = new Buffers();
    /** How far the player's hand reaches an entity, in blocks. */
    static final double ENTITY_REACH = 3.0;
    static final int FULL_BRIGHT = 0xF000F0;

    /** Render types asked for, in order, each with the number of vertices sent to it. */
    public static final class Buffers implements MultiBufferSource {
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            vertices.putIfAbsent(type, 0);
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.merge(type, 1, Integer::sum);
                    return this;
                }
            };
        }
    }

    /**
     * What the client posts on the mod bus at start: model layers (the vanilla ones first),
     * renderers (the vanilla villager's first), then each renderer is built and AddLayers posted,
     * then menu screens.
     */
    public static void load(IEventBus modBus) {
        LAYERS.clear();
        PROVIDERS.clear();
        RENDERERS.clear();
        MenuScreens.SCREENS.clear();
        LAYERS.put(ModelLayers.PLAYER_INNER_ARMOR, () -> LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5F)), 64, 32));
        LAYERS.put(ModelLayers.PLAYER_OUTER_ARMOR, () -> LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0F)), 64, 32));
        LAYERS.put(ModelLayers.VILLAGER, () -> LayerDefinition.create(VillagerModel.createBodyModel(), 64, 64));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYERS));
        PROVIDERS.put(EntityType.VILLAGER, (EntityRendererProvider<Villager>) VillagerRenderer::new);
        modBus.post(new EntityRenderersEvent.RegisterRenderers(PROVIDERS));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(LAYERS);
        PROVIDERS.forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
        modBus.post(new EntityRenderersEvent.AddLayers(RENDERERS));
        modBus.post(new RegisterMenuScreensEvent());
    }

    public static GuiGraphics frame() {
        return frame(-1, -1);
    }

    /**
     * One client frame with the mouse at (mouseX, mouseY): what the crosshair points at, every
     * client entity but the player through its renderer, the HUD (RenderGuiEvent.Post), then the
     * open screen on top.
     */
    public static GuiGraphics frame(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        lastBuffers = new Buffers();
        if (mc.level != null) {
            pick(mc);
            for (Entity e : mc.level.getAllEntities()) {
                if (e != mc.player) render(e, lastBuffers);
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        if (mc.screen != null) mc.screen.render(g, mouseX, mouseY, 0);
        return g;
    }

    /** Draws one entity with its registered renderer; returns what it asked the buffers for. */
    public static Buffers renderEntity(Entity e) {
        Buffers b = new Buffers();
        render(e, b);
        return b;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void render(Entity e, Buffers buffers) {
        EntityRenderer renderer = RENDERERS.get(e.getType());
        PoseStack pose = new PoseStack();
        if (renderer != null) renderer.render(e, e.getYRot(), 0, pose, buffers, FULL_BRIGHT);
        if (!pose.clear()) throw new IllegalStateException("Pose stack not cleared by " + renderer);
    }

    /**
     * The nearest pickable entity on the player's line of sight within reach, stopped by the first
     * non-air block; none leaves hitResult null.
     */
    static void pick(Minecraft mc) {
        mc.hitResult = null;
        if (mc.player == null) return;
        Vec3 eye = mc.player.getEyePosition(), look = mc.player.getLookAngle();
        double reach = ENTITY_REACH;
        for (double t = 0; t < reach; t += 0.05) {
            Vec3 p = eye.add(look.x * t, look.y * t, look.z * t);
            if (!mc.level.getBlockState(BlockPos.containing(p.x, p.y, p.z)).isAir()) reach = t;
        }
        for (Entity e : mc.level.getAllEntities()) {
            double t = e == mc.player || !e.isPickable() ? -1 : enter(e.getBoundingBox(), eye, look);
            if (t >= 0 && t <= reach) {
                reach = t;
                mc.hitResult = new EntityHitResult(e);
            }
        }
    }

    /** Distance along the ray at which it enters the box (0 when starting inside), or -1. */
    private static double enter(AABB b, Vec3 o, Vec3 d) {
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ}, p = {o.x, o.y, o.z}, v = {d.x, d.y, d.z};
        double near = 0, far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (v[i] == 0) {
                if (p[i] < lo[i] || p[i] > hi[i]) return -1;
                continue;
            }
            double a = (lo[i] - p[i]) / v[i], c = (hi[i] - p[i]) / v[i];
            near = Math.max(near, Math.min(a, c));
            far = Math.min(far, Math.max(a, c));
        }
        return near <= far ? near : -1;
    }

    /**
     * Presses the button of the open screen whose text (codes removed) is the label, or else
     * contains it, as a left click on its centre. Returns whether the click was taken (false for
     * an inactive button).
     */
    public static boolean click(String label) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalStateException("No screen is open");
        AbstractWidget found = null;
        for (AbstractWidget w : screen.children()) {
            String text = Font.strip(w.getMessage().getString());
            if (text.equals(label)) {
                found = w;
                break;
            }
            if (found == null && text.contains(label)) found = w;
        }
        if (found == null) throw new IllegalArgumentException("No button '" + label + "' on " + screen.getClass().getSimpleName());
        AbstractWidget w = found;
        return Network.onClientThread(() -> screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0));
    }
}
