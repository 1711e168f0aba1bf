// Stand-in for ModLauncher's part in applying mixins: a plain replacement that runs the real Mixin runtime here, not the real code.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots Mixin with the stand-in service, adds every config named by a manifest's {@code MixinConfigs}
 * (where Forge finds a mod's config), moves to the DEFAULT phase and hands the transformer each class
 * loaded afterwards. It must run before any class a mixin targets is loaded.
 */
public final class MixinHost {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/apache/", "org/junit/", "org/opentest4j/", "net/bytebuddy/",
            "it/unimi/", "org/joml/", "com/electronwill/", "standin/", "example/"};

    private static List<String> configs;

    private MixinHost() {
    }

    public static synchronized List<String> start() {
        if (configs != null) {
            return configs;
        }
        MixinBootstrap.init();
        // The run is a physical client, so the config's "client" mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        configs = new ArrayList<>();
        try {
            Enumeration<URL> manifests = MixinHost.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (names != null) {
                        for (String name : names.split(",")) {
                            Mixins.addConfiguration(name.trim());
                            configs.add(name.trim());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the manifests", e);
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                if (name == null || redefined != null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                String className = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    // A ClassFileTransformer's exception is dropped by the JVM, so the failure is kept and rethrown.
                    failure = t;
                    t.printStackTrace();
                    return null;
                }
            }
        });
        return configs;
    }

    private static volatile Throwable failure;

    /** Loads every class the configs target, as Mixin's audit does, then fails on any error met on the way. */
    public static void audit() {
        MixinEnvironment.getCurrentEnvironment().audit();
        checkFailures();
    }

    /** Throws the first Mixin error met while transforming a class, so no failure is swallowed. */
    public static void checkFailures() {
        if (failure != null) {
            throw new IllegalStateException("Mixin failed to apply", failure);
        }
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move Mixin to phase " + phase, e);
        }
    }
}
