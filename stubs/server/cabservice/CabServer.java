/*
 * Stand-in for the cab service's server, which is not available here: a small HTTP server that
 * answers the customer API the app calls (sign-up with an OTP, cities, vehicle types, packages, cab
 * search with fares, promo codes, bookings), serves placeholder car pictures and stands in for the
 * payment gateways' pages. Users, OTPs and bookings are kept in memory; cities, operators' cabs and
 * their rates, packages and promo codes come from the JSON files in cabservice/data/. SMS and
 * e-mail are "sent" by printing them and keeping the last one per address (lastMessageTo).
 * Used by the app's tests and start; run alone with: java cabservice.CabServer [port]
 */
package cabservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * One instance holds every list and counter. handle() runs api() under the instance lock, so only
 * one API call changes them at a time. gateway() takes the same lock only to mark bookings paid,
 * and the image route touches no shared state.
 */
public class CabServer {
    /**
     * Page size for search and booking_detail: page n shows items (n-1)*5 up to n*5-1, so 12 items
     * make 3 pages.
     */
    static final int PER_PAGE = 5;
    /** journey_type_id is the position here plus one. */
    static final List<String> JOURNEYS = Arrays.asList("Outstation", "Oneway", "AirportTransfer", "Local", "Navratri");
    static final String API = "/api/v1/customer/";
    /**
     * Customer endpoints answered only for a verified user's token, as are the sendEmail/ and
     * resendemail/ paths. The five in api()'s first switch need no token, and any other path under
     * API gets a 404.
     */
    static final Set<String> USER_ENDPOINTS = new HashSet<>(Arrays.asList("showcurrentcity", "checkcity",
            "vehicle/type/show/all", "loadpackage", "search", "promocode", "booking/add", "specialPackageBooking",
            "booking_detail", "cancelbooking"));
    /**
     * Day-first format for booking replies, booking lists and mailed details; YMD below is used
     * only in the Navratri booking reply.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // ---- data read from cabservice/data/*.json ----
    static class City { String id, name; double lat, lon, airport_lat, airport_lon; }
    /**
     * Gson fills these data types by field name from the JSON files, so a field renamed here no
     * longer matches its key and keeps its default.
     */
    static class VehicleType { String id, vehicle_types_name; }
    /**
     * Which fields matter depends on the journey. Outstation reads rate, extra_km, min_km, driver
     * and night; Oneway reads rate, extra_km and toll_per_km. AirportTransfer reads base_km,
     * base_fare, rate and max_hours; Local reads extra_hour and packages, keyed by package_id.
     */
    static class Rate { int rate, extra_km, min_km, driver, night, base_km, base_fare, max_hours, extra_hour;
        double toll_per_km; Map<String, Integer> packages; }
    /**
     * cities holds city names, not ids, and rates is keyed by journey name. op is transient, so
     * Gson leaves it null and the constructor sets it.
     */
    static class Cab { String cab_id, vehicle_id, vehicle_name, type, seats; List<String> cities;
        Map<String, Rate> rates; transient Operator op; }
    static class Operator { String id, company_name, address, email, rating, cancel_days, cancel_hrs, terms;
        double service_tax, commission; List<Cab> cabs; }
    /**
     * rates is keyed by vehicle type name and read only for the Navratri list; cities again holds
     * names.
     */
    static class Pkg { String package_id, package_name; int hours, kms; List<String> cities; Map<String, Integer> rates; }
    /**
     * type "percent" gives a percentage off and any other type a flat amount; null or empty
     * journeys means every journey type.
     */
    static class Promo { String id, code, type; double discount; List<String> journeys; }

    // ---- kept in memory ----
    static class User { String firstname, email, phone, otp, token, deviceToken; boolean verified; }
    /**
     * token is the owner's login token, which ties the booking to its user. status starts as the
     * request's status or "Blocked" and can later become "cancelled" or "Paid".
     */
    static class Booking { String id, token, bookedAt, time, status, price, name, contact, email, address, journey;
        LocalDate date; City from, to; Cab cab; boolean paid; }

    /**
     * serializeNulls keeps next_page_url in the reply as null on the last page.
     * disableHtmlEscaping leaves characters such as = and & in URLs as they are.
     */
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Fields are initialized in declaration order, so gson must stay above these loads; a missing
     * or unreadable file makes the constructor throw.
     */
    final List<City> cities = load("cities.json", new TypeToken<List<City>>() {}.getType());
    final List<VehicleType> types = load("vehicle_types.json", new TypeToken<List<VehicleType>>() {}.getType());
    final List<Operator> operators = load("cabs.json", new TypeToken<List<Operator>>() {}.getType());
    final List<Pkg> packages = load("packages.json", new TypeToken<List<Pkg>>() {}.getType());
    final List<Pkg> navratri = load("navratri.json", new TypeToken<List<Pkg>>() {}.getType());
    final List<Promo> promos = load("promos.json", new TypeToken<List<Promo>>() {}.getType());
    final JsonObject version = load("version.json", JsonObject.class);
    /**
     * Every operator's cabs, flattened into one list by the constructor.
     */
    final List<Cab> cabs = new ArrayList<>();
    /**
     * Holds at most one entry per e-mail or phone, because register drops older unverified ones.
     */
    final List<User> users = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    /**
     * Every push token sent to update_device_token; as a set, it stores a repeated token once.
     */
    final Set<String> devices = new HashSet<>();
    /**
     * Last SMS or e-mail text per phone number or address; a later message to the same one
     * replaces it.
     */
    final Map<String, String> outbox = new HashMap<>();
    final Random random = new Random();
    /**
     * Booking ids run YT1001, YT1002 and on; the counter is bumped only inside api(), under the
     * instance lock.
     */
    int nextBooking = 1001;
    /**
     * volatile because tests set it from their own thread and gateway() reads it without the lock.
     */
    volatile boolean gatewaysPay;
    HttpServer server;
    ExecutorService pool;

    CabServer() {
        // Links each cab back to its operator, which listing(), price() and details() read through
        // c.op.
        for (Operator o : operators) {
            for (Cab c : o.cabs) {
                c.op = o;
                cabs.add(c);
            }
        }
    }

    <T> T load(String name, Type type) {
        // Data files are read from the classpath, not the working directory.
        InputStream in = CabServer.class.getResourceAsStream("/cabservice/data/" + name);
        if (in == null) throw new IllegalStateException("missing data file cabservice/data/" + name);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- public API ----

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static CabServer start(int port) throws IOException {
        CabServer s = new CabServer();
        // Port 0 binds a free port, which url() then reports; backlog 0 leaves the queue length to
        // the system default.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        // Daemon threads let the JVM exit while the server runs; a cached pool gives each
        // concurrent request its own thread.
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cab-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public String url() {
        // The port comes from the bound address, so it is right after start(0) too.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // stop(0) closes at once without waiting for open exchanges, and shutdownNow interrupts
        // threads still serving.
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS or e-mail "sent" to this phone number or e-mail address, or null. */
    public synchronized String lastMessageTo(String address) {
        // synchronized so a test thread sees messages written by api() under the same lock.
        return outbox.get(address);
    }

    /** The gateway pages answer unpaid unless this is set to true. */
    public void setGatewaysPay(boolean pay) {
        gatewaysPay = pay;
    }

    public static void main(String[] args) throws Exception {
        // The port is the first argument, else the system property yatayat.port, else 8080.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("yatayat.port", 8080);
        CabServer s = start(port);
        System.out.println("Cab service stand-in serving at " + s.url());
        System.out.println("Point the app at it with -Dyatayat.server=" + s.url());
        // Joining its own thread never returns, which keeps main alive, since the server's threads
        // are daemons.
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            // URLs built for the client (next pages, images, gateway redirects) use the Host it
            // called, so they point back at the address it used.
            String root = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            Map<String, List<String>> p = new HashMap<>();
            // Query and form body go into one map, query first. v() takes the first value, so a
            // key present in both resolves to the query's value.
            parse(uri.getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                // "/images/" is 8 characters and ".png" is 4, so /images/mini-van.png gives the
                // name mini-van.
                send(ex, 200, "image/png", png(path.substring(8, path.length() - 4)));
            } else if (path.startsWith("/gateway/")) {
                gateway(ex, path, p, root);
            } else {
                Map<String, Object> reply;
                // The lists are plain collections, so every API call runs under the instance lock,
                // one at a time.
                synchronized (this) {
                    reply = api(path, p, root, uri);
                }
                // api() returns null for a path it does not know, which becomes a 404.
                if (reply == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a NumberFormatException from a bad parameter, ends as a 500
            // whose body is the exception's text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read() returns -1 at end of stream, or 0.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer a length of -1 means no body and 0 would mean chunked, so an empty body
        // is sent as -1.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    static void parse(String s, Map<String, List<String>> p) {
        if (s == null) return;
        // Repeated keys keep all their values in order, and a key without '=' gets "": "a=1&a=2&b"
        // gives a=[1, 2] and b=[""].
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = decode(i < 0 ? pair : pair.substring(0, i));
            p.computeIfAbsent(key, k -> new ArrayList<>()).add(i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            // URLDecoder turns '+' into a space. A malformed %-escape makes it throw, and the raw
            // text is kept instead.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The first value of a parameter, trimmed; "" when missing or the text "null". */
    static String v(Map<String, List<String>> p, String key) {
        List<String> l = p.get(key);
        String s = l == null || l.isEmpty() ? "" : l.get(0).trim();
        return s.equals("null") ? "" : s;
    }

    Map<String, Object> api(String path, Map<String, List<String>> p, String root, URI uri) {
        if (path.equals("/api/versioncheck")) {
            // Every top-level member of version.json is copied after status and message; a member
            // named status or message would replace them.
            Map<String, Object> r = reply("1", "");
            for (Map.Entry<String, ?> e : version.entrySet()) r.put(e.getKey(), e.getValue());
            return r;
        }
        if (!path.startsWith(API)) return null;
        String ep = path.substring(API.length());
        // These endpoints answer without a login token.
        switch (ep) {
            case "mobile_register": return register(p);
            case "verifyotp": return verify(p);
            case "resendotp": return resend(p);
            case "update_device_token": return deviceToken(p);
            case "specialsearch": return specialSearch(p, root);
            default: break;
        }
        // The mail paths carry the booking id after the slash, e.g. sendEmail/YT1001, so they are
        // matched by prefix.
        boolean mail = ep.startsWith("sendEmail/") || ep.startsWith("resendemail/");
        if (!mail && !USER_ENDPOINTS.contains(ep)) return null;
        User u = userByToken(v(p, "token"));
        // A missing or unknown token gives a status "0" reply, not an HTTP error.
        if (u == null) return reply("0", "Please log in again");
        if (mail) return sendEmail(u, p, ep.substring(ep.indexOf('/') + 1));
        switch (ep) {
            case "showcurrentcity": {
                List<Object> data = new ArrayList<>();
                for (City c : cities) data.add(cityJson(c));
                // Replies differ in the case of their list key ("Data" here, "data" for vehicle
                // types and packages), so keep each as it is.
                return with(reply("1", cities.size() + " cities"), "Data", data);
            }
            case "checkcity": {
                double[] at = point(p, "latitude", "longitude");
                if (at == null) return reply("0", "Location is missing");
                // nearest() always gives a city as long as cities.json lists at least one.
                City c = nearest(at);
                return with(reply("1", "You are in " + c.name), "Data", Collections.singletonList(cityJson(c)));
            }
            case "vehicle/type/show/all": return with(reply("1", ""), "data", types);
            case "loadpackage": {
                double[] at = point(p, "pickuplatitude", "pickuplongitude");
                if (at == null) return reply("0", "Pickup location is missing");
                City c = nearest(at);
                List<Object> data = new ArrayList<>();
                for (Pkg k : packages) {
                    // Packages are matched to the nearest city by name.
                    if (!k.cities.contains(c.name)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("package_id", k.package_id);
                    m.put("package_name", k.package_name);
                    data.add(m);
                }
                return with(reply("1", "Local packages in " + c.name), "data", data);
            }
            case "search": return search(p, root, uri);
            case "promocode": return promo(p);
            case "booking/add": return book(u, p, false);
            case "specialPackageBooking": return book(u, p, true);
            case "booking_detail": return bookingList(u, p, root);
            case "cancelbooking": {
                Booking b = bookingOf(u, v(p, "booking_id"));
                // A second cancel fails; the booking stays stored and moves to the past list.
                if (b == null || b.status.equals("cancelled")) return reply("0", "No such booking to cancel");
                b.status = "cancelled";
                return reply("1", "Booking cancelled");
            }
            default: return null;
        }
    }

    static Map<String, Object> reply(String status, String message) {
        // Insertion order makes status and message the first keys of the JSON; status is the
        // string "1" for success and "0" for failure.
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    static Map<String, Object> with(Map<String, Object> r, String key, Object value) {
        r.put(key, value);
        return r;
    }

    // ---- users ----

    Map<String, Object> register(Map<String, List<String>> p) {
        String name = v(p, "firstname"), email = v(p, "email"), phone = v(p, "phone");
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty()) return reply("0", "Please enter your name, e-mail and phone number");
        for (User u : users) {
            // A verified user matching by e-mail (case ignored) or phone gets a new OTP and the
            // existing token at once, with Newuser 0.
            if (u.verified && (u.email.equalsIgnoreCase(email) || u.phone.equals(phone))) {
                if (!v(p, "device_token").isEmpty()) u.deviceToken = v(p, "device_token");
                sendOtp(u);
                return with(with(reply("1", "Welcome back"), "Newuser", "0"), "token", u.token);
            }
        }
        // Older unverified entries for the same e-mail or phone are dropped, so only one
        // registration waits per address. The new user gets a token only in verify().
        users.removeIf(u -> u.email.equalsIgnoreCase(email) || u.phone.equals(phone));
        User u = new User();
        u.firstname = name;
        u.email = email;
        u.phone = phone;
        u.deviceToken = v(p, "device_token");
        users.add(u);
        sendOtp(u);
        return with(reply("1", "OTP sent to " + phone), "Newuser", "1");
    }

    Map<String, Object> verify(Map<String, List<String>> p) {
        User u = pending(p);
        // pending() finds the user by e-mail or phone among those holding a code; the code must
        // then match exactly.
        if (u == null || !u.otp.equals(v(p, "otp_code"))) return reply("0", "Invalid verification code");
        u.verified = true;
        // Clearing the code makes it usable once; a returning user keeps the token it already had.
        u.otp = null;
        // A random UUID without hyphens: 32 hex characters.
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        return with(reply("1", "Mobile number verified"), "token", u.token);
    }

    Map<String, Object> resend(Map<String, List<String>> p) {
        User u = pending(p);
        // Needs an outstanding code, which registration or login creates.
        if (u == null) return reply("0", "No registration is waiting for a code; please register first");
        sendOtp(u);
        return reply("1", "OTP sent again");
    }

    Map<String, Object> deviceToken(Map<String, List<String>> p) {
        String push = v(p, "device_token");
        if (push.isEmpty()) return reply("0", "device_token is missing");
        // The login token is optional here: without a valid one, the push token is only stored in
        // devices.
        devices.add(push);
        User u = userByToken(v(p, "token"));
        if (u != null) u.deviceToken = push;
        return reply("1", "Device token updated");
    }

    /** A new code for the user, sent by SMS; it replaces any code sent before. */
    void sendOtp(User u) {
        // nextInt(900000) is 0 to 899999, so the code is always six digits, 100000 to 999999.
        u.otp = String.valueOf(100000 + random.nextInt(900000));
        sms(u.phone, "Your OTP is " + u.otp);
    }

    User pending(Map<String, List<String>> p) {
        String email = v(p, "email"), phone = v(p, "phone");
        for (User u : users) {
            // Returns the first user with a code whose e-mail (case ignored) or phone matches. An
            // empty parameter never matches, and a verified user logging in again is found too.
            if (u.otp != null && ((!email.isEmpty() && u.email.equalsIgnoreCase(email)) || (!phone.isEmpty() && u.phone.equals(phone)))) return u;
        }
        return null;
    }

    User userByToken(String token) {
        // verified is tested first because unverified users have a null token; && stops before
        // u.token.equals would throw.
        for (User u : users) if (u.verified && u.token.equals(token)) return u;
        return null;
    }

    void sms(String phone, String text) {
        System.out.println("SMS to " + phone + ": " + text);
        outbox.put(phone, text);
    }

    void mail(String address, String text) {
        System.out.println("E-mail to " + address + ": " + text);
        outbox.put(address, text);
    }

    // ---- places ----

    static double km(double lat1, double lon1, double lat2, double lon2) {
        // Haversine distance on a sphere of radius 6371 km; one degree of latitude gives
        // 2*6371*asin(sin 0.5°) ≈ 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static int kmTo(double[] at, City c) {
        // Rounded to whole kilometres, as every distance used in fares is.
        return (int) Math.round(km(at[0], at[1], c.lat, c.lon));
    }

    static double[] point(Map<String, List<String>> p, String lat, String lon) {
        try {
            // A missing value is "" from v(), which parseDouble rejects, so a missing or
            // non-numeric coordinate gives null.
            return new double[] {Double.parseDouble(v(p, lat)), Double.parseDouble(v(p, lon))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    City nearest(double[] at) {
        City best = null;
        // Compares rounded kilometres with a strict <, so on a tie the city listed first in
        // cities.json wins. Returns null only when there are no cities.
        for (City c : cities) if (best == null || kmTo(at, c) < kmTo(at, best)) best = c;
        return best;
    }

    City cityById(String id) {
        // null for an unknown id; book() then falls back to the city nearest the pickup.
        for (City c : cities) if (c.id.equals(id)) return c;
        return null;
    }

    static Map<String, String> cityJson(City c) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("value", c.name);
        m.put("city", c.name);
        m.put("latitude", String.valueOf(c.lat));
        m.put("longitude", String.valueOf(c.lon));
        return m;
    }

    // ---- search and fares ----

    /** One trip's fare parts; map() works out the rest so that the totals agree. */
    static class Fare {
        /**
         * g1 is pickup to the pickup city's centre and g2 is drop to a city centre. trip is the
         * journey's own km and inKm the km inside the allowance; all amounts are whole INR.
         */
        int inKm, inPrice, extraKm, extraRate, extraHour, hourRate, driver, night, g1, g2, trip, tripFare, pickDrop, toll;
        boolean extraKmIsRate; // Oneway shows priceCalculation.extra_km as "INR x/KM"

        /**
         * Worked example: inPrice 2000, extraKm 10 at 12 (120), driver 300 and night 0 make basic
         * 2420. Tax at 5% rounds to 121 and toll is 0, so finalprice is 2541; commission at 10% is
         * 242.
         */
        Map<String, String> map(double taxPct, double commissionPct) {
            int extraPrice = extraKm * extraRate, hourPrice = extraHour * hourRate;
            int basic = inPrice + extraPrice + hourPrice + driver + night;
            // Math.round rounds half up, so 2410 at 5% (120.5) gives 121.
            int tax = (int) Math.round(basic * taxPct / 100);
            Map<String, String> m = new LinkedHashMap<>();
            // basic_amount, base_fare and sub_total_fare are the same sum. total_km is g1 + trip +
            // g2, while finalprice adds tax and toll.
            Object[] kv = {"basic_amount", basic, "base_fare", basic, "sub_total_fare", basic,
                "servicetax_operator_amount", tax, "service_tax_amount", tax, "toll_value", toll, "finalprice", basic + tax + toll,
                "available_km", trip, "available_km_without_garage", trip, "available_km_without_garage_fare", tripFare,
                "total_km", g1 + trip + g2, "inrange_km", inKm, "inrange_km_price", inPrice,
                "extra_km", extraKmIsRate ? extraRate : extraKm, "extra_km_price", extraPrice,
                "extra_km_found", extraKm, "extra_km_fare", extraPrice, "extra_hour", extraHour, "extra_hour_price", hourPrice,
                "driver_allowance", driver, "driver_night_allowance", night,
                "commission_yatayat", Math.round(basic * commissionPct / 100),
                "pickup_to_drop_km", pickDrop, "pickup_to_garage_km", g1, "drop_to_garage_km", g2};
            // Every value is sent as a string, the commission via its long.
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
            return m;
        }
    }

    static int leadingInt(String s, int otherwise) {
        // Only digits at the start count: " 3 days" gives 3, while "-2" and "abc" give otherwise.
        // More digits than an int holds make parseInt throw, which handle() turns into a 500.
        Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(s);
        return m.find() ? Integer.parseInt(m.group(1)) : otherwise;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(double d) {
        // Whole values lose the .0: 18.0 gives "18", while 2.5 stays "2.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    Map<String, Object> search(Map<String, List<String>> p, String root, URI uri) {
        String journey = v(p, "journeytype");
        // Navratri is served only by specialsearch.
        if (!JOURNEYS.contains(journey) || journey.equals("Navratri")) return reply("0", "Please choose a journey type");
        double[] pick = point(p, "pickuplatitude", "pickuplongitude");
        if (pick == null) return reply("0", "Pickup location is missing");
        // Without a drop point, the pickup is used as the drop.
        double[] drop = point(p, "dropofflatitude", "dropofflongitude");
        Set<String> wanted = new HashSet<>();
        // A comma list of type names, compared in lower case; an empty list means every type.
        for (String t : v(p, "vehicle_type").split(",")) if (!t.trim().isEmpty()) wanted.add(t.trim().toLowerCase());
        List<Map<String, Object>> all = listings(journey, pick, drop == null ? pick : drop, p, root, wanted);
        if (all.isEmpty()) return reply("0", "No cabs found for your search");
        int page = Math.max(1, leadingInt(v(p, "page"), 1));
        // Ceiling division: 12 listings give (12+4)/5 = 3 pages.
        int pages = (all.size() + PER_PAGE - 1) / PER_PAGE;
        // The old page parameter is cut from the query before the next one is appended:
        // journeytype=Local&page=2 becomes journeytype=Local&page=3.
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery().replaceAll("(^|&)page=[^&]*", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("next_page_url", page < pages ? root + uri.getRawPath() + "?" + query + "&page=" + (page + 1) : null);
        data.put("per_page", PER_PAGE);
        data.put("total_pages", pages);
        // Both ends are clamped, so a page past the end is an empty list: with 12 items, page 3 is
        // items 10 to 11 and page 5 is none.
        data.put("data", all.subList(Math.min((page - 1) * PER_PAGE, all.size()), Math.min(page * PER_PAGE, all.size())));
        return with(reply("1", all.size() + " cabs found"), "Data", data);
    }

    Map<String, Object> specialSearch(Map<String, List<String>> p, String root) {
        double[] pick = point(p, "pickuplatitude", "pickuplongitude");
        if (pick == null) return reply("0", "Pickup location is missing");
        // Drop equals pickup and no vehicle filter applies, so every Navratri package of the
        // nearest city is priced for every cab there.
        List<Map<String, Object>> all = listings("Navratri", pick, pick, p, root, Collections.<String>emptySet());
        if (all.isEmpty()) return reply("0", "No Navratri packages in " + nearest(pick).name);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("package", all);
        // Data is a one-element list whose group holds the listings under "package".
        return with(reply("1", "Navratri packages in " + nearest(pick).name), "Data", Collections.singletonList(group));
    }

    /** Every cab of the pickup point's city that serves the journey type and a wanted type. */
    List<Map<String, Object>> listings(String journey, double[] pick, double[] drop, Map<String, List<String>> p,
                                       String root, Set<String> wanted) {
        // The pickup's nearest city picks the cabs; the drop's nearest city chooses the route for
        // Outstation and Oneway.
        City from = nearest(pick), dropCity = nearest(drop);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Cab c : cabs) {
            // A cab serves a city if that city's name is in its list; the type filter ignores
            // case.
            if (!c.cities.contains(from.name) || (!wanted.isEmpty() && !wanted.contains(c.type.toLowerCase()))) continue;
            // Navratri needs no rate of this kind; other journeys skip cabs without one.
            Rate r = c.rates.get(journey);
            if (journey.equals("Navratri")) {
                for (Pkg k : navratri) {
                    Integer price = k.rates.get(c.type);
                    if (!k.cities.contains(from.name) || price == null) continue;
                    Fare f = localFare(k, pick, drop, from);
                    // The package price includes tax, so the tax is divided out and map() adds it
                    // again: 1180 at 18% gives round(118000/118) = 1000, tax 180, finalprice 1180.
                    f.inPrice = (int) Math.round(price * 100 / (100 + c.op.service_tax));
                    f.tripFare = f.inPrice;
                    Map<String, Object> m = listing(c, journey, from, from, f, root, from.name + " - Navratri");
                    m.put("id", k.package_id);
                    m.put("package_id", k.package_id);
                    m.put("package_name", k.package_name);
                    // rate shows the final price, tax included.
                    m.put("rate", ((Map<?, ?>) m.get("priceCalculation")).get("finalprice"));
                    m.put("max_hours", String.valueOf(k.hours));
                    m.put("max_km", String.valueOf(k.kms));
                    out.add(m);
                }
                continue;
            }
            if (r == null) continue;
            Fare f = new Fare();
            if (journey.equals("Outstation")) {
                // Outstation example: min_km 250 over 2 days gives an allowance of 500. A 180 km
                // drop gives trip max(500, 360) = 500, and garages 5 + 5 make 510 km, so 10 km are
                // extra and 500 inside. Driver is paid for 2 days, night for 1.
                int days = Math.max(1, leadingInt(v(p, "days"), 1));
                int allowance = r.min_km * days;
                double dist = km(pick[0], pick[1], drop[0], drop[1]);
                f.g1 = kmTo(pick, from);
                // g2 measures the drop point to the pickup city's centre, not the drop city's.
                f.g2 = kmTo(drop, from);
                // The trip is the round trip, pickup to drop and back, but never less than the
                // allowance.
                f.trip = Math.max(allowance, (int) Math.round(2 * dist));
                f.pickDrop = (int) Math.round(dist);
                f.extraKm = Math.max(0, f.g1 + f.trip + f.g2 - allowance);
                f.inKm = f.g1 + f.trip + f.g2 - f.extraKm;
                f.inPrice = f.inKm * r.rate;
                f.extraRate = r.extra_km;
                f.tripFare = f.trip * r.rate;
                f.driver = r.driver * days;
                f.night = r.night * (days - 1);
                // A drop nearest the pickup city is named a round trip.
                String route = dropCity == from ? from.name + " round trip" : from.name + " - " + dropCity.name;
                Map<String, Object> m = listing(c, journey, from, dropCity, f, root, route);
                m.put("max_km", String.valueOf(allowance));
                m.put("max_hours", String.valueOf(24 * days));
                m.put("total_hour", String.valueOf(24 * days));
                out.add(m);
            } else if (journey.equals("Oneway")) {
                // One listing per other city the cab serves; when the drop lies near another city,
                // only that city is kept.
                for (String name : c.cities) {
                    City to = null;
                    // The last city with that name wins; a name missing from cities.json is
                    // skipped.
                    for (City x : cities) if (x.name.equals(name)) to = x;
                    // a drop point away from the pickup's city picks the route's destination
                    if (to == null || to == from || (dropCity != from && to != dropCity)) continue;
                    boolean dropThere = dropCity == to;
                    Fare o = new Fare();
                    o.extraKmIsRate = true;
                    // The priced km run city centre to city centre, all inside the fare.
                    o.trip = o.inKm = o.pickDrop = (int) Math.round(km(from.lat, from.lon, to.lat, to.lon));
                    o.inPrice = o.tripFare = o.inKm * r.rate;
                    o.g1 = kmTo(pick, from);
                    // Getting to the pickup city's centre, and from the destination's centre to
                    // the drop when the drop lies there, is charged as extra km at extra_km.
                    o.g2 = dropThere ? kmTo(drop, to) : 0;
                    o.extraKm = o.g1 + o.g2;
                    o.extraRate = r.extra_km;
                    // The toll is per priced km, rounded; map() adds it to finalprice.
                    o.toll = (int) Math.round(o.inKm * r.toll_per_km);
                    Map<String, Object> m = listing(c, journey, from, to, o, root, from.name + " - " + to.name);
                    // The id is cab_id plus the destination id in two digits, so cab 17 to city 3
                    // gives 1703; a non-numeric city id makes parseInt throw.
                    String id = c.cab_id + String.format("%02d", Integer.parseInt(to.id));
                    m.put("id", id);
                    m.put("cab_oneway_packages_id", id);
                    m.put("op_from_cityId_name", from.name);
                    m.put("op_to_cityId_name", to.name);
                    m.put("base_fare", String.valueOf(o.inPrice));
                    m.put("toll_tax", String.valueOf(o.toll));
                    m.put("toll_value", o.toll);
                    out.add(m);
                }
            } else if (journey.equals("AirportTransfer")) {
                // coming only changes the route text; the fare is the same both ways.
                boolean coming = v(p, "waymoving").equalsIgnoreCase("coming");
                int dist = (int) Math.round(km(pick[0], pick[1], from.airport_lat, from.airport_lon));
                f.trip = f.pickDrop = dist;
                // Airport example: 40 km with base_km 30, base_fare 800 and rate 15 gives 10 extra
                // km costing 150, for a fare of 950.
                f.inKm = Math.min(dist, r.base_km);
                f.inPrice = r.base_fare;
                f.extraKm = dist - f.inKm;
                f.extraRate = r.rate;
                f.tripFare = f.inPrice + f.extraKm * f.extraRate;
                String airport = from.name + " Airport";
                Map<String, Object> m = listing(c, journey, from, from, f, root,
                        coming ? airport + " - " + from.name : from.name + " - " + airport);
                m.put("max_hours", String.valueOf(r.max_hours));
                m.put("total_hour", String.valueOf(r.max_hours));
                m.put("max_km", String.valueOf(r.base_km));
                out.add(m);
            } else {
                Pkg k = null;
                for (Pkg x : packages) { // the chosen package, else the city's first
                    if (x.cities.contains(from.name) && (k == null || x.package_id.equals(v(p, "packages")))) k = x;
                }
                // Cabs without a price for that package are left out, as are all cabs when the
                // city has no package.
                Integer price = k == null || r.packages == null ? null : r.packages.get(k.package_id);
                if (price == null) continue;
                // Extra hours default to 0 and each costs extra_hour; the package price covers the
                // package's own hours and km.
                int hours = leadingInt(v(p, "additional_hours"), 0);
                f = localFare(k, pick, drop, from);
                f.inPrice = f.tripFare = price;
                f.extraHour = hours;
                f.hourRate = r.extra_hour;
                Map<String, Object> m = listing(c, journey, from, from, f, root, from.name + " local");
                m.put("package_id", k.package_id);
                m.put("package_name", k.package_name);
                m.put("max_hours", String.valueOf(k.hours + hours));
                m.put("total_hour", String.valueOf(k.hours + hours));
                m.put("max_km", String.valueOf(k.kms));
                out.add(m);
            }
        }
        return out;
    }

    /**
     * The package's km are the trip, and km from the pickup and drop to the city centre are added
     * inside the allowance, so nothing here counts as extra.
     */
    static Fare localFare(Pkg k, double[] pick, double[] drop, City in) {
        Fare f = new Fare();
        f.g1 = kmTo(pick, in);
        f.g2 = kmTo(drop, in);
        f.trip = k.kms;
        f.inKm = f.g1 + f.trip + f.g2;
        f.pickDrop = (int) Math.round(km(pick[0], pick[1], drop[0], drop[1]));
        return f;
    }

    /** The fields every listing has; callers add the journey type's own. */
    Map<String, Object> listing(Cab c, String journey, City from, City to, Fare f, String root, String route) {
        Operator o = c.op;
        Rate r = c.rates.get(journey);
        // journey_type_id is the JOURNEYS position plus one (Outstation 1, Local 4), appended to
        // cab_id for the default id, so cab 17 on Local gives 174; Oneway and Navratri replace it.
        String jt = String.valueOf(JOURNEYS.indexOf(journey) + 1);
        Map<String, String> price = f.map(o.service_tax, o.commission);
        Map<String, Object> m = new LinkedHashMap<>();
        String typeId = "";
        // "" when no vehicle type has that name; with duplicate names, the last wins.
        for (VehicleType t : types) if (t.vehicle_types_name.equals(c.type)) typeId = t.id;
        // The image name is the type in lower case with each run of other characters turned into
        // '-': "Mini Van" becomes mini-van.png, which the /images/ route draws. The blank hour and
        // km fields are for callers to fill.
        Object[] kv = {"id", c.cab_id + jt, "rate_id", c.cab_id + jt, "cab_id", c.cab_id, "carId", c.cab_id,
            "vehicle_id", c.vehicle_id, "operator_id", o.id, "journey_type_id", jt, "vehicle_name", c.vehicle_name,
            "vehicle_types_name", c.type, "vehicle_type_id", typeId, "seats", c.seats, "company_name", o.company_name,
            "operator_address", o.address, "email", o.email, "terms_and_condition", o.terms, "rating", o.rating,
            "image", root + "/images/" + c.type.toLowerCase().replaceAll("[^a-z0-9]+", "-") + ".png",
            "rate", r == null ? "" : String.valueOf(r.rate), "base_fare", price.get("basic_amount"),
            "extra_kms_rate", String.valueOf(r == null ? 0 : r.extra_km), "extra_hours_rate", String.valueOf(r == null ? 0 : r.extra_hour),
            "unit_type", journey.equals("Local") || journey.equals("Navratri") ? "package" : "km",
            "total_hour", "", "max_hours", "", "max_km", "",
            "serviceTax_operator", fmt(o.service_tax), "operator_servicetax", o.service_tax, "commisionRate", fmt(o.commission),
            "cancelBeforeDays", o.cancel_days, "cancelBeforeHrs", o.cancel_hrs,
            "garage_pickup", String.valueOf(f.g1), "dropoff_garage", String.valueOf(f.g2),
            "source_destination", String.valueOf(f.pickDrop), "city_id", from.id, "location_id", from.id,
            "toll_tax", "0", "toll_value", 0};
        // Values keep their types, so toll_value and operator_servicetax go out as JSON numbers
        // and the rest as strings.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        Map<String, String> loc = new LinkedHashMap<>();
        loc.put("trip_route", route);
        loc.put("source_city_id", from.id);
        loc.put("destination_city_Id", to.id);
        loc.put("start_location_id", from.id);
        loc.put("end_location_id", to.id);
        m.put("location_id_details", loc);
        m.put("priceCalculation", price);
        return m;
    }

    Map<String, Object> promo(Map<String, List<String>> p) {
        Promo found = null;
        // Codes match case-insensitively, and the last match in promos.json wins.
        for (Promo x : promos) if (x.code.equalsIgnoreCase(v(p, "promocode"))) found = x;
        if (found == null || (found.journeys != null && !found.journeys.isEmpty() && !found.journeys.contains(v(p, "journeytype")))) {
            return reply("0", "Invalid promo code");
        }
        double basic = num(v(p, "basic_amount"));
        // Percent: basic 1234 at 10 gives round(12340)/100 = 123.4. Flat: capped at the basic
        // amount, so 500 off 300 is 300.
        double discount = found.type.equals("percent") ? Math.round(basic * found.discount) / 100.0 : Math.min(found.discount, basic);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", found.id);
        detail.put("code", found.code);
        detail.put("discount", fmt(found.discount));
        Map<String, Object> r = with(reply("1", "Promo code applied"), "discount", discount);
        return with(r, "promocode_details", Collections.singletonList(detail));
    }

    // ---- bookings ----

    Cab cabById(String id) {
        for (Cab c : cabs) if (c.cab_id.equals(id)) return c;
        return null;
    }

    Booking bookingOf(User u, String id) {
        // Only the user's own bookings are found; another user's id reads as missing.
        for (Booking b : bookings) if (b.id.equals(id) && b.token.equals(u.token)) return b;
        return null;
    }

    static LocalDate date(String s) {
        try {
            // A dash at index 4 means year first, else day first; a one-digit day or month is
            // accepted. Blank or unparsable text becomes today.
            return LocalDate.parse(s, DateTimeFormatter.ofPattern(s.indexOf('-') == 4 ? "yyyy-M-d" : "d-M-yyyy"));
        } catch (Exception e) {
            return LocalDate.now();
        }
    }

    static String time(String s) {
        Matcher m = Pattern.compile("^(\\d{1,2}):(\\d{2})(:\\d{2})?").matcher(s);
        if (!m.find()) return "00:00:00";
        // Hours are zero-padded and seconds added when absent: "9:05" becomes "09:05:00", while
        // "14:30:15" stays. Text not starting with a time becomes "00:00:00".
        return String.format("%02d:%s%s", Integer.parseInt(m.group(1)), m.group(2), m.group(3) == null ? ":00" : m.group(3));
    }

    /**
     * The price the passenger pays. The app may send final_price twice (e.g. the final price and the
     * basic amount for Outstation): the larger is taken. With a promo code it sends the amount before
     * tax: the discount comes off, then the operator's tax (and a Oneway toll) goes on.
     */
    static String price(Map<String, List<String>> p, Cab c) {
        double amount = 0;
        for (String key : new String[] {"final_price", "total_fare"}) {
            List<String> l = p.get(key);
            // Worked example: final_price 2420 and 2541 give 2541; no value at all gives 0.
            if (l != null) for (String s : l) amount = Math.max(amount, num(s));
        }
        if (v(p, "promo_type").equals("1")) {
            // With a promo, 2420 less 242 at 5% tax is 2178 * 1.05 = 2286.9, rounded to 2287 on
            // return.
            amount = (amount - num(v(p, "promocode_amount"))) * (1 + c.op.service_tax / 100);
            if (v(p, "journey_type").equalsIgnoreCase("Oneway")) amount += num(v(p, "toll_value"));
        }
        return String.valueOf(Math.round(amount));
    }

    Map<String, Object> book(User u, Map<String, List<String>> p, boolean navratriPackage) {
        Cab c = cabById(v(p, "cab_id"));
        if (c == null) return reply("0", "This cab is no longer available");
        Booking b = new Booking();
        // Ids only grow, so a cancelled booking's id is never reused.
        b.id = "YT" + nextBooking++;
        b.token = u.token;
        b.cab = c;
        b.journey = navratriPackage ? "Navratri" : v(p, "journey_type");
        b.name = v(p, "passenger_name");
        b.contact = v(p, "passenger_contact");
        b.email = v(p, "passenger_email");
        b.address = v(p, "pickup_address");
        b.date = date(v(p, "pickUpDate"));
        b.time = time(v(p, "pickUpTime"));
        // "Blocked" unless the request names a status.
        b.status = v(p, "status").isEmpty() ? "Blocked" : v(p, "status");
        b.price = price(p, c);
        b.bookedAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"));
        b.from = cityById(v(p, "source_city_id"));
        b.to = cityById(v(p, "destination_city_Id"));
        // With an unknown source_city_id, the city nearest the pickup coordinates is used, and
        // missing coordinates count as 0. to may stay null, which bookingList handles.
        if (b.from == null) b.from = nearest(new double[] {num(v(p, "pickup_latitude")), num(v(p, "pickup_longitude"))});
        bookings.add(b);
        // The confirmation goes to passenger_email and lands in outbox for lastMessageTo.
        mail(b.email, "Booking " + b.id + " confirmed. " + details(b));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("booking_id", b.id);
        d.put("pickup_address", b.address);
        // The Navratri reply uses its own keys and a year-first date.
        if (navratriPackage) {
            d.put("pickup_date", b.date.format(YMD));
            d.put("pickup_time", b.time);
            d.put("vehicle_name", c.vehicle_name);
            d.put("rate", b.price);
        } else {
            // start_location falls back to the source city name when no address was given.
            Object[] kv = {"pickUpDate", b.date.format(DMY), "pickUpTime", b.time, "vehicle_name", c.vehicle_name,
                "company_name", c.op.company_name, "final_price", b.price,
                "start_location", b.address.isEmpty() ? b.from.name : b.address, "passenger_name", b.name,
                "passenger_address", b.address, "source_city", b.from.name, "passenger_contact", b.contact,
                "passenger_email", b.email};
            for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], kv[i + 1]);
        }
        return with(reply("1", "Booking confirmed"), "bookingdata", d);
    }

    static String details(Booking b) {
        // Builds the sentence that confirmation and resend mails carry.
        return b.journey + " trip in a " + b.cab.vehicle_name + " of " + b.cab.op.company_name + ", pickup on "
                + b.date.format(DMY) + " at " + b.time + (b.address.isEmpty() ? "" : " from " + b.address)
                + ", fare INR " + b.price + ", status " + b.status + ".";
    }

    Map<String, Object> bookingList(User u, Map<String, List<String>> p, String root) {
        boolean past = v(p, "Booking_show_type").equalsIgnoreCase("past");
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> all = new ArrayList<>();
        // Walking backwards lists the newest bookings first.
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking b = bookings.get(i);
            // Current means not cancelled and picked up today or later, so a cancelled booking for
            // a later day shows under past.
            boolean current = !b.status.equals("cancelled") && !b.date.isBefore(today);
            // Other users' bookings are skipped, and each booking shows in exactly one of the two
            // lists.
            if (!b.token.equals(u.token) || current == past) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            Object[] kv = {"booking_id", b.id, "booking_date", b.bookedAt, "source_city", b.from.name,
                "destination_city", b.to == null || b.to == b.from ? "" : b.to.name, "pickUpDate", b.date.format(DMY),
                "pickUpTime", b.time, "vehicle_name", b.cab.vehicle_name, "status", b.status, "final_price", b.price,
                "company_name", b.cab.op.company_name};
            for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
            all.add(m);
        }
        int page = Math.max(1, leadingInt(v(p, "page"), 1));
        // At least one page, so an empty list reports last_page 1 and no next page.
        int pages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("next_page_url", page < pages ? root + API + "booking_detail?page=" + (page + 1) : null);
        data.put("per_page", PER_PAGE);
        data.put("last_page", pages);
        data.put("data", all.subList(Math.min((page - 1) * PER_PAGE, all.size()), Math.min(page * PER_PAGE, all.size())));
        return with(reply("1", all.isEmpty() ? "No bookings found" : all.size() + " bookings"), "Data", data);
    }

    Map<String, Object> sendEmail(User u, Map<String, List<String>> p, String idInPath) {
        // The id comes decoded from the path, or from booking_id when the path ends at the slash.
        Booking b = bookingOf(u, idInPath.isEmpty() ? v(p, "booking_id") : decode(idInPath));
        if (b == null) return reply("0", "No such booking");
        mail(b.email, "Booking " + b.id + ": " + details(b));
        return reply("1", "Email sent");
    }

    // ---- pictures and payment-gateway stand-ins ----

    static byte[] png(String name) throws IOException {
        // A solid 240x140 picture whose colour comes from the name's hash. Each channel takes 7
        // bits plus 0x60, so it lies between 96 and 223, and the same name always gets the same
        // colour.
        int h = name.hashCode();
        int rgb = ((h >> 16 & 0x7f) + 0x60) << 16 | ((h >> 8 & 0x7f) + 0x60) << 8 | ((h & 0x7f) + 0x60);
        int w = 240, ht = 140;
        int[] pixels = new int[w * ht];
        Arrays.fill(pixels, rgb);
        BufferedImage img = new BufferedImage(w, ht, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, ht, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Two steps stand in for a gateway. /gateway/ccavenue or /gateway/ebs marks the order's
     * booking Paid when gatewaysPay is set and redirects to its /return page with status Success
     * or Aborted; that page then shows the result as HTML.
     */
    void gateway(HttpExchange ex, String path, Map<String, List<String>> p, String root) throws IOException {
        // split drops trailing empty strings, so /gateway/ebs/ also has 3 parts, and
        // /gateway/ebs/return has 4.
        String[] parts = path.split("/"); // "", "gateway", name[, "return"]
        String order = v(p, "order_id");
        if (parts.length < 3 || !(parts[2].equals("ccavenue") || parts[2].equals("ebs")) || parts.length > 4
                || (parts.length == 4 && !parts[3].equals("return"))) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3) {
            // Read once so the booking mark and the redirect's status agree even if a test flips
            // the flag meanwhile.
            boolean pay = gatewaysPay;
            if (pay) {
                // This is the lock api() holds, since bookings is shared with it. An order id
                // matching no booking changes nothing but still redirects.
                synchronized (this) {
                    for (Booking b : bookings) {
                        if (b.id.equals(order)) {
                            b.paid = true;
                            b.status = "Paid";
                        }
                    }
                }
            }
            ex.getResponseHeaders().set("Location", root + "/gateway/" + parts[2] + "/return?order_id="
                    + URLEncoder.encode(order, "UTF-8") + "&status=" + (pay ? "Success" : "Aborted"));
            // A 302 with an empty body, sent with length -1.
            send(ex, 302, "text/html", new byte[0]);
        } else {
            // The status keeps only letters, and the order only letters, digits and hyphens,
            // before either goes into the page.
            String status = v(p, "status").replaceAll("[^A-Za-z]", "");
            String html = "<html><body><h1>Payment " + status + "</h1><p>Order " + order.replaceAll("[^A-Za-z0-9-]", "")
                    + (status.equals("Success") ? " is paid." : " was not paid.") + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
