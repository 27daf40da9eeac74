// Stand-in for the app's backend servers: one local HTTP server (JDK only) that answers, on
// 127.0.0.1:80, every endpoint the app calls on every host it names (api.example,
// poi-service.example, backend.example, media.example, ... plus maps.googleapis.com directions,
// api.openweathermap.org weather and img.youtube.com thumbnails; stubs/hosts maps them all to
// 127.0.0.1). The path alone picks the answer, since the app calls the same paths on several hosts.
// Answers are computed from the data files and the request: filters by region, rubrique,
// sub-rubrique and language, pages, search, nearest POI, rating averages, weather from the nearest
// entry of a table, directions from the two points, pictures from their names. What the app posts
// (ratings, reports, proposed POIs, push registrations) is kept in memory and appended to
// target/backend/<kind>.jsonl (or the folder named by -Dbackend.out).
//
// Data: stubs/backend/data, or the folder named by -Dbackend.data (or env BACKEND_DATA); a file
// missing there is read from stubs/backend/data. master.json (api/master) defaults to the app's
// src/main/assets/master.json. Files are read on each request, so a test may switch folders at
// any time. Paths are relative to the working directory (the project root under Maven).
//
// Use: BackendServer.start() (idempotent) and BackendServer.stop(); standalone:
//   java -cp <classes> backend.BackendServer [dataFolder]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** Page size of the paged lists (api/poi/rub, poi/subrub, poi/region, tnsec, getAllParcours). */
    static final int PAGE_SIZE = 5;
    /** api/geofencing answers the nearest POI within this distance. */
    static final double GEOFENCE_KM = 2;
    static final int FRENCH = 14;
    static final String DEFAULT_DATA = "stubs/backend/data";
    static final String ASSETS_MASTER = "src/main/assets/master.json";
    /**
     * The running server is kept in the system properties, not in a static field: Robolectric
     * loads test classes (this one too) once per sandbox, and all of them must share one server.
     */
    private static final String HANDLE = "backend.server";

    /** Ratings posted per item ("poi1001", "parcours71"): device id to value. */
    private final Map<String, Map<String, Double>> ratings = new HashMap<>();
    /** Everything posted, per kind: devices, reports, proposals, ratings. */
    private final Map<String, List<Map<String, Object>>> posted = new HashMap<>();

    public static synchronized void start() {
        if (System.getProperties().get(HANDLE) != null) return;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(host(), 80), 0);
            http.createContext("/", new BackendServer()::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.getProperties().put(HANDLE, http);
        } catch (IOException e) {
            throw new UncheckedIOException("backend: cannot listen on " + host() + ":80", e);
        }
    }

    /** The loopback address to listen on (-Dbackend.host; the hosts file must point there too). */
    static String host() {
        String host = System.getProperty("backend.host");
        return host == null || host.isBlank() || host.startsWith("${") ? "127.0.0.1" : host;
    }

    public static synchronized void stop() {
        Object http = System.getProperties().remove(HANDLE);
        if (http != null) ((HttpServer) http).stop(0);
    }

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("backend.data", args[0]);
        start();
        System.out.println("backend: listening on " + host() + ":80, data " + dataDir().getAbsolutePath());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        int status = 200;
        String json = "application/json; charset=utf-8", type = json;
        byte[] body;
        try {
            String path = decode(ex.getRequestURI().getRawPath());
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Map<String, Object> form = form(ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes());
            if (path.startsWith("/api/")) {
                body = json(api(path.split("/"), form));
            } else if (path.equals("/data/2.5/weather")) { // the app sends it as GET or POST
                body = json(weather(query));
            } else if (path.equals("/maps/api/directions/json")) {
                body = json(directions(query));
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif)") || path.startsWith("/uploads/")
                    || path.startsWith("/img/") || path.startsWith("/vi/")) {
                type = "image/png";
                body = picture(path);
            } else { // links the app opens (sites, share links): a plain page
                type = "text/html; charset=utf-8";
                body = ("<html><head><title>" + host + "</title></head><body><h1>" + host + "</h1><p>"
                        + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            type = json;
            body = json(map("success", false, "error", f.getMessage()));
        } catch (RuntimeException e) { // bad number, missing path segment...
            status = 400;
            type = json;
            body = json(map("success", false, "error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
        System.out.println("backend: " + ex.getRequestMethod() + " http://" + host + ex.getRequestURI() + " -> " + status);
    }

    /** An answer with an HTTP error status. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ------------------------------------------------------------------ api/...

    private synchronized Object api(String[] p, Map<String, Object> form) {
        Db db = new Db();
        switch (p[2]) {
            case "version":
                return db.file("version.json");
            case "master": { // master/{country}: the configuration, regions of that country
                Map<String, Object> m = new LinkedHashMap<>(db.master);
                m.put("regions", select(db.regions.values(), "pays_id", num(p[3])));
                return m;
            }
            case "subrub": { // subrub/{rubrique}/{lang}
                int lang = num(p[4]);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : db.subrubs.values()) {
                    if (n(s.get("rubrique_id")) != num(p[3])) continue;
                    Map<String, Object> r = localize(s, lang);
                    r.put("totalpoi", select(db.pois, "subrubrique_id", n(s.get("id"))).size());
                    Map<String, Object> name = first(r.get("description"));
                    name.put("subrubrique_id", s.get("id"));
                    out.add(r);
                }
                return out;
            }
            case "poi":
                return poi(db, p);
            case "geofencing": { // geofencing/{lon}/{lat}/{lang}/{type}: nearest POI within GEOFENCE_KM
                double lon = Double.parseDouble(p[3]), lat = Double.parseDouble(p[4]);
                Map<String, Object> best = null;
                double bestKm = GEOFENCE_KM;
                for (Map<String, Object> poi : db.items(num(p[5]))) {
                    if (n(poi.get("type")) != num(p[6]) || n(poi.get("typeaffichage")) == 1) continue;
                    double km = km(lat, lon, d(poi.get("latitudepoi")), d(poi.get("longitudepoi")));
                    if (km <= bestKm) {
                        best = poi;
                        bestKm = km;
                    }
                }
                return best != null ? best : map("message", "no POI within " + GEOFENCE_KM + " km");
            }
            case "researchPoi": { // researchPoi/{text}/{lang}/{country}
                String text = fold(p[3]).trim();
                List<Object> out = new ArrayList<>();
                if (text.length() < 3) return out;
                for (Map<String, Object> poi : db.items(num(p[4]))) {
                    Map<String, Object> region = db.regions.get(n(poi.get("region_id")));
                    Map<String, Object> t = first(poi.get("description"));
                    String all = poi.get("namepoi") + " "
                            + String.valueOf(t.get("description")).replaceAll("<[^>]*>", "");
                    if (region != null && n(region.get("pays_id")) == num(p[5]) && fold(all).contains(text)) out.add(poi);
                }
                return out;
            }
            case "tnsec": // tnsec/{lang}/{page}
                return page(select(db.items(num(p[3])), "type", 1), p[4]);
            case "getAllParcours": { // getAllParcours/{lang}/{page}/{region}
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : list(db.file("parcours.json"))) {
                    if (n(r.get("region_id")) != num(p[5])) continue;
                    Map<String, Object> route = localize(r, num(p[3]));
                    double[] rating = rating("parcours" + r.get("id"), r.get("rating"), r.get("rating_total"));
                    route.put("rating", rating[0]);
                    route.put("rating_total", (long) rating[1]);
                    out.add(route);
                }
                return page(out, p[4]);
            }
            case "getReferences": { // getReferences/{lang}
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : list(db.file("references.json"))) {
                    Map<String, Object> t = first(localize(r.get("translations"), num(p[3])));
                    out.add(map("id", r.get("id"), "image", r.get("image"), "name", t.get("name"),
                            "description", t.get("description")));
                }
                return out;
            }
            case "getAllBoutique":
                return db.file("boutiques.json");
            case "infopratique": { // infopratique/{lang}/{country}: company groups and articles
                Map<String, Object> info = localize(db.file("infopratique.json"), num(p[3]));
                for (String kind : new String[]{"compagnie", "autres"}) {
                    for (Map<String, Object> group : list(info.get(kind))) {
                        Map<String, Object> t = first(group.get("description"));
                        t.put("id", n(group.get("id")) * 100 + n(t.get("langue_id")));
                        t.put("id_info", group.get("id"));
                        for (Map<String, Object> c : list(group.get("compagnie"))) c.put("id_info", group.get("id"));
                    }
                }
                return info;
            }
            case "addrating": { // {"idpoi","id_device","value_rating"}
                Map<String, Object> poi = db.byId(form.get("idpoi"), "type", 2);
                double value = rate("poi" + poi.get("idpoi"), form);
                Map<String, Object> data = db.source(poi);
                double[] r = rating("poi" + poi.get("idpoi"), data.get("rating"), data.get("rating_total"));
                return map("user_rating", value, "average", r[0], "total_count", String.valueOf((long) r[1]));
            }
            case "addRatingParcours": { // {"idparcours","id_device","value_rating"}
                Map<String, Object> route = null;
                for (Map<String, Object> r : list(db.file("parcours.json"))) {
                    if (String.valueOf(r.get("id")).equals(String.valueOf(form.get("idparcours")))) route = r;
                }
                if (route == null) throw new Failure(404, "unknown route " + form.get("idparcours"));
                rate("parcours" + route.get("id"), form);
                double[] r = rating("parcours" + route.get("id"), route.get("rating"), route.get("rating_total"));
                return map("average", r[0], "total_count", (long) r[1]);
            }
            case "signalerpoi": { // {"poi_id","email","phone","comment","cause"}
                Map<String, Object> poi = db.byId(form.get("poi_id"), null, 0);
                int count = 0;
                for (Map<String, Object> r : keep("reports", form)) {
                    if (String.valueOf(r.get("poi_id")).equals(String.valueOf(poi.get("idpoi")))) count++;
                }
                return map("success", true, "poi_id", poi.get("idpoi"), "reports", count);
            }
            case "addpoi": { // multipart form: title, adresse, longitude, latitude, ..., poipicture
                for (String key : new String[]{"title", "category", "site"}) {
                    if (String.valueOf(form.getOrDefault(key, "")).isBlank()) {
                        return map("success", false, "error", key + " missing");
                    }
                }
                List<Map<String, Object>> proposals = keep("proposals", form);
                return map("success", true, "id", 9000 + proposals.size(), "pending", proposals.size());
            }
            case "registerAndroid": { // device_token=...
                Object token = form.get("device_token");
                if (token == null || String.valueOf(token).isBlank()) throw new Failure(400, "device_token missing");
                List<Map<String, Object>> devices = posted.getOrDefault("devices", new ArrayList<>());
                boolean known = false;
                for (Map<String, Object> d : devices) known |= token.equals(d.get("device_token"));
                if (!known) devices = keep("devices", form);
                return map("success", true, "devices", devices.size());
            }
            default:
                throw new Failure(404, "no endpoint /api/" + p[2]);
        }
    }

    /** api/poi/{rub|subrub|allrub|allsubrub|region}/... and api/poi/{id}/{lang}/. */
    private Object poi(Db db, String[] p) {
        switch (p[3]) {
            case "rub": // rub/{rubrique}/{lang}/{page}
                return page(select(db.items(num(p[5])), "rubrique_id", num(p[4])), p[6]);
            case "subrub": // subrub/{subrubrique}/{lang}/{page}
                return page(select(db.items(num(p[5])), "subrubrique_id", num(p[4])), p[6]);
            case "allrub":
                return select(db.items(num(p[5])), "rubrique_id", num(p[4]));
            case "allsubrub":
                return select(db.items(num(p[5])), "subrubrique_id", num(p[4]));
            case "region": { // region/{region}/{lang}/{page}: the region's POIs, Decouvrir items left out
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> poi : select(db.items(num(p[5])), "region_id", num(p[4]))) {
                    if (n(poi.get("type")) == 2 && n(poi.get("typeaffichage")) != 1) out.add(poi);
                }
                return page(out, p[6]);
            }
            default: { // {id}/{lang}: a one-item array, or [] for an unknown id
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> poi : db.items(num(p[4]))) {
                    if (n(poi.get("idpoi")) == num(p[3])) out.add(poi);
                }
                return out;
            }
        }
    }

    /** Keeps a posted record (in memory and in target/backend/<kind>.jsonl); returns all of that kind. */
    private List<Map<String, Object>> keep(String kind, Map<String, Object> form) {
        Map<String, Object> record = new LinkedHashMap<>(form);
        record.put("received", LocalDateTime.now().toString());
        List<Map<String, Object>> all = posted.computeIfAbsent(kind, k -> new ArrayList<>());
        all.add(record);
        try {
            File f = new File(outDir(), kind + ".jsonl");
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), Json.write(record) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("backend: cannot write " + kind + ".jsonl: " + e);
        }
        return all;
    }

    /** Keeps one device's rating (a new one from the same device replaces its last); returns it. */
    private double rate(String item, Map<String, Object> form) {
        double value = Double.parseDouble(String.valueOf(form.get("value_rating")));
        if (value < 1 || value > 5) throw new Failure(400, "value_rating must be 1..5");
        Object device = form.get("id_device");
        String key = device != null ? String.valueOf(device) : "anonymous-" + posted.getOrDefault("ratings", List.of()).size();
        ratings.computeIfAbsent(item, k -> new LinkedHashMap<>()).put(key, value);
        Map<String, Object> record = new LinkedHashMap<>(form);
        record.put("item", item);
        keep("ratings", record);
        return value;
    }

    /** Average (one decimal) and count of the data's ratings plus the posted ones. */
    private double[] rating(String item, Object base, Object count) {
        double n = count == null ? 0 : d(count);
        double sum = base == null ? 0 : d(base) * n;
        for (double v : ratings.getOrDefault(item, Map.of()).values()) {
            sum += v;
            n++;
        }
        return new double[]{n == 0 ? 0 : Math.round(sum / n * 10) / 10.0, n};
    }

    /** The data of one request: master configuration, sub-rubriques, POIs and secret places. */
    private final class Db {
        final Map<String, Object> master = obj(read("master.json"));
        final Map<Long, Map<String, Object>> regions = new LinkedHashMap<>();
        final Map<Long, Map<String, Object>> rubriques = new HashMap<>();
        final Map<Long, Map<String, Object>> subrubs = new LinkedHashMap<>();
        final List<Map<String, Object>> pois = list(file("pois.json"));
        final List<Map<String, Object>> secrets = list(file("tnsec.json"));

        Db() {
            for (Map<String, Object> region : list(master.get("regions"))) {
                regions.put(n(region.get("id")), region);
                for (Map<String, Object> rub : list(obj(region.get("layout")).get("rubriques"))) {
                    Map<String, Object> r = new LinkedHashMap<>(rub);
                    r.put("region_id", region.get("id"));
                    rubriques.put(n(rub.get("id")), r);
                }
            }
            for (Map<String, Object> s : list(file("subrubriques.json"))) subrubs.put(n(s.get("id")), s);
        }

        Object file(String name) {
            return read(name);
        }

        /**
         * POIs, Decouvrir items and secret places in the shape the app reads, texts in the language
         * (French when missing); rubrique, region, colour and display type come from the POI's
         * sub-rubrique and the master configuration. type 2 = POI, 1 = secret place.
         */
        List<Map<String, Object>> items(int lang) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : pois) {
                Map<String, Object> sub = subrubs.get(n(d.get("subrubrique_id")));
                out.add(render(d, lang, rubriques.get(n(sub.get("rubrique_id")))));
            }
            for (Map<String, Object> d : secrets) out.add(render(d, lang, null));
            return out;
        }

        private Map<String, Object> render(Map<String, Object> d, int lang, Map<String, Object> rub) {
            long id = n(d.get("idpoi"));
            Map<String, Object> t = first(localize(d.get("description"), lang));
            Object region = rub != null ? rub.get("region_id") : d.get("region_id");
            int type = rub != null ? 2 : 1;
            double[] r = rating("poi" + id, d.get("rating"), d.get("rating_total"));
            Map<String, Object> o = map("idpoi", id, "namepoi", t.get("title"), "region_id", region, "poisite", region,
                    "type", type, "poitype", type);
            if (rub != null) o.put("typeaffichage", rub.get("type"));
            o.putAll(map("longitudepoi", d.get("longitudepoi"), "latitudepoi", d.get("latitudepoi"),
                    "sitepoi", d.getOrDefault("sitepoi", ""), "telpoi", d.getOrDefault("telpoi", ""),
                    "adressepoi", d.getOrDefault("adressepoi", ""), "mailpoi", d.getOrDefault("mailpoi", ""),
                    "rating", rub != null ? (Object) r[0] : null, "rating_total", (long) r[1],
                    "rubrique_id", rub != null ? rub.get("id") : null,
                    "subrubrique_id", rub != null ? d.get("subrubrique_id") : null,
                    "rank", d.getOrDefault("rank", 0L)));
            if (rub != null) o.put("color", rub.get("color"));
            o.put("video_url", d.get("video_url"));
            o.put("promotions", localize(d.get("promotions"), lang));
            o.put("description", List.of(map("id", id * 100 + n(t.get("langue_id")), "poi_id", id,
                    "langue_id", t.get("langue_id"), "title", t.get("title"), "description", t.get("description"))));
            List<Object> pictures = null;
            if (d.get("pictures") != null) {
                pictures = new ArrayList<>();
                int k = 0;
                for (Map<String, Object> pic : list(d.get("pictures"))) {
                    Map<String, Object> pi = map("id", id * 10 + k++, "id_poi", id);
                    pi.putAll(pic);
                    pictures.add(pi);
                }
            }
            o.put("pictures", pictures);
            return o;
        }

        /** The data entry behind a rendered item. */
        Map<String, Object> source(Map<String, Object> item) {
            for (Map<String, Object> d : pois) if (n(d.get("idpoi")) == n(item.get("idpoi"))) return d;
            for (Map<String, Object> d : secrets) if (n(d.get("idpoi")) == n(item.get("idpoi"))) return d;
            return null;
        }

        /** The item with that id (of that type when key is "type"), else a 404 answer. */
        Map<String, Object> byId(Object id, String key, int value) {
            for (Map<String, Object> item : items(FRENCH)) {
                boolean same = String.valueOf(item.get("idpoi")).equals(String.valueOf(id));
                if (same && (key == null || n(item.get(key)) == value)) return item;
            }
            throw new Failure(404, "unknown POI " + id);
        }
    }

    // ------------------------------------------------------------------ weather, directions, pictures

    /** OpenWeatherMap "current weather" body (what the app reads: icon, metric temp) for the table entry nearest to lat/lon. */
    private Object weather(Map<String, String> q) {
        // Unlike OpenWeatherMap, which needs an appid key and gives temp in kelvin unless a units
        // parameter says otherwise, this stub ignores every field but lat and lon and returns the
        // table entry's temp unchanged. Its body has only weather[0].icon and main.temp.
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        Map<String, Object> w = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> e : list(read("weather.json"))) {
            double km = km(lat, lon, d(e.get("lat")), d(e.get("lon")));
            if (km < best) {
                w = e;
                best = km;
            }
        }
        return map("weather", List.of(map("icon", w.get("icon"))), "main", map("temp", d(w.get("temp"))));
    }

    /**
     * Google Directions body (what the app reads: the leg's distance, the overview polyline): one straight
     * leg, its length the great-circle distance times a road factor.
     */
    private Object directions(Map<String, String> q) {
        double[] a = latLng(q.get("origin")), b = latLng(q.get("destination"));
        // The Google Directions API also accepts place names, needs a key and always returns a
        // status such as NOT_FOUND or ZERO_RESULTS. Here the key is ignored, and anything other
        // than "lat,lng" gives only an empty routes list.
        if (a == null || b == null) return map("routes", List.of());
        String mode = q.getOrDefault("mode", "driving");
        // Only walking changes the factor, 1.2 instead of 1.3, so bicycling or transit is measured
        // like driving, while the real API computes a separate route for each mode. E.g. points 10
        // km apart by car give 13.0 km, shown as "13,0 km".
        double km = km(a[0], a[1], b[0], b[1]) * (mode.equals("walking") ? 1.2 : 1.3);
        long meters = Math.round(km * 1000);
        String km1 = String.format(Locale.FRANCE, "%.1f km", meters / 1000.0); // "12,3 km"
        // The real API's distance also carries a value in metres and writes its text in the
        // requested language; here there is only text, always with a French decimal comma.
        Map<String, Object> distance = map("text", meters < 1000 ? meters + " m" : km1);
        Map<String, Object> route = map("legs", List.of(map("distance", distance)),
                "overview_polyline", map("points", polyline(a, b)));
        return map("routes", List.of(route));
    }

    private static double[] latLng(String s) {
        try {
            String[] v = s.split(",");
            return new double[]{Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Google's encoded polyline format. */
    static String polyline(double[]... points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    /** A picture for /uploads/..., /assets/images/..., /vi/{video}/0.jpg, /img/w/{icon}: computed from its name. */
    private static byte[] picture(String path) {
        String[] seg = path.split("/");
        String name = path.startsWith("/vi/") && seg.length > 2 ? seg[2] : seg[seg.length - 1];
        if (path.contains("/thumbnails/")) return Png.picture(name, 160, 120);
        if (path.contains("/langue/") || path.startsWith("/img/")) return Png.picture(name, 64, 48);
        return Png.picture(name, 480, 320);
    }

    // ------------------------------------------------------------------ helpers

    private static File dataDir() {
        String dir = System.getProperty("backend.data");
        if (dir == null || dir.isBlank() || dir.startsWith("${")) dir = System.getenv("BACKEND_DATA");
        return new File(dir == null || dir.isBlank() ? DEFAULT_DATA : dir);
    }

    private static File outDir() {
        return new File(System.getProperty("backend.out", "target/backend"));
    }

    /** A data file from the data folder, else from stubs/backend/data (master.json: else the app's assets). */
    private static Object read(String name) {
        for (File f : new File[]{new File(dataDir(), name), new File(DEFAULT_DATA, name), new File(ASSETS_MASTER)}) {
            if (f.isFile() && (f.getName().equals(name))) {
                try {
                    return Json.parse(Files.readString(f.toPath(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        throw new Failure(500, "no data file " + name + " in " + dataDir());
    }

    /**
     * Copies a value; a list of per-language entries (objects with "langue_id") becomes a one-entry
     * list: the entry in the language, else the French one, else the first.
     */
    @SuppressWarnings("unchecked")
    static <T> T localize(Object v, int lang) {
        if (v instanceof List) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) v;
            if (!l.isEmpty() && l.get(0) instanceof Map && l.get(0).containsKey("langue_id")) {
                Map<String, Object> pick = l.get(0);
                for (int want : new int[]{FRENCH, lang}) {
                    for (Map<String, Object> t : l) if (n(t.get("langue_id")) == want) pick = t;
                }
                List<Object> out = new ArrayList<>();
                out.add(localize(pick, lang));
                return (T) out;
            }
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(localize(o, lang));
            return (T) out;
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), localize(e.getValue(), lang));
            }
            return (T) out;
        }
        return (T) v;
    }

    /** The items whose key holds that number. */
    private static List<Map<String, Object>> select(Iterable<Map<String, Object>> items, String key, long value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) if (m.get(key) != null && n(m.get(key)) == value) out.add(m);
        return out;
    }

    private static List<?> page(List<?> all, String page) {
        int from = Integer.parseInt(page) * PAGE_SIZE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Lower case without accents, for searching. */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The request's fields: JSON object, form-urlencoded or multipart (files saved under target/backend/uploads). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> form(String contentType, byte[] body) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (body.length == 0) return out;
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!b.find()) throw new Failure(400, "multipart without boundary");
            byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2; // after the delimiter's CRLF
                int next = indexOf(body, delim, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
                String name = attribute(headers, "name"), file = attribute(headers, "filename");
                if (file == null) out.put(name, new String(content, StandardCharsets.UTF_8));
                else out.put(name, map("file", save(file, content), "size", (long) content.length));
                at = next;
            }
        } else if (ct.contains("json") || body[0] == '{') {
            out.putAll((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8)));
        } else {
            out.putAll(query(new String(body, StandardCharsets.ISO_8859_1)));
        }
        return out;
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String save(String fileName, byte[] content) {
        File dir = new File(outDir(), "uploads");
        try {
            dir.mkdirs();
            return Files.write(Files.createTempFile(dir.toPath(), "", "-" + new File(fileName).getName()), content).toString();
        } catch (IOException e) {
            System.out.println("backend: cannot save " + fileName + " in " + dir + ": " + e);
            return null;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Percent-decodes a raw path as UTF-8 (raw non-ASCII characters arrive as ISO-8859-1 bytes). */
    private static String decode(String raw) {
        byte[] in = raw.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length) {
                out.write(Integer.parseInt(new String(in, i + 1, 2, StandardCharsets.ISO_8859_1), 16));
                i += 2;
            } else out.write(in[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static byte[] json(Object o) {
        return Json.write(o).getBytes(StandardCharsets.UTF_8);
    }

    /** An ordered map from key, value, key, value... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? List.of() : (List<Map<String, Object>>) o;
    }

    private static Map<String, Object> first(Object o) {
        return list(o).get(0);
    }

    private static long n(Object o) {
        return o == null ? -1 : ((Number) o).longValue();
    }

    private static double d(Object o) {
        return ((Number) o).doubleValue();
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }
}
