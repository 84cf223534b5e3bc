// Stand-in for Forge's mod loader (loader, not on Maven Central): mods.toml, the @Mod class, subscribers, deferred registers, setup events.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** A class of a mod file with its @Mod id or @EventBusSubscriber mod id and sides, read without loading it. */
    private record Scanned(String className, String modId, String subscriberModId, List<Dist> sides) {}

    /**
     * Loads every mod on the class path for the side: constructs each @Mod class, attaches the side's
     * subscribers, fills the registries, loads the common configs, then runs setup, attribute creation
     * and creative tabs; on the client it also builds the Minecraft instance, its renderers and models.
     */
    public static List<Object> load(Dist dist, Path gameDir) throws Exception {
        FMLPaths.setGameDir(gameDir);
        Files.createDirectories(gameDir);
        net.minecraft.server.Bootstrap.bootStrap();
        if (dist == Dist.CLIENT && Minecraft.getInstance() == null) new Minecraft();
        List<Object> mods = new ArrayList<>();
        List<BusGroup> buses = new ArrayList<>();
        var files = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
        while (files.hasMoreElements()) {
            URL toml = files.nextElement();
            Config config;
            try (InputStream in = toml.openStream()) { config = new TomlParser().parse(in); }
            List<Scanned> classes = scan(toml);
            for (Config mod : config.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                BusGroup bus = BusGroup.create(modId);
                // The @Mod class needs a public constructor taking the loading context; Forge also
                // accepts a no-argument constructor.
                for (Scanned c : classes)
                    if (modId.equals(c.modId())) mods.add(Class.forName(c.className()).getConstructor(FMLJavaModLoadingContext.class)
                            .newInstance(new FMLJavaModLoadingContext(modId, bus)));
                for (Scanned c : classes)
                    if (modId.equals(c.subscriberModId()) && c.sides().contains(dist)) subscribe(Class.forName(c.className()), bus);
                buses.add(bus);
            }
        }
        for (var registry : BuiltInRegistries.all())
            for (BusGroup bus : buses)
                for (Object attached : bus.attached())
                    if (attached instanceof DeferredRegister<?> register && register.registryKey().identifier().equals(registry.key().identifier()))
                        register.registerAll();
        // Only common configs are read at startup here; on the client Forge also loads client
        // configs at this point.
        ConfigTracker.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        for (BusGroup bus : buses) setup(FMLCommonSetupEvent.getBus(bus), new FMLCommonSetupEvent());
        Map<EntityType<?>, AttributeSupplier> attributes = new LinkedHashMap<>();
        EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        CreativeModeTabs.tryRebuildTabContents(FeatureFlagSet.VANILLA, false, null);
        if (dist == Dist.CLIENT) {
            for (BusGroup bus : buses) setup(FMLClientSetupEvent.getBus(bus), new FMLClientSetupEvent());
            Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();
            EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers(renderers));
            Map<Identifier, IGeometryLoader> loaders = new HashMap<>();
            ModelEvent.RegisterGeometryLoaders.BUS.post(new ModelEvent.RegisterGeometryLoaders(loaders));
            Minecraft.getInstance().loadResources(renderers, loaders);
        }
        return mods;
    }

    /**
     * Listeners run on the calling thread, one mod after another. Forge hands these setup events
     * to mods in parallel on worker threads and runs only the enqueued work on the main thread
     * afterwards.
     */
    private static <E extends ParallelDispatchEvent> void setup(EventBus<E> bus, E event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    /** Each static @SubscribeEvent method goes onto its event's bus (a static BUS, or the mod bus); a boolean return cancels. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, BusGroup modBus) throws ReflectiveOperationException {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<?> event = method.getParameterTypes()[0];
            EventBus bus;
            try {
                bus = (EventBus) event.getField("BUS").get(null);
            } catch (NoSuchFieldException e) {
                bus = (EventBus) event.getMethod("getBus", BusGroup.class).invoke(null, modBus);
            }
            method.setAccessible(true);
            if (method.getReturnType() == boolean.class)
                ((CancellableEventBus) bus).addListener((Predicate) e -> (Boolean) invoke(method, e));
            else bus.addListener((Consumer) e -> invoke(method, e));
        }
    }

    private static Object invoke(Method method, Object event) {
        try {
            return method.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the annotations of every class beside the mods.toml (a folder or a jar) with ASM. */
    private static List<Scanned> scan(URL toml) throws Exception {
        List<Scanned> found = new ArrayList<>();
        String url = toml.toString();
        Path root;
        if (url.startsWith("jar:")) {
            var fs = java.nio.file.FileSystems.newFileSystem(Path.of(new java.net.URI(url.substring(4, url.indexOf("!/")))));
            root = fs.getPath("/");
        } else root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                Scanned scanned = read(Files.readAllBytes(file));
                if (scanned.modId() != null || scanned.subscriberModId() != null) found.add(scanned);
            }
        }
        return found;
    }

    private static Scanned read(byte[] bytes) throws IOException {
        String[] name = new String[1], mod = new String[1], subscriber = new String[1];
        List<Dist> sides = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public void visit(int v, int access, String n, String sig, String sup, String[] ifs) { name[0] = n.replace('/', '.'); }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                boolean isMod = descriptor.equals(MOD);
                if (!isMod) sides.addAll(List.of(Dist.values()));
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String key, Object value) {
                        if (isMod && key.equals("value")) mod[0] = (String) value;
                        if (!isMod && key.equals("modid")) subscriber[0] = (String) value;
                    }

                    @Override public AnnotationVisitor visitArray(String key) {
                        if (isMod || !key.equals("value")) return null;
                        sides.clear();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String k, String d, String value) { sides.add(Dist.valueOf(value)); }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return new Scanned(name[0], mod[0], subscriber[0], sides);
    }

    private ModLoader() {}
}
