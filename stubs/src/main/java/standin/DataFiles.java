// Stand-in host: reads data/<ns>/<kind>/<path>.json from every classpath root, folder or jar, as
// Minecraft's data pack loader does.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public final class DataFiles {
    private DataFiles() {}

    public static Map<Identifier, JsonObject> read(String kind) {
        Map<Identifier, JsonObject> files = new TreeMap<>(Comparator.comparing(Identifier::toString));
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path root = uri.getScheme().equals("jar") ? jarFileSystem(uri).getPath("/data") : Path.of(uri);
                try (Stream<Path> paths = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) paths::iterator) {
                        String rel = root.relativize(file).toString().replace('\\', '/');
                        String[] parts = rel.split("/", 3);
                        if (parts.length < 3 || !parts[1].equals(kind) || !rel.endsWith(".json")) continue;
                        try (Reader in = Files.newBufferedReader(file)) {
                            String path = parts[2].substring(0, parts[2].length() - ".json".length());
                            // A later classpath root replaces an earlier file with the same id
                            // here, while Minecraft chooses between packs by their order.
                            files.put(Identifier.fromNamespaceAndPath(parts[0], path), JsonParser.parseReader(in).getAsJsonObject());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any bad file aborts the whole read here, while Minecraft's JSON loader logs that
            // file and skips it.
            throw new IllegalStateException("Cannot read data/*/" + kind, e);
        }
        return files;
    }

    private static java.nio.file.FileSystem jarFileSystem(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri);
        }
    }
}
