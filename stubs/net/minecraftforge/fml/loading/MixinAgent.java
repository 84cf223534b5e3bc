// Stand-in for the loader's class transformation (Forge's launcher, not on Maven Central): a Java agent that passes every loaded class through the Mixin transformer.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
            "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "io/netty/", "com/electronwill/", "org/joml/",
            "org/apache/maven/", "net/minecraftforge/fml/loading/Mixin"};
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    /**
     * The agent argument picks the side: "server" leaves the client mixins out. The mixin configs are
     * the [[mixins]] entries of every META-INF/mods.toml on the class path.
     */
    public static void premain(String argument, Instrumentation instrumentation) throws Exception {
        MixinHostService.side = "server".equalsIgnoreCase(argument) ? "SERVER" : "CLIENT";
        MixinBootstrap.init();
        var files = ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml");
        while (files.hasMoreElements())
            try (InputStream in = files.nextElement().openStream()) {
                for (Config mixin : new TomlParser().parse(in).<List<Config>>getOrElse("mixins", List.of()))
                    Mixins.addConfiguration(mixin.get("config"));
            }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || redefined != null || busy.get() || Arrays.stream(SKIPPED).anyMatch(name::startsWith)) return null;
        busy.set(true);
        try {
            byte[] result = MixinHostService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            return result == bytes ? null : result;
        } catch (Throwable error) {
            // The JVM drops a transformer's exceptions and loads the class untouched, so report it here.
            System.err.println("Mixin transformation failed for " + name);
            error.printStackTrace();
            return null;
        } finally {
            busy.set(false);
        }
    }
}
