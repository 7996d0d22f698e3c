// Stand-in for the game's start (Minecraft's net.minecraft.client.main.Main with Fabric Loader), used
// only to run the mod here: it makes the client in a game folder, calls every "client" entrypoint
// named in the fabric.mod.json files on the classpath, shows the title screen, then plays the
// user's part from typed commands, one a line on standard input, one result line each.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11909;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_746;

/**
 * Drives the client from a command loop: main builds the class_310 client, runs the client
 * entrypoints and opens the title screen, then hands each input line to command, which dispatches
 * on the first word and returns one result line. mouseX, mouseY and held carry pointer state
 * between commands, so drag deltas and release positions depend on the earlier click, press or
 * move. give, armor and effect answer with an error until world or join has set the player through
 * enter.
 */
public final class Main {
    private static final String HELP = "commands: tick [N] | key CODE [MODS] | type TEXT | click X Y [BUTTON] | press X Y [BUTTON]"
            + " | drag X Y | release X Y | scroll X Y AMOUNT | move X Y | frame | shot FILE.png | world | join ADDRESS"
            + " | leave | player NAME UUID | give SLOT ITEM COUNT | armor SLOT MAXDAMAGE DAMAGE | effect NAME COLOR SECONDS [AMPLIFIER]"
            + " | pop | open CLASS | modmenu | clipboard [TEXT] | screen | wait MS | stop";

    private static class_310 mc;
    private static double mouseX, mouseY;
    private static int held = 0;

    private Main() {}

    /** Argument: the game folder (default run), holding config/, resourcepacks/ and options.txt. */
    public static void main(String[] args) throws Exception {
        // Takes the game folder as a bare first argument and defaults to run; Minecraft's real
        // Main instead reads it from a --gameDir option that defaults to the working directory.
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        Files.createDirectories(run.resolve("config"));
        Files.createDirectories(run.resolve("resourcepacks"));
        mc = new class_310(run);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        mc.method_1507(new class_442()); // loaded: the title screen
        System.out.println("ready: game folder " + mc.runDir() + ", " + screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (mc.isRunning() && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+");
            if (w[0].equals("stop")) break;
            try {
                System.out.println(command(w, line.substring(w[0].length()).strip()));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("error: bad arguments: " + line + " (" + e.getMessage() + ")");
            } catch (Exception e) {
                System.out.println("error: " + line + ": " + e);
            }
        }
        mc.stop(); // CLIENT_STOPPING
        System.out.println("stopped");
        System.exit(0); // the game's process ends here, whatever threads the mod left
    }

    private static String command(String[] w, String rest) throws Exception {
        class_437 s = mc.field_1755;
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) mc.tick();
                return "ticked " + n + ", " + screen();
            }
            case "key" -> {
                boolean used = mc.keyPressed(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 0);
                return (s == null ? "key to the key bindings" : "key " + (used ? "used" : "not used")) + ", " + screen();
            }
            case "type" -> {
                if (s == null) return "error: no screen to type into";
                rest.codePoints().forEach(c -> s.method_25400(new class_11905(c, 0)));
                return "typed " + rest.codePointCount(0, rest.length()) + " characters, " + screen();
            }
            case "click", "press" -> {
                mouseX = Double.parseDouble(w[1]);
                mouseY = Double.parseDouble(w[2]);
                held = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                boolean used = mc.mouseClicked(mouseX, mouseY, held);
                if (w[0].equals("click") && mc.field_1755 != null) mc.field_1755.method_25406(new class_11909(mouseX, mouseY, held));
                return w[0] + " " + (used ? "used" : "not used") + ", " + screen();
            }
            case "drag" -> {
                double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
                boolean used = s != null && s.method_25403(new class_11909(x, y, held), x - mouseX, y - mouseY);
                move(x, y);
                return "drag " + (used ? "used" : "not used") + ", " + screen();
            }
            case "release" -> {
                move(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                boolean used = s != null && s.method_25406(new class_11909(mouseX, mouseY, held));
                return "release " + (used ? "used" : "not used") + ", " + screen();
            }
            case "scroll" -> {
                move(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                boolean used = s != null && s.method_25401(mouseX, mouseY, 0, Double.parseDouble(w[3]));
                return "scroll " + (used ? "used" : "not used") + ", " + screen();
            }
            case "move" -> {
                move(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                return "mouse at " + (int) mouseX + " " + (int) mouseY;
            }
            case "frame" -> {
                class_332 g = frame();
                return "frame " + g.method_51421() + "x" + g.method_51443() + ", " + screen();
            }
            case "shot" -> {
                File file = new File(w[1]);
                if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
                class_332 g = frame();
                ImageIO.write(g.image(), "png", file);
                return "saved " + file + " (" + g.image().getWidth() + "x" + g.image().getHeight() + " px), " + screen();
            }
            case "world" -> { return enter(null); }
            case "join" -> { return enter(new class_642(w[1], w[1])); }
            case "leave" -> {
                if (mc.method_1562() == null) return "error: not in a world";
                mc.disconnect(); // DISCONNECT
                mc.method_1507(null);
                return "left, " + screen();
            }
            case "player" -> {
                class_634 c = mc.method_1562();
                if (c == null) return "error: not in a world";
                c.add(new class_640(new GameProfile(UUID.fromString(w[2]), w[1]), 0));
                return "tab list: " + c.method_2880().size() + " players";
            }
            case "give" -> {
                if (mc.field_1724 == null) return "error: not in a world";
                class_1799 stack = new class_1799(item(w[2]), Integer.parseInt(w[3]));
                mc.field_1724.method_31548().method_5447(Integer.parseInt(w[1]), stack);
                return "slot " + w[1] + ": " + stack;
            }
            case "armor" -> {
                if (mc.field_1724 == null) return "error: not in a world";
                class_1304 slot = switch (w[1]) {
                    case "head" -> class_1304.field_6169;
                    case "chest" -> class_1304.field_6174;
                    case "legs" -> class_1304.field_6172;
                    case "feet" -> class_1304.field_6166;
                    default -> throw new IllegalArgumentException("slot is head, chest, legs or feet");
                };
                class_1799 stack = new class_1799(new class_1792(class_2960.method_60656(w[1] + "_armor"), Integer.parseInt(w[2])));
                stack.method_7974(Integer.parseInt(w[3]));
                mc.field_1724.method_5673(slot, stack);
                return w[1] + ": " + stack + ", " + (stack.method_7936() - stack.method_7919()) + " of " + stack.method_7936() + " left";
            }
            case "effect" -> {
                if (mc.field_1724 == null) return "error: not in a world";
                class_1291 effect = new class_1291(w[1], Integer.parseInt(w[2], 16));
                mc.field_1724.method_6092(new class_1293(new class_6880<>(effect), Integer.parseInt(w[3]) * 20,
                        w.length > 4 ? Integer.parseInt(w[4]) : 0, true));
                return "effects: " + mc.field_1724.method_6026().size();
            }
            case "pop" -> {
                // What ScreenEffectRendererMixin reports when the game shows a used totem of undying.
                com.calvoria.platform.VisualHooks.totemPopped();
                return "totem popped";
            }
            case "open" -> {
                mc.method_1507((class_437) Class.forName(w[1]).getDeclaredConstructor().newInstance());
                return "opened, " + screen();
            }
            case "modmenu" -> {
                int n = 0;
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    class_437 config = api.getModConfigScreenFactory().create(mc.field_1755);
                    if (config != null) { mc.method_1507(config); n++; }
                }
                return "modmenu: " + n + " config screen(s), " + screen();
            }
            case "clipboard" -> {
                if (w.length > 1) mc.field_1774.method_1455(rest);
                return "clipboard: " + mc.field_1774.method_1460();
            }
            case "screen" -> { return screen(); }
            case "wait" -> {
                // Time passes as in the game: frames keep being drawn (every 50 ms); ticks come from tick only.
                long start = System.currentTimeMillis(), end = start + Long.parseLong(w[1]);
                int frames = 0;
                while (System.currentTimeMillis() < end) {
                    frame();
                    frames++;
                    Thread.sleep(Math.max(0, Math.min(start + 50L * frames, end) - System.currentTimeMillis()));
                }
                return "waited " + w[1] + " ms (" + frames + " frames), " + screen();
            }
            case "help" -> { return HELP; }
            default -> { return "error: unknown command " + w[0] + "; " + HELP; }
        }
    }

    /** The item of the game's items (class_1802) with this id, e.g. totem_of_undying. */
    private static class_1792 item(String id) throws IllegalAccessException {
        String full = id.contains(":") ? id : "minecraft:" + id;
        for (Field f : class_1802.class.getFields()) {
            if (f.get(null) instanceof class_1792 item && item.toString().equals(full)) return item;
        }
        throw new IllegalArgumentException("unknown item " + id);
    }

    private static void move(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** One frame at the mouse position: HUD in a world, then the open screen. */
    private static class_332 frame() {
        return mc.renderFrame((int) mouseX, (int) mouseY);
    }

    /** Into a world as the user: level, player, a connection listing them; JOIN fires (server null in a local world). */
    private static String enter(class_642 server) {
        if (mc.method_1562() != null) mc.disconnect();
        class_320 user = mc.method_1548();
        class_634 connection = new class_634();
        connection.add(new class_640(new GameProfile(user.method_44717(), user.method_1676()), 0));
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(user.method_44717());
        mc.field_1761 = new class_636();
        mc.setSingleplayer(server == null);
        mc.joinServer(server, connection); // JOIN
        mc.method_1507(null);
        return (server == null ? "in a local world" : "joined " + server.field_3761) + " as " + user.method_1676() + ", " + screen();
    }

    private static String screen() {
        class_437 s = mc.field_1755;
        return s == null ? "no screen" : "screen " + s.getClass().getName() + " '" + s.method_25440().getString() + "'";
    }
}
