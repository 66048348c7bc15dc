// Stand-in for NeoForge's mod loader (FML): finds the mods of neoforge.mods.toml, builds them with a mod bus and fires the start-up events.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loads the mods once per JVM, as the game process does; a new world does not load them again. */
public final class Loader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String[] VANILLA = {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.npc.VillagerProfession", "net.minecraft.sounds.SoundEvents"};

    public static final List<String> MOD_IDS = new ArrayList<>();
    public static final List<Object> MODS = new ArrayList<>();
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    public static final List<Class<?>> CLASSES = new ArrayList<>();
    public static IEventBus modBus;

    private Loader() {
    }

    public static synchronized void load() throws Exception {
        if (modBus != null) return;
        for (String name : VANILLA) Class.forName(name);
        String toml = read("META-INF/neoforge.mods.toml");
        Matcher m;
        // The first modId of each [[mods]] table; dependency tables name other mods.
        for (String table : toml.split("\\[\\[")) {
            // The TOML is matched by a pattern, not parsed, and only the first modId line of each
            // [[mods]] table is taken; FML reads the file with a TOML parser.
            if (table.startsWith("mods]]") && (m = MOD_ID.matcher(table)).find()) MOD_IDS.add(m.group(1));
        }
        CLASSES.addAll(scan());
        // One bus is shared by every mod; FML gives each mod its own mod bus.
        modBus = BusBuilder.builder().build();
        for (Class<?> c : CLASSES) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && MOD_IDS.contains(mod.value())) {
                // Only a public constructor taking exactly one IEventBus is tried; FML also
                // accepts constructors that take a ModContainer or Dist, or no arguments.
                MODS.add(c.getConstructor(IEventBus.class).newInstance(modBus));
            }
        }
        for (Class<?> c : CLASSES) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !MOD_IDS.contains(sub.modid()) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            SUBSCRIBERS.add(c);
        }
        // Only these start-up events are posted, in this order; FML posts more, such as
        // InterModEnqueueEvent and BuildCreativeModeTabContentsEvent.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) Client.load(modBus);
    }

    /** Each mod's advancements, data/<modid>/advancement/*.json, into the server's manager. */
    public static void loadAdvancements(ServerAdvancementManager manager) throws IOException {
        for (String modId : MOD_IDS) {
            for (Path file : resources("data/" + modId + "/advancement")) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".json")) continue;
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                Optional<ResourceLocation> parent = Optional.ofNullable(json.get("parent"))
                        .map(JsonElement::getAsString).map(ResourceLocation::parse);
                // Only the parent and the criteria's names are kept; the game also reads display,
                // rewards and requirements, and decodes each criterion's trigger.
                List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, name.substring(0, name.length() - 5));
                manager.add(new AdvancementHolder(id, new Advancement(parent, criteria)));
            }
        }
    }

    private static String read(String resource) throws IOException {
        try (InputStream in = Loader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("No " + resource + " on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<Path> resources(String dir) throws IOException {
        List<Path> out = new ArrayList<>();
        try {
            for (var url : java.util.Collections.list(Loader.class.getClassLoader().getResources(dir))) {
                try (Stream<Path> s = Files.list(Paths.get(url.toURI()))) {
                    s.sorted().forEach(out::add);
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return out;
    }

    /** Every class in the class-path folders that hold the mods' toml, loaded without initialising. */
    private static List<Class<?>> scan() throws IOException {
        List<Class<?>> out = new ArrayList<>();
        for (var url : java.util.Collections.list(Loader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path root;
            try {
                root = Paths.get(url.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : s.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                    if (name.startsWith("standin.")) continue;
                    try {
                        out.add(Class.forName(name, false, Loader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        throw new UncheckedIOException(new IOException("Cannot load " + name, e));
                    }
                }
            }
        }
        return out;
    }
}
