// A small stand-in for the complaints API server at http://api.complaints-service.example/ that the app
// talks to, used by the device stand-in and tests. It is NOT the real service: data comes from
// complaints-data.txt beside this file and posted complaints live in memory only.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ComplaintsApiServer {
    /** The app's AES key (the app decrypts every "data" field with exactly this key). */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER_32_BYTES_000";
    private static final String DATA_RESOURCE = "complaints-data.txt";
    private static final String DATA_FILE = "stubs/server/apistub/complaints-data.txt";
    private static final String[] AGE_RANGES = {"00-17", "18-24", "25-34", "35-44", "45-59", "60+"};

    private static final class Named {
        final int id; final String name; final String info;
        Named(int id, String name, String info) { this.id = id; this.name = name; this.info = info; }
    }

    private static final class Complaint {
        int id; String name; int age; String gender; String type; String local; List<String> items;
        int gunpoint; int hour; LocalDate date; String address; String number; String district;
        String city; String state; double lat; double lng;
    }

    private final HttpServer server;
    private final Map<Integer, Named> types = new TreeMap<Integer, Named>();
    private final Map<Integer, Named> locals = new TreeMap<Integer, Named>();
    private final Map<Integer, Named> items = new TreeMap<Integer, Named>();
    private final List<Complaint> complaints = new ArrayList<Complaint>();
    private int nextId = 1;

    private ComplaintsApiServer(HttpServer server) { this.server = server; }

    /** Starts on 127.0.0.1:port (0 = a free port), loading the data file. */
    public static ComplaintsApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ComplaintsApiServer s = new ComplaintsApiServer(http);
        s.load();
        http.createContext("/", ex -> s.handle(ex));
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** java stubs/server/apistub/ComplaintsApiServer.java [port] -- runs until killed (run from the project root). */
    public static void main(String[] args) throws Exception {
        ComplaintsApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("complaints API stand-in listening on 127.0.0.1:" + s.port());
    }

    // ---- data file ----

    private void load() throws IOException {
        InputStream in = ComplaintsApiServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) in = new FileInputStream(DATA_FILE);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            for (int lineNo = 1; (line = r.readLine()) != null; lineNo++) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    parseRecord(line.split("\\|", -1));
                } catch (RuntimeException e) {
                    throw new IOException(DATA_RESOURCE + " line " + lineNo + ": " + e.getMessage(), e);
                }
            }
        }
    }

    private void parseRecord(String[] f) {
        String kind = f[0];
        if (kind.equals("type")) {
            types.put(Integer.parseInt(f[1]), new Named(Integer.parseInt(f[1]), f[2], f[3]));
        } else if (kind.equals("local")) {
            locals.put(Integer.parseInt(f[1]), new Named(Integer.parseInt(f[1]), f[2], null));
        } else if (kind.equals("item")) {
            items.put(Integer.parseInt(f[1]), new Named(Integer.parseInt(f[1]), f[2], null));
        } else if (kind.equals("complaint") && f.length == 17) {
            Complaint c = new Complaint();
            c.name = f[1]; c.age = Integer.parseInt(f[2]); c.gender = f[3];
            c.type = lookup(types, f[4]).name; c.local = lookup(locals, f[5]).name;
            c.items = new ArrayList<String>();
            for (String id : f[6].split(",")) if (!id.trim().isEmpty()) c.items.add(lookup(items, id.trim()).name);
            c.gunpoint = Integer.parseInt(f[7]); c.hour = Integer.parseInt(f[8]);
            c.date = f[9].startsWith("today-")
                    ? LocalDate.now().minusDays(Integer.parseInt(f[9].substring(6))) : LocalDate.parse(f[9]);
            c.address = f[10]; c.number = f[11].isEmpty() ? null : f[11];
            c.district = f[12].isEmpty() ? null : f[12]; c.city = f[13]; c.state = f[14];
            c.lat = Double.parseDouble(f[15]); c.lng = Double.parseDouble(f[16]);
            c.id = nextId++;
            complaints.add(c);
        } else {
            throw new IllegalArgumentException("bad record");
        }
    }

    private static Named lookup(Map<Integer, Named> map, String id) {
        Named n = map.get(Integer.valueOf(Integer.parseInt(id.trim())));
        if (n == null) throw new IllegalArgumentException("unknown id " + id);
        return n;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String[] answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path == null ? "" : path, q);
            }
        } catch (RuntimeException e) {
            answer = error(400, String.valueOf(e.getMessage()));
        }
        int status = Integer.parseInt(answer[0]);
        String payload = answer[1];
        byte[] body = ("{\"status\":" + status + ",\"data\":" + str(encrypt(payload)) + "}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }

    private String[] route(String method, String path, Map<String, List<String>> q) {
        boolean get = method.equals("GET");
        if (get && path.equals("/complaintType.json")) return ok(namedArray(types, true));
        if (get && path.equals("/stolenItem.json")) return ok(namedArray(items, false));
        if (get && path.equals("/local.json")) return ok(namedArray(locals, false));
        if (get && path.equals("/complaint.json")) return listComplaints(q);
        if (method.equals("POST") && path.equals("/complaint.json")) return postComplaint(q);
        if (get && path.equals("/stats.json")) return stats(q);
        return error(404, "not found");
    }

    private static String[] ok(String json) { return new String[] {"200", json}; }

    private static String[] error(int status, String message) {
        return new String[] {String.valueOf(status), "{\"error\":" + str(message) + "}"};
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new HashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1));
            q.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
        return q;
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String param(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String required(Map<String, List<String>> q, String name) {
        String v = param(q, name);
        if (v == null || v.trim().isEmpty()) throw new IllegalArgumentException("missing " + name);
        return v.trim();
    }

    private static String optional(Map<String, List<String>> q, String name) {
        String v = param(q, name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int intParam(Map<String, List<String>> q, String name, int min, int max) {
        int v = Integer.parseInt(required(q, name));
        if (v < min || v > max) throw new IllegalArgumentException("bad " + name);
        return v;
    }

    private static double doubleParam(Map<String, List<String>> q, String name) {
        double v = Double.parseDouble(required(q, name));
        if (Double.isNaN(v) || Double.isInfinite(v)) throw new IllegalArgumentException("bad " + name);
        return v;
    }

    // ---- routes ----

    private static String namedArray(Map<Integer, Named> map, boolean withInfo) {
        StringBuilder sb = new StringBuilder("[");
        for (Named n : map.values()) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(n.id).append(",\"name\":").append(str(n.name));
            if (withInfo && n.info != null) sb.append(",\"info\":").append(str(n.info));
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private String[] listComplaints(Map<String, List<String>> q) {
        if (param(q, "lat") == null || param(q, "lng") == null) return error(400, "lat and lng are required");
        double lat = doubleParam(q, "lat"), lng = doubleParam(q, "lng");
        double radius = param(q, "radius") == null ? 5.0 : doubleParam(q, "radius");
        List<Object[]> found = new ArrayList<Object[]>();
        for (Complaint c : complaints) {
            double d = haversineKm(lat, lng, c.lat, c.lng);
            if (d <= radius) found.add(new Object[] {c, Double.valueOf(d)});
        }
        if (found.isEmpty()) return error(404, "no complaints in range");
        Collections.sort(found, Comparator.comparingDouble(o -> ((Double) o[1]).doubleValue()));
        StringBuilder sb = new StringBuilder("[");
        for (Object[] o : found) {
            if (sb.length() > 1) sb.append(',');
            sb.append(complaintJson((Complaint) o[0], Math.round((Double) o[1] * 1000.0) / 1000.0));
        }
        return ok(sb.append(']').toString());
    }

    private String[] postComplaint(Map<String, List<String>> q) {
        Complaint c = new Complaint();
        try {
            c.type = lookup(types, required(q, "complaintType_id")).name;
            c.local = lookup(locals, required(q, "local_id")).name;
            c.name = param(q, "name");
            c.age = intParam(q, "age", 0, 150);
            c.gender = required(q, "gender").toUpperCase();
            if (!c.gender.equals("M") && !c.gender.equals("F")) return error(400, "gender must be M or F");
            c.city = required(q, "city"); c.state = required(q, "state").toUpperCase(); c.address = required(q, "address");
            c.gunpoint = intParam(q, "gunpoint", 0, 1);
            c.lat = doubleParam(q, "lat"); c.lng = doubleParam(q, "lng");
            c.date = LocalDate.parse(required(q, "date"));
            c.hour = intParam(q, "hour", 0, 23);
            c.district = optional(q, "district");
            c.number = optional(q, "number");
            c.items = new ArrayList<String>();
            List<String> ids = q.get("stolenItem_id[]");
            if (ids != null) for (String id : ids) c.items.add(lookup(items, id).name);
        } catch (RuntimeException e) {
            return error(400, "bad parameter: " + e.getMessage());
        }
        c.id = nextId++;
        complaints.add(c);
        return ok(complaintJson(c, Double.NaN));
    }

    private String[] stats(Map<String, List<String>> q) {
        String state = param(q, "state"), city = param(q, "city");
        if (state == null || city == null) return error(404, "state and city are required");
        Map<String, Integer> hour = new TreeMap<String, Integer>(Comparator.comparingInt(Integer::parseInt));
        Map<String, Integer> gender = new LinkedHashMap<String, Integer>(Map.of("M", 0));
        gender.put("F", 0);
        Map<String, Integer> age = new TreeMap<String, Integer>(), item = new TreeMap<String, Integer>();
        Map<String, Integer> address = new TreeMap<String, Integer>(), district = new TreeMap<String, Integer>();
        int matched = 0;
        for (Complaint c : complaints) {
            if (!c.state.equalsIgnoreCase(state.trim()) || !c.city.equalsIgnoreCase(city.trim())) continue;
            matched++;
            count(hour, String.valueOf(c.hour));
            if (gender.containsKey(c.gender)) count(gender, c.gender);
            count(age, ageRange(c.age));
            for (String i : c.items) count(item, i);
            count(address, c.address);
            if (c.district != null) count(district, c.district);
        }
        if (matched == 0) return error(404, "no complaints for this city");
        return ok("{\"hour\":" + countsJson(hour) + ",\"gender\":" + countsJson(gender) + ",\"age\":"
                + countsJson(age) + ",\"item\":" + countsJson(item) + ",\"address\":" + countsJson(address)
                + ",\"district\":" + countsJson(district) + "}");
    }

    private static String ageRange(int age) {
        int[] upTo = {17, 24, 34, 44, 59};
        for (int i = 0; i < upTo.length; i++) if (age <= upTo[i]) return AGE_RANGES[i];
        return AGE_RANGES[AGE_RANGES.length - 1];
    }

    private static void count(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        map.put(key, n == null ? 1 : n + 1);
    }

    private static String countsJson(Map<String, Integer> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(str(e.getKey())).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    /** One complaint as JSON; distance is left out when NaN, absent values are left out (never null). */
    private static String complaintJson(Complaint c, double distance) {
        StringBuilder sb = new StringBuilder("{\"id\":").append(c.id);
        if (c.name != null) sb.append(",\"name\":").append(str(c.name));
        sb.append(",\"complaintType\":").append(str(c.type)).append(",\"hour\":").append(c.hour);
        sb.append(",\"local\":").append(str(c.local)).append(",\"date\":").append(str(c.date.toString()));
        sb.append(",\"itens\":[");
        for (int i = 0; i < c.items.size(); i++) sb.append(i > 0 ? "," : "").append(str(c.items.get(i)));
        sb.append("],\"gunpoint\":").append(c.gunpoint).append(",\"address\":").append(str(c.address));
        if (c.number != null) sb.append(",\"number\":").append(str(c.number));
        if (c.district != null) sb.append(",\"district\":").append(str(c.district));
        sb.append(",\"city\":").append(str(c.city)).append(",\"state\":").append(str(c.state));
        if (!Double.isNaN(distance)) sb.append(",\"distance\":").append(distance);
        sb.append(",\"lat\":").append(c.lat).append(",\"lng\":").append(c.lng);
        return sb.append('}').toString();
    }

    // ---- helpers ----

    private static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A JSON string literal (quotes, backslash and control chars escaped; non-ASCII kept as is). */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** UTF-8 bytes padded with spaces to 16, AES/ECB/NoPadding with the app's key, Base64 without line breaks. */
    private static String encrypt(String payload) {
        byte[] raw = payload.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(raw.length + 15) / 16 * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(raw, 0, padded, 0, raw.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }
}
