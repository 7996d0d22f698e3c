// Stand-in for Minecraft's class_315 (≈Options), used only to compile, run and test the mod here.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The options the mod uses, saved as key:value lines to options.txt in the run folder and read back at start. */
public final class class_315 {
    private static final Gson GSON = new Gson();

    private final Path file;
    private final List<class_7172<?>> all = new ArrayList<>();
    private class_5498 cameraType = class_5498.field_26664;

    /** hideGui */
    public boolean field_1842;
    /** Selected resource pack ids, as method_49598 last stored them. */
    public List<String> resourcePacks = new ArrayList<>(List.of("vanilla"));

    /**
     * Enum options are written and read by constant name through valueOf here, unlike Minecraft,
     * which stores each option through its own codec.
     */
    private final class_7172<class_4061> attackIndicator = option("attackIndicator", class_4061.field_18152, class_4061::valueOf);
    private final class_7172<class_4063> clouds = option("renderClouds", class_4063.field_18164, class_4063::valueOf);
    private final class_7172<Boolean> entityShadows = option("entityShadows", true, Boolean::valueOf);
    private final class_7172<class_4066> particles = option("particles", class_4066.field_18197, class_4066::valueOf);
    private final class_7172<Integer> biomeBlend = option("biomeBlendRadius", 2, Integer::valueOf);
    private final class_7172<Boolean> ambientOcclusion = option("ao", true, Boolean::valueOf);
    private final class_7172<Boolean> improvedTransparency = option("improvedTransparency", false, Boolean::valueOf);
    private final class_7172<Boolean> cutoutLeaves = option("cutoutLeaves", true, Boolean::valueOf);
    private final class_7172<Double> chunkFade = option("chunkSectionFadeInTime", 0.75, Double::valueOf);
    private final class_7172<Integer> menuBlur = option("menuBackgroundBlurriness", 5, Integer::valueOf);

    public class_315(Path runDir) {
        file = runDir.resolve("options.txt");
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon), value = line.substring(colon + 1);
                try {
                    if (key.equals("resourcePacks")) resourcePacks = GSON.fromJson(value, new TypeToken<List<String>>() {}.getType());
                    for (class_7172<?> o : all) if (o.key().equals(key)) o.read(value);
                } catch (RuntimeException e) {
                    System.err.println("Skipping bad option " + line + ": " + e);
                }
            }
        } catch (IOException e) {
            // A failed read throws here, whereas Minecraft logs a failed options load and keeps
            // its defaults.
            throw new UncheckedIOException(e);
        }
    }

    private <T> class_7172<T> option(String key, T value, Function<String, T> parser) {
        class_7172<T> o = new class_7172<>(key, value, parser);
        all.add(o);
        return o;
    }

    public class_5498 method_31044() { return cameraType; }

    public void method_31043(class_5498 type) { cameraType = type; }

    public class_7172<class_4061> method_42565() { return attackIndicator; }

    public class_7172<class_4063> method_42528() { return clouds; }

    public class_7172<Boolean> method_42435() { return entityShadows; }

    public class_7172<class_4066> method_42475() { return particles; }

    public class_7172<Integer> method_41805() { return biomeBlend; }

    public class_7172<Boolean> method_41792() { return ambientOcclusion; }

    public class_7172<Boolean> method_75337() { return improvedTransparency; }

    public class_7172<Boolean> method_75334() { return cutoutLeaves; }

    public class_7172<Double> method_76253() { return chunkFade; }

    public class_7172<Integer> method_57702() { return menuBlur; }

    /** save */
    public void method_1640() {
        StringBuilder out = new StringBuilder();
        // Saving rewrites options.txt with just these ten options and the pack list, whereas
        // Minecraft writes every option it has.
        for (class_7172<?> o : all) out.append(o.key()).append(':').append(o.write()).append('\n');
        out.append("resourcePacks:").append(GSON.toJson(resourcePacks)).append('\n');
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }

    /** updateResourcePacks: stores the repository's selection and saves. */
    public void method_49598(class_3283 packs) {
        resourcePacks = new ArrayList<>(packs.method_29210());
        method_1640();
    }
}
