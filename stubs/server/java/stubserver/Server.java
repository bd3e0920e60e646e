// The replacement server (a stand-in for the transit API, the timetable hosts, the route planner
// and the realtime database, none of which can be had here). It answers from its data file
// (stubs/server/data.txt) and the clock. Run in its own JVM:
//   java stubserver.Server <data file> <folder with server.jks> [pid of the process it ends with]
// It listens on 127.0.0.1:443 (HTTPS), 8080 and 18080; stubs/hosts points the app's host names here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final ZoneId CITY = ZoneId.of("Asia/Tbilisi");
    /** How far from a point of a minibus path the planner's start or end may be, in metres. */
    static final double NEAR = 600;
    /** A mobile network's round trip, in milliseconds, before each answer. */
    static final long LATENCY = 150;

    static class Stop { String id, en, ka; double lat, lng; }
    static class Timetable { DayOfWeek from, to; int first, last, headway, between; }
    static class Route { String number, param; List<Stop> stops = new ArrayList<>(); List<Timetable> timetables = new ArrayList<>(); }

    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, List<double[]>> minibuses = new LinkedHashMap<>();
    final Gson gson = new Gson();

    Server(List<String> lines) {
        for (String line : lines) {
            String[] f = line.split(" ");
            if (f[0].equals("stop")) {
                Stop s = new Stop();
                s.id = f[1];
                s.lat = Double.parseDouble(f[2]);
                s.lng = Double.parseDouble(f[3]);
                String[] names = line.substring(line.indexOf(f[3]) + f[3].length() + 1).split("\\|");
                s.en = names[0];
                s.ka = names[1];
                stops.put(s.id, s);
            } else if (f[0].equals("route")) {
                Route r = new Route();
                r.number = f[1];
                r.param = f[2];
                for (int i = 3; i < f.length; i++) r.stops.add(stops.get(f[i]));
                routes.put(r.number, r);
            } else if (f[0].equals("timetable")) {
                Timetable t = new Timetable();
                String[] days = f[2].split("-");
                t.from = DayOfWeek.valueOf(days[0]);
                t.to = DayOfWeek.valueOf(days[1]);
                t.first = minutes(f[3]);
                t.last = minutes(f[4]);
                t.headway = Integer.parseInt(f[5]);
                t.between = Integer.parseInt(f[6]);
                routes.get(f[1]).timetables.add(t);
            } else if (f[0].equals("minibus")) {
                List<double[]> path = new ArrayList<>();
                for (int i = 2; i < f.length; i++) {
                    String[] p = f[i].split(",");
                    path.add(new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])});
                }
                minibuses.put(f[1], path);
            }
        }
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** The stops of a direction: "0" (A) as listed, "1" (B) backwards. */
    static List<Stop> stopsOf(Route r, String forward) {
        List<Stop> list = new ArrayList<>(r.stops);
        if ("1".equals(forward)) Collections.reverse(list);
        return list;
    }

    static Timetable timetableOn(Route r, DayOfWeek day) {
        for (Timetable t : r.timetables) {
            if (day.compareTo(t.from) >= 0 && day.compareTo(t.to) <= 0) return t;
        }
        return null;
    }

    /** Departures from the first stop, in minutes from today's midnight, of yesterday, today and tomorrow. */
    static List<int[]> departures(Route r, LocalDate today) {
        List<int[]> result = new ArrayList<>();
        for (int d = -1; d <= 1; d++) {
            Timetable t = timetableOn(r, today.plusDays(d).getDayOfWeek());
            if (t == null) continue;
            for (int m = t.first; m <= t.last; m += t.headway) result.add(new int[]{d * 1440 + m, t.between});
        }
        return result;
    }

    static int now(ZonedDateTime time) {
        return time.getHour() * 60 + time.getMinute();
    }

    /** The next arrival of each route and direction at the stop. */
    String arrivals(String stopId, boolean ka, ZonedDateTime time) {
        JsonArray result = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (Route r : routes.values()) {
            for (String forward : new String[]{"0", "1"}) {
                List<Stop> list = stopsOf(r, forward);
                int index = list.indexOf(stops.get(stopId));
                if (index < 0 || index == list.size() - 1) continue;
                int next = Integer.MAX_VALUE;
                for (int[] dep : departures(r, time.toLocalDate())) {
                    int at = dep[0] + index * dep[1];
                    if (at >= now(time) && at < next) next = at;
                }
                if (next == Integer.MAX_VALUE) continue;
                Stop end = list.get(list.size() - 1);
                JsonObject row = new JsonObject();
                row.addProperty("shortName", r.number);
                row.addProperty("headsign", ka ? end.ka : end.en);
                row.addProperty("realtimeArrivalMinutes", next - now(time));
                found.add(row);
            }
        }
        found.sort((a, b) -> a.get("realtimeArrivalMinutes").getAsInt() - b.get("realtimeArrivalMinutes").getAsInt());
        found.forEach(result::add);
        return result.toString();
    }

    Route byParam(String param) {
        for (Route r : routes.values()) if (r.param.equals(param)) return r;
        return null;
    }

    /** Google's encoded polyline format, which the app decodes with PolyUtil. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                long e = v < 0 ? ~(v << 1) : v << 1;
                while (e >= 0x20) {
                    sb.append((char) ((0x20 | (e & 0x1f)) + 63));
                    e >>= 5;
                }
                sb.append((char) (e + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    String routeShape(Route r, String forward) {
        JsonObject o = new JsonObject();
        if (r != null) {
            List<double[]> points = new ArrayList<>();
            for (Stop s : stopsOf(r, forward)) points.add(new double[]{s.lat, s.lng});
            o.addProperty("encodedValue", encode(points));
        }
        return o.toString();
    }

    /** The buses under way now, each between the two stops its timetable puts it at. */
    String buses(Route r, String forward, ZonedDateTime time) {
        JsonArray buses = new JsonArray();
        if (r != null) {
            List<Stop> list = stopsOf(r, forward);
            for (int[] dep : departures(r, time.toLocalDate())) {
                double on = now(time) + time.getSecond() / 60.0 - dep[0];
                double run = (list.size() - 1) * dep[1];
                if (on < 0 || on > run) continue;
                int leg = (int) Math.min(list.size() - 2, Math.floor(on / dep[1]));
                double f = (on - leg * dep[1]) / dep[1];
                Stop a = list.get(leg), b = list.get(leg + 1);
                JsonObject bus = new JsonObject();
                bus.addProperty("lat", String.valueOf(a.lat + (b.lat - a.lat) * f));
                bus.addProperty("lon", String.valueOf(a.lng + (b.lng - a.lng) * f));
                buses.add(bus);
            }
        }
        JsonObject o = new JsonObject();
        o.add("bus", buses.size() == 1 ? buses.get(0) : buses);
        return o.toString();
    }

    String routeStops(Route r, String forward, boolean ka) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (r != null) {
            o.addProperty("RouteNumber", r.number);
            for (Stop s : stopsOf(r, forward)) {
                JsonObject stop = new JsonObject();
                stop.addProperty("StopId", s.id);
                stop.addProperty("Name", ka ? s.ka : s.en);
                stop.addProperty("Lat", s.lat);
                stop.addProperty("Lon", s.lng);
                stop.addProperty("Forward", "1".equals(forward));
                list.add(stop);
            }
        }
        o.add("RouteStops", list);
        return o.toString();
    }

    /** Each timetable's day range with the times that each stop of the direction is reached. */
    String schedule(String number, String forward) {
        JsonArray schedules = new JsonArray();
        Route r = routes.get(number);
        if (r != null) {
            List<Stop> list = stopsOf(r, forward);
            for (Timetable t : r.timetables) {
                JsonObject day = new JsonObject();
                day.addProperty("FromDay", t.from.name());
                day.addProperty("ToDay", t.to.name());
                JsonArray stopsOfDay = new JsonArray();
                for (int i = 0; i < list.size(); i++) {
                    List<String> times = new ArrayList<>();
                    for (int m = t.first; m <= t.last; m += t.headway) times.add(hhmm(m + i * t.between));
                    JsonObject stop = new JsonObject();
                    stop.addProperty("StopId", list.get(i).id);
                    stop.addProperty("ArriveTimes", String.join(",", times));
                    stopsOfDay.add(stop);
                }
                day.add("Stops", stopsOfDay);
                schedules.add(day);
            }
        }
        JsonObject o = new JsonObject();
        o.add("WeekdaySchedules", schedules);
        return o.toString();
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    static int nearest(List<double[]> path, double lat, double lng) {
        int best = -1;
        double bestDistance = NEAR;
        for (int i = 0; i < path.size(); i++) {
            double d = metres(lat, lng, path.get(i)[0], path.get(i)[1]);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    List<double[]> path(String number, String direction) {
        List<double[]> path = minibuses.get(number);
        if (path == null || !(direction.equals("0") || direction.equals("1"))) return null;
        path = new ArrayList<>(path);
        if (direction.equals("1")) Collections.reverse(path);
        return path;
    }

    /** The minibuses whose path passes near the start and then near the end: number + direction. */
    String plan(double[] q) {
        List<String> options = new ArrayList<>();
        for (String number : minibuses.keySet()) {
            for (String direction : new String[]{"0", "1"}) {
                List<double[]> path = path(number, direction);
                int from = nearest(path, q[0], q[1]), to = nearest(path, q[2], q[3]);
                if (from >= 0 && to > from) options.add(number + direction);
            }
        }
        return options.isEmpty() ? "No Result!" : String.join(",", options);
    }

    /** A minibus path as the realtime database keeps it: chunks of "lat,lng," text, two points each. */
    String pathChunks(String key) {
        List<double[]> path = key.length() < 2 ? null : path(key.substring(0, key.length() - 1), key.substring(key.length() - 1));
        if (path == null) return "null";
        JsonArray chunks = new JsonArray();
        for (int i = 0; i < path.size(); i += 2) {
            StringBuilder chunk = new StringBuilder();
            for (int j = i; j < Math.min(i + 2, path.size()); j++) chunk.append(path.get(j)[0]).append(',').append(path.get(j)[1]).append(',');
            chunks.add(chunk.toString());
        }
        return chunks.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    String answer(String host, String path, Map<String, String> q) {
        ZonedDateTime time = ZonedDateTime.now(CITY);
        boolean ka = !host.startsWith("transferen");
        String forward = q.getOrDefault("forward", "0");
        if (path.startsWith("/pis-gateway/api/v2/stops/1:") && path.endsWith("/arrival-times")) {
            String stop = path.substring("/pis-gateway/api/v2/stops/1:".length(), path.length() - "/arrival-times".length());
            return arrivals(stop, "ka".equals(q.get("locale")), time);
        }
        switch (path) {
            case "/otp/routers/ttc/routeSchedule": return schedule(q.get("routeNumber"), forward);
            case "/otp/routers/ttc/routeShape": return routeShape(byParam(q.get("routeNumber")), forward);
            case "/otp/routers/ttc/buses": return buses(byParam(q.get("routeNumber")), forward, time);
            case "/otp/routers/ttc/routeStops": return routeStops(byParam(q.get("routeNumber")), forward, ka);
            case "/helloWorld": {
                String[] p = q.getOrDefault("text", "").split(",");
                double[] points = new double[4];
                for (int i = 0; i < 4; i++) points[i] = i < p.length ? Double.parseDouble(p[i]) : Double.NaN;
                return plan(points);
            }
            default:
                // Query parameters are ignored here; Firebase's REST API honours ones such as
                // orderBy and shallow.
                if (path.endsWith(".json")) return pathChunks(path.substring(1, path.length() - 5));
                return null;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(LATENCY);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String body;
        try {
            body = answer(host, exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body != null && body.startsWith("No") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.readAllLines(Paths.get(args[0])));
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(Paths.get(args[1], "server.jks").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        List<HttpServer> servers = new ArrayList<>(List.of(https,
                HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0),
                HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0)));
        for (HttpServer s : servers) {
            s.createContext("/", server::handle);
            s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("replacement server: listening on 127.0.0.1:443, 8080 and 18080");
        if (args.length > 2) {
            ProcessHandle.of(Long.parseLong(args[2])).ifPresentOrElse(p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
    }
}
