/*
 * A stand-in for SPECTRA's badge service, used to run and test the mod here, where the real
 * service can't be had. It answers the requests BadgeService sends (hello, lookup and the two
 * admin calls) from roles kept in memory, and listens on 127.0.0.1 only. Never packaged into the
 * mod's jar.
 *
 *   mvn -q exec:java -Dexec.mainClass=badgeserver.BadgeServer -Dexec.args="PORT ADMIN_KEY"
 *
 * Uuids are kept in the mod's key form: lowercase, without dashes. Roles are "owner", "staff" and
 * "member"; a player who said hello and was given no role is a member.
 */
package badgeserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BadgeServer {
    private static final Gson GSON = new Gson();
    private static final Set<String> ROLES = Set.of("owner", "staff", "member");

    private final HttpServer http;
    private final byte[] adminKey;
    /** Last known name per uuid, from hello or from an admin change. */
    private final Map<String, String> names = new HashMap<>();
    /** Uuids of players that said hello. */
    private final Set<String> seen = new HashSet<>();
    /** Roles given by an admin, by uuid. */
    private final Map<String, String> roles = new HashMap<>();

    private BadgeServer(int port, String adminKey) throws IOException {
        if (adminKey == null || adminKey.isBlank()) throw new IllegalArgumentException("an admin key is needed");
        this.adminKey = adminKey.getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port, see {@link #port()}. */
    public static BadgeServer start(int port, String adminKey) throws IOException {
        BadgeServer server = new BadgeServer(port, adminKey);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BadgeServer PORT ADMIN_KEY");
            System.exit(2);
        }
        BadgeServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Badge service stand-in on http://127.0.0.1:" + server.port() + " (Ctrl+C stops it)");
    }

    // ------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------

    /** A reply other than 200, sent as {"error": message}. */
    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            reply = switch (route) {
                case "POST /hello" -> hello(body(ex));
                case "POST /lookup" -> lookup(body(ex));
                case "GET /admin/roles" -> { authorize(ex); yield roster(); }
                case "POST /admin/roles" -> { authorize(ex); yield setRole(body(ex)); }
                default -> throw new Failure(404, "No such request: " + route);
            };
        } catch (Failure f) {
            status = f.status;
            reply = Map.of("error", f.getMessage());
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<?, ?> body(HttpExchange ex) throws IOException, Failure {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (GSON.fromJson(text, Object.class) instanceof Map<?, ?> map) return map;
        } catch (JsonParseException e) {
            // falls through to the same answer as a body that is not an object
        }
        throw new Failure(400, "The request body must be a JSON object.");
    }

    private void authorize(HttpExchange ex) throws Failure {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        byte[] given = header != null && header.startsWith("Bearer ")
                ? header.substring(7).trim().getBytes(StandardCharsets.UTF_8) : new byte[0];
        if (!MessageDigest.isEqual(given, adminKey)) throw new Failure(401, "Wrong admin key.");
    }

    private synchronized Map<String, Object> hello(Map<?, ?> body) throws Failure {
        String uuid = uuid(body.get("uuid"));
        if (uuid == null || !(body.get("name") instanceof String name) || name.isBlank())
            throw new Failure(400, "hello needs a uuid and a name.");
        seen.add(uuid);
        names.put(uuid, name.trim());
        return Map.of("role", roles.getOrDefault(uuid, "member"));
    }

    private synchronized Map<String, Object> lookup(Map<?, ?> body) throws Failure {
        if (!(body.get("uuids") instanceof List<?> asked)) throw new Failure(400, "lookup needs a uuids list.");
        Map<String, Object> found = new LinkedHashMap<>();
        for (Object raw : asked) {
            String uuid = uuid(raw);
            if (uuid == null) continue;
            // Keyed by the text asked for, so the caller finds each answer under its own key.
            if (roles.containsKey(uuid)) found.put((String) raw, roles.get(uuid));
            else if (seen.contains(uuid)) found.put((String) raw, "member");
        }
        return Map.of("roles", found);
    }

    private synchronized Map<String, Object> roster() {
        List<Map<String, Object>> rows = new ArrayList<>();
        roles.forEach((uuid, role) -> {
            if (!role.equals("member")) rows.add(Map.of("uuid", uuid, "name", names.getOrDefault(uuid, ""), "role", role));
        });
        // Owners before staff, then by name, so the list reads the same on every call.
        rows.sort((a, b) -> {
            int byRole = a.get("role").toString().compareTo(b.get("role").toString());
            return byRole != 0 ? byRole : a.get("name").toString().compareToIgnoreCase(b.get("name").toString());
        });
        return Map.of("roles", rows);
    }

    private synchronized Map<String, Object> setRole(Map<?, ?> body) throws Failure {
        if (!(body.get("name") instanceof String name) || name.isBlank()) throw new Failure(400, "A player name is needed.");
        String role = body.get("role") instanceof String r ? r.toLowerCase(Locale.ROOT) : "";
        if (!role.equals("none") && !ROLES.contains(role)) throw new Failure(400, "Unknown role: " + body.get("role"));
        String uuid;
        if (body.get("uuid") != null) {
            uuid = uuid(body.get("uuid"));
            if (uuid == null) throw new Failure(400, "That uuid isn't valid.");
            names.put(uuid, name);
        } else {
            // Found by name, the player keeps the name they said hello with.
            uuid = byName(name);
            if (uuid == null) throw new Failure(404, "No player named " + name + " has used SPECTRA yet.");
        }
        if (role.equals("none")) roles.remove(uuid);
        else roles.put(uuid, role);
        return Map.of("uuid", uuid);
    }

    /** The uuid of a player that said hello under this name, ignoring case as Minecraft does. */
    private String byName(String name) {
        for (String uuid : seen) if (names.get(uuid).equalsIgnoreCase(name)) return uuid;
        return null;
    }

    /** A uuid in key form, dashed or not and in any case, or null when it isn't one. */
    private static String uuid(Object value) {
        if (!(value instanceof String text)) return null;
        String id = text.toLowerCase(Locale.ROOT).replace("-", "");
        return id.matches("[0-9a-f]{32}") ? id : null;
    }
}
