// Stand-in for Minecraft's class_3283 (≈PackRepository), used only to compile, run and test the mod here.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/** Packs: the built-in "vanilla" plus "file/<name>" for each folder and .zip in the resourcepacks folder. */
public final class class_3283 {
    private final Path folder;
    private final Set<String> available = new LinkedHashSet<>();
    private List<String> selected = List.of("vanilla");

    public class_3283(Path folder) { this.folder = folder; }

    /** reload: rescans the folder; selected ids that are gone are dropped. */
    public void method_14445() {
        available.clear();
        available.add("vanilla");
        try {
            Files.createDirectories(folder);
            try (Stream<Path> list = Files.list(folder)) {
                list.sorted().forEach(p -> {
                    String name = p.getFileName().toString();
                    if (Files.isDirectory(p) || (Files.isRegularFile(p) && name.endsWith(".zip"))) available.add("file/" + name);
                });
            }
        } catch (IOException e) {
            System.err.println("Could not list resource packs in " + folder + ": " + e);
        }
        method_14447(selected);
    }

    /** setSelected: keeps the known ids in order, vanilla always first. */
    public void method_14447(Collection<String> ids) {
        Set<String> out = new LinkedHashSet<>();
        out.add("vanilla");
        for (String id : ids) if (available.contains(id)) out.add(id);
        selected = List.copyOf(out);
    }

    public Collection<String> method_29210() { return selected; }

    public boolean method_29207(String id) { return available.contains(id); }
}
