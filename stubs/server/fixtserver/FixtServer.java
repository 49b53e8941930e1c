/*
 * FixtServer: a stand-in for the app's backend, NOT the real service. It answers every endpoint
 * that Network/Service.kt declares (POST, query parameters, form fields for passwords, multipart
 * for edit-profile-provider) with JSON shaped as the app's models read it, working on in-memory
 * state seeded from seed.txt.
 * The SMS gateway is a stand-in too: codes are printed on stdout ("SMS to <phone>: code <code>").
 *
 * Run:   java stubs/server/fixtserver/FixtServer.java [port]        (default 8080, binds 127.0.0.1)
 * Tests: FixtServer s = FixtServer.start(0); ... "http://127.0.0.1:" + s.port() + "/" ...; s.stop();
 * The seed file is the system property fixt.seed, else stubs/server/seed.txt, else ./seed.txt.
 * JDK 17 only.
 */
package fixtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP endpoints from one in-memory store, db, which holds lists of string maps
 * grouped by record kind. The constructor loads the seed file into db, takes the commission
 * percentage from its setting line, writes the PNG bytes under each seeded file name in a
 * temporary directory, and then binds to 127.0.0.1. handle serves GET files/ requests from that
 * directory and merges query, urlencoded and multipart parameters for everything else. It sends
 * each POST to answer under the server's lock, and gives 404 when answer returns null. Any other
 * reply is written by json with value "0", "1" or "2" and a message from MSG, in Arabic when lang
 * is ar and in English otherwise. stop shuts the server down and deletes that directory.
 */
public class FixtServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final List<String> UPLOADS = List.of("avatar", "vehicle_registration", "driving_license", "photo_id");
    private static final List<String> FILE_FIELDS = List.of("avatar", "vehicle_registration", "driving_license", "photo_id", "image");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Map<String, String[]> MSG = new HashMap<>();

    static {
        m("ok", "Done", "تم بنجاح");
        m("missing", "Required data is missing", "البيانات المطلوبة ناقصة");
        m("phone_taken", "This phone number is already registered", "رقم الجوال مسجل من قبل");
        m("registered", "Registered, the activation code was sent to your phone", "تم التسجيل وأرسل كود التفعيل إلى جوالك");
        m("bad_login", "Wrong phone number or password", "رقم الجوال أو كلمة المرور غير صحيحة");
        m("not_active", "Your account is not activated yet", "حسابك غير مفعل بعد");
        m("logged_in", "Logged in", "تم تسجيل الدخول");
        m("no_user", "User not found", "المستخدم غير موجود");
        m("bad_code", "Wrong code", "الكود غير صحيح");
        m("activated", "Account activated", "تم تفعيل الحساب");
        m("code_sent", "A new code was sent to your phone", "تم إرسال كود جديد إلى جوالك");
        m("no_phone", "This phone number is not registered", "رقم الجوال غير مسجل");
        m("pass_changed", "Password changed", "تم تغيير كلمة المرور");
        m("bad_pass", "The current password is wrong", "كلمة المرور الحالية غير صحيحة");
        m("logged_out", "Logged out", "تم تسجيل الخروج");
        m("saved", "Data saved", "تم حفظ البيانات");
        m("need_docs", "Upload the vehicle registration, driving license and ID to receive orders",
                "ارفع استمارة المركبة ورخصة القيادة والهوية لاستقبال الطلبات");
        m("no_order", "Order not found", "الطلب غير موجود");
        m("accepted", "Order accepted", "تم قبول الطلب");
        m("refused", "Order refused", "تم رفض الطلب");
        m("locked", "This order cannot be changed now", "لا يمكن تعديل هذا الطلب الآن");
        m("completed", "Order completed", "تم إنهاء الطلب");
        m("bad_item", "Item not found", "العنصر غير موجود");
        m("nothing_owed", "Nothing is owed", "لا توجد مستحقات");
        m("paid", "Dues paid", "تم سداد المستحقات");
        m("bad_dates", "Invalid date range", "نطاق التاريخ غير صحيح");
        m("deleted", "Notification deleted", "تم حذف الإشعار");
        m("no_notification", "Notification not found", "الإشعار غير موجود");
        m("n_done_client", "Your order #%s has been completed", "تم إنهاء طلبك رقم %s");
        m("n_done_provider", "You completed order #%s", "أنهيت الطلب رقم %s");
        m("n_paid", "The commission of order #%s was paid", "تم سداد عمولة الطلب رقم %s");
    }

    private static void m(String key, String en, String ar) { MSG.put(key, new String[]{en, ar}); }

    private final HttpServer http;
    private final Path files;
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Random random = new Random();
    private double commission;
    private int uploads;

    public static void main(String[] args) {
        FixtServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("FixtServer (backend stand-in) on http://127.0.0.1:" + s.port() + "/");
    }

    public static FixtServer start(int port) {
        try {
            return new FixtServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        try (var list = Files.list(files)) {
            for (Path p : list.toList()) Files.deleteIfExists(p);
            Files.deleteIfExists(files);
        } catch (IOException ignored) {
        }
    }

    private FixtServer(int port) throws IOException {
        files = Files.createTempDirectory("fixt-files");
        load(seedFile());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", new byte[0]);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    // ---- seed: lines "kind | key=value | key=value", '#' comments; dates may be today, today-N, today+N

    private static Path seedFile() {
        String prop = System.getProperty("fixt.seed");
        if (prop != null) return Paths.get(prop);
        Path p = Paths.get("stubs", "server", "seed.txt");
        return Files.exists(p) ? p : Paths.get("seed.txt");
    }

    private void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\\|");
            Map<String, String> r = new HashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                if (eq < 0) continue;
                String k = cells[i].substring(0, eq).strip(), v = cells[i].substring(eq + 1).strip();
                if (k.equals("date") || k.equals("done_date")) v = seedDate(v);
                if (FILE_FIELDS.contains(k) && !v.isEmpty()) Files.write(files.resolve(v), PNG);
                r.put(k, v);
            }
            String kind = cells[0].strip();
            if (kind.equals("setting")) commission = Double.parseDouble(r.getOrDefault("commission", "0"));
            else all(kind).add(r);
        }
    }

    private static String seedDate(String v) {
        if (!v.startsWith("today")) return v;
        return LocalDate.now().plusDays(v.length() > 5 ? Long.parseLong(v.substring(5).replace("+", "")) : 0).format(DAY);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
            String name = path.substring(6);
            Path f = files.resolve(name);
            if (name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(f)) {
                String type = Files.probeContentType(f);
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
            } else send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, Object[]> parts = new HashMap<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        String form = ct != null && ct.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : null;
        for (String raw : new String[]{ex.getRequestURI().getRawQuery(), form}) if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
        if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, p, parts);
        String lang = "ar".equals(p.get("lang")) ? "ar" : "en";
        Map<String, Object> out;
        synchronized (this) {
            out = ex.getRequestMethod().equals("POST") ? answer(path, p, parts, lang) : null;
        }
        if (out == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder b = new StringBuilder();
        json(b, out);
        send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts join the parameters; file parts go to parts as {filename, bytes}. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Object[]> parts) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].strip();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            if (n.find()) {
                if (f.find()) parts.put(n.group(1), new Object[]{f.group(1), content});
                else p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints (null = no such endpoint)

    private Map<String, Object> answer(String path, Map<String, String> p, Map<String, Object[]> parts, String lang) throws IOException {
        switch (path) {
            case "sign-up": {
                String phone = p.get("phone");
                if (blank(p.get("name")) || blank(phone) || blank(p.get("password"))) return res("0", "missing", lang);
                if (userByPhone(phone) != null) return res("0", "phone_taken", lang);
                Map<String, String> u = new HashMap<>();
                u.put("id", nextId("user"));
                for (String k : List.of("name", "phone", "phone_key", "email", "password", "device_id", "provider_type"))
                    u.put(k, p.getOrDefault(k, ""));
                u.put("user_type", p.getOrDefault("user_type", "provider"));
                u.put("active", "0");
                all("user").add(u);
                sms(u);
                return user(res("1", "registered", lang), u);
            }
            case "check-code": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                if (!s(u, "code").equals(p.get("code"))) return res("0", "bad_code", lang);
                u.put("active", "1");
                return user(res("1", "activated", lang), u);
            }
            case "resend-code": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                sms(u);
                return res("1", "code_sent", lang);
            }
            case "forget-password": {
                Map<String, String> u = userByPhone(p.get("phone"));
                if (u == null) return res("0", "no_phone", lang);
                sms(u);
                return user(res("1", "code_sent", lang), u);
            }
            case "update-password": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                if (blank(p.get("password"))) return res("0", "missing", lang);
                if (!s(u, "code").equals(p.get("code"))) return res("0", "bad_code", lang);
                u.put("password", p.get("password"));
                return user(res("1", "pass_changed", lang), u);
            }
            case "sign-in": {
                Map<String, String> u = userByPhone(p.get("phone"));
                if (u == null || !s(u, "password").equals(p.get("password"))) return res("0", "bad_login", lang);
                if (!s(u, "active").equals("1")) return user(res("2", "not_active", lang), u);
                u.put("device_id", p.getOrDefault("device_id", ""));
                return user(res("1", "logged_in", lang), u);
            }
            case "reset-password": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                if (blank(p.get("password"))) return res("0", "missing", lang);
                if (!s(u, "password").equals(p.get("current_password"))) return res("0", "bad_pass", lang);
                u.put("password", p.get("password"));
                return res("1", "pass_changed", lang);
            }
            case "log-out": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                u.put("device_id", "");
                Map<String, Object> r = res("1", "logged_out", lang);
                r.put("data", r.get("msg"));
                return r;
            }
            case "edit-profile":
            case "edit-profile-provider": {
                Map<String, String> u = find("user", p.get("user_id"));
                if (u == null) return res("0", "no_user", lang);
                String phone = p.get("phone");
                if (!blank(phone) && userByPhone(phone) != null && userByPhone(phone) != u) return res("0", "phone_taken", lang);
                for (String k : List.of("name", "phone", "email")) if (!blank(p.get(k))) u.put(k, p.get(k));
                for (String k : UPLOADS) {
                    Object[] part = parts.get(k);
                    if (part == null) continue;
                    String ext = String.valueOf(part[0]).replaceAll("^.*\\.", "");
                    String name = s(u, "id") + "-" + k + "-" + (++uploads) + (ext.matches("[A-Za-z0-9]{1,5}") ? "." + ext : ".bin");
                    Files.write(files.resolve(name), (byte[]) part[1]);
                    u.put(k, name);
                }
                return user(res("1", "saved", lang), u);
            }
            case "provider-orders": {
                Map<String, String> u = find("user", p.get("provider_id"));
                if (u == null) return res("0", "no_user", lang);
                for (String k : List.of("vehicle_registration", "driving_license", "photo_id"))
                    if (s(u, k).isEmpty()) return res("2", "need_docs", lang);
                String status = "current".equals(p.get("status")) ? "new" : p.get("status");
                List<Object> list = new ArrayList<>();
                for (Map<String, String> o : all("order"))
                    if (s(o, "provider").equals(s(u, "id")) && s(o, "status").equals(status)) list.add(orderRow(o, lang));
                return data(res("1", "ok", lang), list);
            }
            case "details-order": {
                Map<String, String> o = order(p);
                if (o == null) return res("0", "no_order", lang);
                String action = p.get("action");
                if (action == null) return data(res("1", "ok", lang), orderDetails(o, lang));
                if (!s(o, "status").equals("new")) return res("0", "locked", lang);
                Map<String, Object> r = res("1", action.equals("refuse") ? "refused" : "accepted", lang);
                r.put("data", orderDetails(o, lang));
                if (action.equals("refuse")) o.put("provider", "0");
                else o.put("status", "accepted");
                return r;
            }
            case "update-order-provider": {
                Map<String, String> o = order(p);
                if (o == null) return res("0", "no_order", lang);
                Map<String, String> upd = new HashMap<>();
                if (p.containsKey("wash_type")) {
                    if (find("wash_type", p.get("wash_type")) == null) return res("0", "bad_item", lang);
                    upd.put("wash_type", p.get("wash_type"));
                }
                if (p.containsKey("oil_type_id")) {
                    if (find("oil_type", p.get("oil_type_id")) == null) return res("0", "bad_item", lang);
                    upd.put("oil_type", p.get("oil_type_id"));
                    Map<String, String> v = find("viscosity", s(o, "viscosity"));
                    if (v != null && !s(v, "type_id").equals(p.get("oil_type_id"))) upd.put("viscosity", "");
                }
                if (p.containsKey("viscosity_id")) {
                    if (find("viscosity", p.get("viscosity_id")) == null) return res("0", "bad_item", lang);
                    upd.put("viscosity", p.get("viscosity_id"));
                }
                if (p.containsKey("oil_id")) {
                    if (find("oil", p.get("oil_id")) == null) return res("0", "bad_item", lang);
                    upd.put("oil", p.get("oil_id"));
                }
                if (p.containsKey("number_cans")) {
                    if (!p.get("number_cans").matches("\\d{1,3}")) return res("0", "bad_item", lang);
                    upd.put("number_cans", String.valueOf(Integer.parseInt(p.get("number_cans"))));
                }
                String status = p.get("status");
                if (upd.isEmpty() && "accepted".equals(status) && s(o, "status").equals("new")) {
                    o.put("status", "accepted");
                    return data(res("1", "accepted", lang), orderDetails(o, lang));
                }
                if (!s(o, "status").equals("accepted")) return res("0", "locked", lang);
                o.putAll(upd);
                if (upd.isEmpty() && "completed".equals(status)) {
                    o.put("status", "completed");
                    o.put("done_date", LocalDate.now().format(DAY));
                    notify(s(o, "user"), "n_done_client", s(o, "id"));
                    notify(s(o, "provider"), "n_done_provider", s(o, "id"));
                    return data(res("1", "completed", lang), orderDetails(o, lang));
                }
                return data(res("1", "saved", lang), orderDetails(o, lang));
            }
            case "view-car-details": {
                Map<String, String> o = order(p);
                if (o == null) return res("0", "no_order", lang);
                Map<String, String> c = find("car", s(o, "car"));
                if (c == null) return res("0", "bad_item", lang);
                for (String k : List.of("chassis_number", "plate_letters", "plate_number"))
                    if (p.containsKey(k)) c.put(k, p.get(k));
                if (p.containsKey("km_number")) o.put("km_number", p.get("km_number"));
                Map<String, Object> car = new LinkedHashMap<>();
                car.put("id", n(c, "id"));
                for (String k : List.of("chassis_number", "change_km_oil", "oil_change_date", "date_oil_filter", "date_filter_air",
                        "date_filter_makina", "oil_change_km", "makina_change_km", "air_change_km", "vehicle", "model", "year",
                        "plate_number", "plate_letters", "engine"))
                    car.put(k, loc(c, k, lang));
                car.put("image", url(s(c, "image")));
                car.put("viscosity", name("viscosity", s(o, "viscosity"), lang));
                car.put("oil_type", name("oil_type", s(o, "oil_type"), lang));
                car.put("oil", name("oil", s(o, "oil"), lang));
                return data(res("1", "ok", lang), car);
            }
            case "financial": {
                String pid = p.getOrDefault("provider_id", "");
                if (find("user", pid) == null) return res("0", "no_user", lang);
                List<Object> list = new ArrayList<>();
                double sum = 0, owed = 0;
                for (Map<String, String> o : owed(pid)) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("id", n(o, "id"));
                    f.put("order_id", n(o, "id"));
                    f.put("total_order", fmt(total(o)));
                    f.put("commission", fmt(total(o) * commission / 100));
                    list.add(f);
                    sum += total(o);
                    owed += total(o) * commission / 100;
                }
                Map<String, Object> r = res("1", "ok", lang);
                r.put("total_order", round(sum));
                r.put("amount", round(owed));
                return data(r, list);
            }
            case "payment-financial":
            case "payment-all-financial": {
                String pid = p.getOrDefault("provider_id", "");
                List<Map<String, String>> due = new ArrayList<>(owed(pid));
                if (path.equals("payment-financial")) due.removeIf(o -> !s(o, "id").equals(p.get("financial_id")));
                if (due.isEmpty()) return res("0", "nothing_owed", lang);
                for (Map<String, String> o : due) {
                    o.put("settled", "1");
                    notify(pid, "n_paid", s(o, "id"));
                }
                Map<String, Object> r = res("1", "paid", lang);
                r.put("data", r.get("msg"));
                return r;
            }
            case "revenues": {
                String pid = p.getOrDefault("provider_id", "");
                LocalDate from, to;
                try {
                    from = LocalDate.parse(p.getOrDefault("date_from", ""), DAY);
                    to = LocalDate.parse(p.getOrDefault("date_to", ""), DAY);
                } catch (RuntimeException e) {
                    return res("0", "bad_dates", lang);
                }
                if (to.isBefore(from) || from.plusDays(366).isBefore(to)) return res("0", "bad_dates", lang);
                List<Object> days = new ArrayList<>();
                double total = 0, earnings = 0;
                int count = 0, i = 0;
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                    double dayTotal = 0;
                    for (Map<String, String> o : all("order"))
                        if (s(o, "provider").equals(pid) && s(o, "status").equals("completed") && s(o, "done_date").equals(d.format(DAY))) {
                            dayTotal += total(o);
                            count++;
                        }
                    total += dayTotal;
                    earnings += dayTotal - dayTotal * commission / 100;
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("id", i++);
                    day.put("day", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, new Locale(lang)));
                    day.put("total", fmt(dayTotal));
                    days.add(day);
                }
                Map<String, Object> r = res("1", "ok", lang);
                r.put("total", round(total));
                r.put("orders", count);
                r.put("earnings", fmt(earnings));
                return data(r, days);
            }
            case "notifications": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> x : all("notification"))
                    if (s(x, "user").equals(p.get("user_id"))) list.add(0, map("id", n(x, "id"), "content", loc(x, "content", lang)));
                return data(res("1", "ok", lang), list);
            }
            case "delete-notification": {
                Map<String, String> x = find("notification", p.get("notification_id"));
                if (x == null || !s(x, "user").equals(p.get("user_id"))) return res("0", "no_notification", lang);
                all("notification").remove(x);
                Map<String, Object> r = res("1", "deleted", lang);
                r.put("data", r.get("msg"));
                return r;
            }
            case "contact": {
                Map<String, Object> r = res("1", "ok", lang);
                r.put("phones", map("phone", all("contact").isEmpty() ? "" : s(all("contact").get(0), "phone")));
                List<Object> links = new ArrayList<>();
                for (Map<String, String> x : all("social")) links.add(map("link", s(x, "link")));
                return data(r, links);
            }
            case "about":
                return data(res("1", "ok", lang), all("about").isEmpty() ? "" : loc(all("about").get(0), "text", lang));
            case "phone-keys": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> x : all("phone_key")) list.add(map("code", s(x, "code")));
                return data(res("1", "ok", lang), list);
            }
            case "oil-types":
                return data(res("1", "ok", lang), idNames("oil_type", null, lang));
            case "viscosities":
                return data(res("1", "ok", lang), idNames("viscosity", p.getOrDefault("type_id", ""), lang));
            case "oils":
                return data(res("1", "ok", lang), idNames("oil", null, lang));
            case "types-washing":
                return data(res("1", "ok", lang), idNames("wash_type", null, lang));
            case "provider-stock": {
                String pid = p.getOrDefault("provider_id", "");
                if (find("user", pid) == null) return res("0", "no_user", lang);
                Map<String, Object> r = res("1", "ok", lang);
                List<Object> oils = new ArrayList<>();
                for (Map<String, String> x : all("stock_oil"))
                    if (s(x, "provider").equals(pid))
                        oils.add(map("id", n(x, "id"), "quantity_oile", s(x, "quantity_oile"),
                                "oil_type", name("oil_type", s(x, "oil_type"), lang), "viscosity", name("viscosity", s(x, "viscosity"), lang)));
                for (String kind : List.of("oil", "makina", "air")) {
                    List<Object> list = new ArrayList<>();
                    for (Map<String, String> x : all("stock_filter"))
                        if (s(x, "provider").equals(pid) && s(x, "kind").equals(kind))
                            list.add(map("quantity_filter", s(x, "quantity_filter"), "filter_type", loc(x, "filter_type", lang), "filter", loc(x, "filter", lang)));
                    r.put(kind + "_filters", list);
                }
                return data(r, oils);
            }
            default:
                return null;
        }
    }

    // ---- state helpers

    private List<Map<String, String>> all(String kind) { return db.computeIfAbsent(kind, k -> new ArrayList<>()); }

    private Map<String, String> find(String kind, String id) {
        for (Map<String, String> r : all(kind)) if (s(r, "id").equals(id)) return r;
        return null;
    }

    private String nextId(String kind) {
        int max = 0;
        for (Map<String, String> r : all(kind)) max = Math.max(max, n(r, "id"));
        return String.valueOf(max + 1);
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> u : all("user")) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    /** The order with order_id that is offered to or taken by provider_id. */
    private Map<String, String> order(Map<String, String> p) {
        Map<String, String> o = find("order", p.get("order_id"));
        return o != null && s(o, "provider").equals(p.get("provider_id")) ? o : null;
    }

    private List<Map<String, String>> owed(String pid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : all("order"))
            if (s(o, "provider").equals(pid) && s(o, "status").equals("completed") && !s(o, "settled").equals("1")) list.add(o);
        return list;
    }

    private void sms(Map<String, String> u) {
        u.put("code", String.format("%04d", random.nextInt(10000)));
        System.out.println("SMS to " + s(u, "phone") + ": code " + s(u, "code"));
    }

    private void notify(String userId, String key, String orderId) {
        Map<String, String> x = new HashMap<>();
        x.put("id", nextId("notification"));
        x.put("user", userId);
        x.put("content_en", String.format(MSG.get(key)[0], orderId));
        x.put("content_ar", String.format(MSG.get(key)[1], orderId));
        all("notification").add(x);
    }

    private double total(Map<String, String> o) {
        double t = d(o, "price_service");
        Map<String, String> wash = find("wash_type", s(o, "wash_type")), oil = find("oil", s(o, "oil"));
        if (wash != null) t += d(wash, "price");
        if (oil != null) t += d(oil, "price") * n(o, "number_cans");
        for (String f : List.of("oil_filter", "filter_air", "filter_makina"))
            if (!s(o, f).isEmpty()) t += d(o, "price_" + f);
        return t;
    }

    // ---- JSON shapes (field names = the app's model properties)

    private Map<String, Object> user(Map<String, Object> r, Map<String, String> u) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", n(u, "id"));
        for (String k : List.of("name", "phone", "email", "user_type", "device_id")) j.put(k, s(u, k));
        for (String k : UPLOADS) j.put(k, url(s(u, k)));
        r.put("data", j);
        return r;
    }

    private Map<String, Object> orderRow(Map<String, String> o, String lang) {
        Map<String, String> u = find("user", s(o, "user")), c = find("car", s(o, "car"));
        boolean stock = true;
        if (s(o, "order_type").equals("oil")) {
            stock = false;
            for (Map<String, String> x : all("stock_oil"))
                if (s(x, "provider").equals(s(o, "provider")) && s(x, "oil_type").equals(s(o, "oil_type"))
                        && s(x, "viscosity").equals(s(o, "viscosity")) && d(x, "quantity_oile") > 0) stock = true;
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", n(o, "id"));
        j.put("name", u == null ? "" : s(u, "name"));
        j.put("avatar", u == null ? "" : url(s(u, "avatar")));
        j.put("car", c == null ? "" : (loc(c, "vehicle", lang) + " " + loc(c, "model", lang) + " " + s(c, "year")).strip());
        for (String k : List.of("date", "time", "order_type", "oil_filter", "filter_air", "filter_makina")) j.put(k, s(o, k));
        j.put("available_stock", stock ? "1" : "0");
        j.put("payment_type", s(o, "payment"));
        return j;
    }

    private Map<String, Object> orderDetails(Map<String, String> o, String lang) {
        Map<String, String> u = find("user", s(o, "user")), wash = find("wash_type", s(o, "wash_type")), oil = find("oil", s(o, "oil"));
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", n(o, "id"));
        j.put("user_id", n(o, "user"));
        j.put("car_id", n(o, "car"));
        j.put("total", fmt(total(o)));
        for (String k : List.of("date", "time", "payment", "order_type", "oil_filter", "filter_air", "filter_makina", "lat", "lng", "km_number"))
            j.put(k, loc(o, k, lang));
        j.put("address", loc(o, "address", lang));
        j.put("wash_type", name("wash_type", s(o, "wash_type"), lang));
        j.put("wash_type_id", s(o, "wash_type"));
        j.put("wash_price", wash == null ? "" : fmt(d(wash, "price")));
        j.put("oil_id", n(o, "oil"));
        j.put("oil", name("oil", s(o, "oil"), lang));
        j.put("oil_type_id", s(o, "oil_type"));
        j.put("oil_type", name("oil_type", s(o, "oil_type"), lang));
        j.put("viscosity_id", n(o, "viscosity"));
        j.put("viscosity", name("viscosity", s(o, "viscosity"), lang));
        j.put("number_cans", n(o, "number_cans"));
        j.put("price_cans", oil == null ? 0.0 : round(d(oil, "price")));
        for (String k : List.of("price_oil_filter", "price_filter_air", "price_filter_makina", "price_service")) j.put(k, round(d(o, k)));
        j.put("have_oil", n(o, "have_oil"));
        j.put("phone_number", u == null ? "" : s(u, "phone"));
        j.put("username", u == null ? "" : s(u, "name"));
        j.put("avatar", u == null ? "" : url(s(u, "avatar")));
        return j;
    }

    private List<Object> idNames(String kind, String typeId, String lang) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> x : all(kind))
            if (typeId == null || s(x, "type_id").equals(typeId)) list.add(map("id", n(x, "id"), "name", loc(x, "name", lang)));
        return list;
    }

    private String name(String kind, String id, String lang) {
        Map<String, String> r = find(kind, id);
        return r == null ? "" : loc(r, "name", lang);
    }

    private String url(String file) { return file.isEmpty() ? "" : "http://127.0.0.1:" + port() + "/files/" + file; }

    private static Map<String, Object> res(String value, String msgKey, String lang) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("value", value);
        r.put("msg", MSG.get(msgKey)[lang.equals("ar") ? 1 : 0]);
        return r;
    }

    private static Map<String, Object> data(Map<String, Object> r, Object data) {
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static String s(Map<String, String> r, String k) { return r.getOrDefault(k, ""); }

    /** The value of key_<lang> when the record has one, else of key. */
    private static String loc(Map<String, String> r, String k, String lang) { return r.getOrDefault(k + "_" + lang, s(r, k)); }

    private static int n(Map<String, String> r, String k) {
        try { return Integer.parseInt(s(r, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static double d(Map<String, String> r, String k) {
        try { return Double.parseDouble(s(r, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static boolean blank(String v) { return v == null || v.isBlank(); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String fmt(double v) {
        return new java.math.BigDecimal(String.valueOf(round(v))).stripTrailingZeros().toPlainString();
    }

    private static void json(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                json(b, l.get(i));
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
