/*
 * A stand-in for SPECTRA's badge service, used to run and test the mod here, where the real
 * service can't be had. It answers the requests BadgeService sends (hello, lookup and the two
 * admin calls) from roles kept in memory, listens on 127.0.0.1 only, and needs nothing but the JDK,
 * so it runs from the built classes alone. Never packaged into the mod's jar.
 *
 *   java -cp target/classes badgeserver.BadgeServer PORT ADMIN_KEY
 *
 * Uuids are kept in the mod's key form: lowercase, without dashes. Roles are "owner", "staff" and
 * "member"; a player who said hello and was given no role is a member.
 */
package badgeserver;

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
            System.err.println("usage: java -cp target/classes badgeserver.BadgeServer PORT ADMIN_KEY");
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
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<?, ?> body(HttpExchange ex) throws IOException, Failure {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (Json.read(text) instanceof Map<?, ?> map) return map;
        } catch (IllegalArgumentException e) {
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

    // ------------------------------------------------------------------
    // JSON, enough for these requests: objects become Maps, arrays Lists, numbers Doubles.
    // ------------------------------------------------------------------

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object read(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) throw p.error();
            return value;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean take(char c) {
            space();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) throw error();
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (take('}')) return map;
                do {
                    space();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (take(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                if (take(']')) return list;
                do list.add(value()); while (take(','));
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return Double.valueOf(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw error();
            StringBuilder out = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') { i++; return out.toString(); }
                if (c != '\\') { out.append(c); continue; }
                if (++i >= s.length()) break;
                char e = s.charAt(i);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'u' -> {
                        if (i + 5 > s.length()) throw error();
                        try {
                            out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        } catch (NumberFormatException ex) {
                            throw error();
                        }
                        i += 4;
                    }
                    default -> out.append(e);
                }
            }
            throw error();
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map<?, ?> map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List<?> list) {
                out.append('[');
                for (int k = 0; k < list.size(); k++) {
                    if (k > 0) out.append(',');
                    write(list.get(k), out);
                }
                out.append(']');
            } else if (value instanceof String text) {
                out.append('"');
                for (char c : text.toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
