// Stand-in for FML's mod loading (ModLoader, FMLModContainer, AutomaticEventSubscriber, ConfigTracker): a plain replacement so the mod builds and runs here, not the real code.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import dev.shadowsoffire.apotheosis.ench.Ench;
import dev.shadowsoffire.attributeslib.api.ALObjects;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import standin.mixin.MixinHost;

/**
 * Loads the mod the way FML does on a physical client with an integrated server: Forge's own mod, then the
 * mod's @Mod class on its mod bus, its @Mod.EventBusSubscriber classes (found by reading class files), the
 * RegisterEvents, the COMMON config, the common and client setup events with their enqueued work, and then the
 * client's first resource load (its models).
 */
public final class StandInHost {
    /**
     * The mod ID is fixed here, while FML takes it from the mod file's mods.toml.
     */
    public static final String MOD_ID = "veldevio";
    private static final String MOD_PACKAGE = "com/veldevio/";
    private static final String MIXIN_PACKAGE = "com/veldevio/mixin/";
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static boolean booted;
    private static final Path CONFIG_DIR = Paths.get("config");
    private static IEventBus forgeModBus;
    private static IEventBus modBus;

    private StandInHost() {
    }

    /** Loads everything once; later calls do nothing. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;

        // Mixin first: no Minecraft (or mod) class may load before its transformer is in place.
        MixinHost.start();
        // Bootstrap: the game's own registry entries are in place before any mod code runs.
        for (String holder : new String[]{"net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes"}) {
            try {
                // Only these six holder classes are initialised, not everything the game's
                // Bootstrap.bootStrap sets up.
                Class.forName(holder, true, loader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        // Only classes under com/veldevio/ are scanned, with the mixin package left out, while FML
        // reads the annotations of every class in the mod file.
        List<ScannedClass> scan = scanModClasses();
        String modClass = scan.stream().filter(c -> MOD_ID.equals(c.modId)).map(c -> c.name).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class under " + MOD_PACKAGE));

        // Forge's own mod (its attributes), on its own mod bus, with attributeslib's attributes and Apotheosis' enchantments.
        forgeModBus = new EventBus(IModBusEvent.class);
        FMLJavaModLoadingContext.get().setModEventBus(forgeModBus);
        ModLoadingContext.get().setActiveNamespace("forge");
        new ForgeMod();
        ALObjects.register(forgeModBus);
        Ench.register(forgeModBus);

        // The mod: constructor first, then its automatic subscribers (FMLModContainer.constructMod order).
        modBus = new EventBus(IModBusEvent.class);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveNamespace(MOD_ID);
        try {
            // A construction failure is thrown at once, while FML gathers loading errors and
            // reports them together.
            Class.forName(modClass, true, loader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + modClass, e);
        }
        registerSubscribers(scan);

        // FML posts FMLConstructModEvent and then NewRegistryEvent before these RegisterEvents;
        // neither is posted here.
        for (var entry : ForgeRegistries.all().entrySet()) {
            postToModBuses(new RegisterEvent(entry.getKey(), entry.getValue()));
        }

        reloadConfig(CONFIG_DIR.resolve(commonConfig().getFileName()));
        LootModifierManager.load(loader());

        // ForgeHooksClient.initClientHooks: the client's entity renderers, before the setup events.
        if (FMLEnvironment.dist.isClient()) {
            postToModBuses(new EntityRenderersEvent.RegisterRenderers());
        }
        dispatchSetup(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            dispatchSetup(new FMLClientSetupEvent());
            // Unlike FML, no InterModEnqueueEvent, InterModProcessEvent or FMLLoadCompleteEvent
            // follows the client setup.
            reloadResources();
        }
    }

    /** The client's resource load (at start, and again on F3+T): its models, with the model events on the mod buses. */
    public static synchronized void reloadResources() {
        Minecraft.m_91087_().m_91304_().reload(StandInHost::postToModBuses);
    }

    /** Loads the mod's COMMON config from this TOML file; keys (or the whole file) that are absent give the defaults. */
    public static synchronized void reloadConfig(Path tomlFile) {
        UnmodifiableConfig parsed;
        if (Files.isRegularFile(tomlFile)) {
            try (Reader r = Files.newBufferedReader(tomlFile)) {
                parsed = new TomlParser().parse(r);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read config " + tomlFile, e);
            }
        } else {
            parsed = Config.inMemory();
        }
        // Only the values are set here. FML also posts ModConfigEvent.Loading to the mod bus,
        // writes a missing file out with its defaults, and watches the file for edits.
        commonConfig().getSpec().setConfig(parsed);
    }

    public static IEventBus getModEventBus() {
        return modBus;
    }

    /** The server player whose client is this JVM's client: packet sender on the server, packet target for the client. */
    public static void setServerPlayer(ServerPlayer player) {
        SimpleChannel.setConnectedPlayer(player);
    }

    private static ModConfig commonConfig() {
        for (ModConfig c : ModLoadingContext.get().getConfigs()) {
            if (c.getModId().equals(MOD_ID) && c.getType() == ModConfig.Type.COMMON) {
                return c;
            }
        }
        throw new IllegalStateException("The mod registered no COMMON config");
    }

    private static void dispatchSetup(ParallelDispatchEvent event) {
        // Posted on the calling thread, while FML hands a parallel dispatch event to mods on
        // worker threads. The enqueued work then runs here, where FML runs it on the main thread.
        postToModBuses(event);
        event.runEnqueuedWork();
    }

    private static void postToModBuses(Event event) {
        forgeModBus.post(event);
        modBus.post(event);
    }

    // AutomaticEventSubscriber: this mod's subscribers for the running dist, by bus, as Class targets (static methods).
    private static void registerSubscribers(List<ScannedClass> scan) {
        for (ScannedClass c : scan) {
            if (!c.subscriber) {
                continue;
            }
            String modId = c.subscriberModId != null ? c.subscriberModId : MOD_ID;
            List<String> dists = c.dists.isEmpty() ? List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()) : c.dists;
            if (!MOD_ID.equals(modId) || !dists.contains(FMLEnvironment.dist.name())) {
                continue;
            }
            Class<?> clazz;
            try {
                clazz = Class.forName(c.name, true, loader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Failed to load subscriber " + c.name, e);
            }
            ("MOD".equals(c.bus) ? modBus : MinecraftForge.EVENT_BUS).register(clazz);
        }
    }

    private static ClassLoader loader() {
        return StandInHost.class.getClassLoader();
    }

    // Reads every class file of the mod's package (but never the mixin package) without loading any of them.
    private static List<ScannedClass> scanModClasses() {
        Map<String, byte[]> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = loader().getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(URI.create(url.toString()));
                    Path base = dir.getParent().getParent();
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path p : (Iterable<Path>) walk::iterator) {
                            String rel = base.relativize(p).toString().replace('\\', '/');
                            if (rel.endsWith(".class") && !rel.startsWith(MIXIN_PACKAGE)) {
                                files.putIfAbsent(rel, Files.readAllBytes(p));
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : java.util.Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (n.startsWith(MOD_PACKAGE) && n.endsWith(".class") && !n.startsWith(MIXIN_PACKAGE)) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    files.putIfAbsent(n, in.readAllBytes());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + MOD_PACKAGE, e);
        }
        List<ScannedClass> out = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            ScannedClass c = new ScannedClass(f.getKey().substring(0, f.getKey().length() - 6).replace('/', '.'));
            new ClassReader(f.getValue()).accept(c.visitor(), ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (c.modId != null || c.subscriber) {
                out.add(c);
            }
        }
        return out;
    }

    private static final class ScannedClass {
        final String name;
        String modId;
        boolean subscriber;
        String subscriberModId;
        String bus = "FORGE";
        final List<String> dists = new ArrayList<>();

        ScannedClass(String name) {
            this.name = name;
        }

        ClassVisitor visitor() {
            return new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (MOD_DESC.equals(desc)) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if ("value".equals(name)) modId = (String) value;
                            }
                        };
                    }
                    if (!SUBSCRIBER_DESC.equals(desc)) {
                        return null;
                    }
                    subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) subscriberModId = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String enumDesc, String value) {
                            if ("bus".equals(name)) bus = value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            if (!"value".equals(name)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String enumDesc, String value) {
                                    dists.add(value);
                                }
                            };
                        }
                    };
                }
            };
        }
    }
}
