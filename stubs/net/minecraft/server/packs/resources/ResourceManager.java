// Stand-in for Minecraft's ResourceManager (host engine, not on Maven Central): data or asset files found on the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private static final Map<String, Set<String>> FILES = new ConcurrentHashMap<>();
    private final String root;

    /** root is "data" for the server and "assets" for the client. */
    public ResourceManager(String root) { this.root = root; }

    public Optional<Resource> getResource(Identifier id) {
        // Only the first match on the class path is found here. Minecraft takes the file from the
        // highest of its ordered resource packs.
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.namespace() + "/" + id.path());
        return Optional.ofNullable(url).map(Resource::new);
    }

    public Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** Every file under root/<namespace>/<directory>/ whose id passes the filter, by id. */
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (String file : files(root)) {
            int slash = file.indexOf('/');
            if (slash < 0) continue;
            Identifier id = Identifier.fromNamespaceAndPath(file.substring(0, slash), file.substring(slash + 1));
            if (id.path().startsWith(directory + "/") && filter.test(id)) getResource(id).ifPresent(r -> found.put(id, r));
        }
        return found;
    }

    /** The namespaces that have a folder under the root. */
    public static Set<String> namespaces(String root) {
        Set<String> namespaces = new TreeSet<>();
        for (String file : files(root)) if (file.indexOf('/') > 0) namespaces.add(file.substring(0, file.indexOf('/')));
        return namespaces;
    }

    /** Paths below root, in folders and jars of the class path, read once. */
    private static Set<String> files(String root) {
        // Files are listed once per root for the whole process, so files added later are never
        // seen. Minecraft rescans its packs on each reload.
        return FILES.computeIfAbsent(root, r -> {
            Set<String> files = new TreeSet<>();
            try {
                var urls = ResourceManager.class.getClassLoader().getResources(r);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if (url.getProtocol().equals("file")) {
                        Path base = Path.of(url.toURI());
                        try (Stream<Path> walk = Files.walk(base)) {
                            walk.filter(Files::isRegularFile).forEach(p -> files.add(base.relativize(p).toString().replace('\\', '/')));
                        }
                    } else if (url.openConnection() instanceof JarURLConnection jar) {
                        jar.getJarFile().stream().map(e -> e.getName()).filter(n -> n.startsWith(r + "/") && !n.endsWith("/"))
                                .forEach(n -> files.add(n.substring(r.length() + 1)));
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot list " + r, e);
            }
            return Collections.unmodifiableSet(files);
        });
    }
}
