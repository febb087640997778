// Stand-in for the app's backend, not the real thing: its PHP JSON API (/dietbigbook_app/api/*,
// /app/api/api_stat_update.php), the store page that the version check reads and the log server
// (/AppLog.rcm). It answers for every host name on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)
// and does each call's work on an in-memory state loaded from a seed file.
// Usage: BackendServer <seed.json> <keystore> <storepass>; prints READY once both ports listen.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The leading ';' or space is required so that this matches the part's name="..." but never
     * the name="..." inside filename="...".
     */
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    static final Pattern IMAGE = Pattern.compile("/.*\\.(png|jpg|jpeg|gif)", Pattern.CASE_INSENSITIVE);

    static String seedFile;
    static JsonObject st;                                   // the whole state, as the seed shapes it
    static final Map<String, byte[]> files = new HashMap<>();        // uploaded images by path
    static final Set<String> seeded = new HashSet<>();               // image paths the seed names
    static final Map<String, byte[]> placeholders = new HashMap<>(); // by extension
    /**
     * Numbers the stored uploads across all folders. reset() does not clear it, so paths stay
     * unique across resets.
     */
    static int uploads = 0;

    public static void main(String[] a) throws Exception {
        // Must be set before the first AWT class (BufferedImage, ImageIO) loads, so that images
        // can be encoded with no display.
        System.setProperty("java.awt.headless", "true");
        seedFile = a[0];
        // One single-colour 64x64 image per extension. Requests for .jpeg are mapped onto the
        // "jpg" entry in handle.
        for (String ext : new String[]{"png", "jpg", "gif"}) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // Walks the 4096 pixels row by row: x is i % 64 and y is i / 64, so i = 65 paints (1,
            // 1).
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, 0xF9498E);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, ext, out);
            placeholders.put(ext, out.toByteArray());
        }
        // The state is loaded before either server starts, so the first request already finds st
        // set.
        reset();

        // The same password opens the keystore and unlocks its key in kmf.init below.
        KeyStore ks = KeyStore.getInstance(new File(a[1]), a[2].toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Passing null for trust managers and randomness makes SSLContext use its defaults. Only
        // the server's own key is configured.
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Both servers send every path to the one handler, so http and https see the same routes
        // and the same state.
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", BackendServer::handle);
            s.start();
        }
        // Printed only after both servers have started, so a launcher can wait for this line
        // before sending requests.
        System.out.println("READY");
    }

    /**
     * Rereads the seed file, so every change made since, including uploads, is dropped. The
     * uploads counter is kept.
     */
    static void reset() throws IOException {
        st = JsonParser.parseString(Files.readString(Path.of(seedFile), UTF_8)).getAsJsonObject();
        files.clear();
        seeded.clear();
        collectImages(st);
    }

    /**
     * Walks every value at any depth. Each string that looks like an absolute image path becomes a
     * path that GET answers with a placeholder.
     */
    static void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> collectImages(x.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(BackendServer::collectImages);
        } else if (e.isJsonPrimitive() && IMAGE.matcher(e.getAsString()).matches()) {
            seeded.add(e.getAsString());
        }
    }

    /**
     * The http and https servers each dispatch on their own thread. synchronized makes requests
     * from both run one at a time over the shared static state.
     */
    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            List<Object[]> up = new ArrayList<>(); // {file name, bytes}
            // Query parameters go in first. Body fields with the same name are put later and
            // overwrite them.
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // The same flag chooses both how the body is parsed and how an API answer is encoded
            // below.
            boolean multi = type != null && type.startsWith("multipart/");
            if (multi) {
                multipart(body, type, p, up);
            } else {
                form(new String(body, UTF_8), p);
            }

            // API paths are tried first. The routes below run only when api() returns null, which
            // includes an unknown name under the API prefix.
            JsonObject r = api(path, p, up);
            if (r != null) {
                String json = gson.toJson(r);
                // The upload client URL-decodes what it reads; Volley takes the text as it is.
                if (multi) {
                    send(ex, 200, "text/plain; charset=UTF-8", URLEncoder.encode(json, UTF_8).getBytes(UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", json.getBytes(UTF_8));
                }
            } else if (path.equals("/__state")) {
                // Dumps the whole current state, including logs, pushes, marks and comments.
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(st).getBytes(UTF_8));
            } else if (path.equals("/__reset")) {
                reset();
                send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
            } else if (path.equals("/__set")) {
                for (String k : new String[]{"store_version", "ad_enable"}) {
                    if (p.containsKey(k)) {
                        st.addProperty(k, p.get(k));
                    }
                }
                if (p.containsKey("exit_ad_info")) {
                    st.add("exit_ad_info", JsonParser.parseString(p.get("exit_ad_info")));
                }
                send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
            } else if (path.equals("/store/apps/details")) {
                // The version sits, padded with spaces, in the element carrying
                // itemprop="softwareVersion".
                String html = "<html><body><div class=\"content\" itemprop=\"softwareVersion\"> "
                        + s(st, "store_version") + " </div></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(UTF_8));
            } else if (path.equals("/AppLog.rcm")) {
                // AppInfo is URL-encoded JSON inside the form field, so it is decoded once more here.
                String info = URLDecoder.decode(p.getOrDefault("AppInfo", ""), UTF_8);
                // A value that does not parse as JSON is kept as a plain string, so no log line is
                // lost.
                JsonElement log;
                try {
                    log = JsonParser.parseString(info);
                } catch (Exception e) {
                    log = new JsonPrimitive(info);
                }
                // The seed must hold an app_logs array. arr() gives null for a missing key, and
                // the add would then fail with a 500.
                arr("app_logs").add(log);
                send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
            } else if (ex.getRequestMethod().equals("GET") && (files.containsKey(path) || seeded.contains(path))) {
                // Normalises the extension. "/a/B.JPEG" gives "jpeg", then "jpg", and the content
                // type maps it back to image/jpeg.
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase().replace("jpeg", "jpg");
                // Uploaded bytes win over the placeholder. A seeded path always ends in png, jpg,
                // jpeg or gif, so a placeholder exists for it.
                byte[] b = files.containsKey(path) ? files.get(path) : placeholders.get(ext);
                send(ex, 200, "image/" + ext.replace("jpg", "jpeg"), b);
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a 500 carrying its text. State changes made before the throw
            // are kept.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** One API call on the state; null when the path is no API call. */
    static JsonObject api(String path, Map<String, String> p, List<Object[]> up) {
        // Device registration. A uuid not seen before gets a device_id one above the highest: with
        // ids 3 and 7 stored, it gets "8". A missing uuid is stored under the key "".
        if (path.equals("/app/api/api_stat_update.php")) {
            JsonObject devices = st.getAsJsonObject("devices");
            String uuid = p.getOrDefault("uuid", "");
            JsonObject d = devices.getAsJsonObject(uuid);
            if (d == null) {
                int max = 0;
                for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
                    max = Math.max(max, n(e.getValue().getAsJsonObject(), "device_id"));
                }
                d = new JsonObject();
                d.addProperty("device_id", String.valueOf(max + 1));
                devices.add(uuid, d);
            }
            // Every call overwrites all four fields, and a parameter left out becomes "".
            for (String k : new String[]{"uuid", "reg_id", "os", "version"}) {
                d.addProperty(k, p.getOrDefault(k, ""));
            }
            JsonObject r = res("S", "");
            r.addProperty("device_id", s(d, "device_id"));
            r.addProperty("ad_enable", s(st, "ad_enable"));
            return r;
        }
        // Paths outside this prefix are not API calls, so handle tries its other routes.
        if (!path.startsWith("/dietbigbook_app/api/")) {
            return null;
        }
        // The member and the item are looked up once for every call. Either is null when not
        // found, and each case decides whether it needs them.
        String memberId = p.getOrDefault("member_id", "");
        JsonObject m = find("members", "member_id", memberId);
        // A missing content_type is "", which is not "5", so the lookup goes to cont_info.
        JsonObject it = item(p.getOrDefault("content_type", ""), p.getOrDefault("info_id", ""));
        JsonObject r = res("S", "");
        switch (path.substring("/dietbigbook_app/api/".length())) {
            case "api_sign_up.php": {
                if (find("members", "user_id", p.get("user_id")) != null) {
                    return res("F", "이미 사용중인 아이디입니다.");
                }
                m = new JsonObject();
                // next() gives the highest existing member_id plus one, so ids are not reused
                // while the highest member remains.
                m.addProperty("member_id", next("members", "member_id"));
                m.addProperty("user_id", p.get("user_id"));
                m.addProperty("pswd", p.get("pswd"));
                m.addProperty("nick_name", p.get("nick_name"));
                m.addProperty("profile_path", "");
                m.addProperty("device_id", p.getOrDefault("device_id", ""));
                arr("members").add(m);
                r = res("S", "회원가입이 완료되었습니다.");
                r.addProperty("member_id", s(m, "member_id"));
                return r;
            }
            case "api_login.php": {
                // Login reads userid and passwd, which are not the user_id and pswd names that
                // sign-up uses. The device_id is replaced only when one is sent.
                m = find("members", "user_id", p.get("userid"));
                if (m == null || !s(m, "pswd").equals(p.get("passwd"))) {
                    return res("F", "아이디 또는 비밀번호가 일치하지 않습니다.");
                }
                if (!p.getOrDefault("device_id", "").isEmpty()) {
                    m.addProperty("device_id", p.get("device_id"));
                }
                r = res("S", "로그인 되었습니다.");
                r.addProperty("member_id", s(m, "member_id"));
                return r;
            }
            case "api_re_pass.php": {
                m = find("members", "user_id", p.get("edit_id"));
                if (m == null || !s(m, "nick_name").equals(p.get("edit_name"))) {
                    return res("F", "입력하신 정보와 일치하는 회원이 없습니다.");
                }
                // The first 8 characters of a random UUID, which are hex digits. The member's
                // password is replaced at once.
                String temp = UUID.randomUUID().toString().substring(0, 8);
                m.addProperty("pswd", temp);
                // Stands in for the mail to the member.
                System.out.println("MAIL to " + s(m, "user_id") + ": temporary password " + temp);
                return res("S", "임시 비밀번호를 메일로 보내드렸습니다.");
            }
            case "api_select_member.php": {
                if (m == null) {
                    return res("F", "회원 정보가 없습니다.");
                }
                for (String k : new String[]{"user_id", "nick_name", "profile_path"}) {
                    r.addProperty(k, s(m, k));
                }
                return r;
            }
            case "api_profile_update.php": {
                if (m == null) {
                    return res("F", "회원 정보가 없습니다.");
                }
                // Empty or missing password and nickname leave the stored values unchanged.
                if (!p.getOrDefault("password", "").isEmpty()) {
                    m.addProperty("pswd", p.get("password"));
                }
                if (!p.getOrDefault("nicname", "").isEmpty()) {
                    m.addProperty("nick_name", p.get("nicname"));
                }
                String stat = p.getOrDefault("stat", "");
                // "I" or "U" needs an uploaded file, and only the first file is used. The old
                // picture is dropped from files. Seeded paths are not in files, so a seeded
                // picture stays servable.
                if ((stat.equals("I") || stat.equals("U")) && !up.isEmpty()) {
                    files.remove(s(m, "profile_path"));
                    m.addProperty("profile_path", store("profile", up.get(0)));
                } else if (stat.equals("D")) {
                    files.remove(s(m, "profile_path"));
                    m.addProperty("profile_path", "");
                }
                return res("S", "수정되었습니다.");
            }
            case "api_cont_info.php": {
                // Category "0", the default, lists content types 0 to 3. Any other value must
                // match exactly, so type 4 appears only when asked for as "4".
                String cat = p.getOrDefault("category", "0");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : list("cont_info")) {
                    if (cat.equals("0") ? s(c, "content_type").matches("[0-3]") : cat.equals(s(c, "content_type"))) {
                        l.add(c);
                    }
                }
                // reg_date compares as text, which orders correctly for "yyyy-MM-dd HH:mm:ss". The
                // final reversed() flips every key, giving the newest (or most liked, then newest)
                // first, with higher info_id first on ties.
                Comparator<JsonObject> order = Comparator.comparing(c -> s(c, "reg_date"));
                if ("like_cnt".equals(p.get("orderType"))) {
                    order = Comparator.<JsonObject>comparingInt(c -> n(c, "like_cnt")).thenComparing(order);
                }
                l.sort(order.thenComparingInt(c -> n(c, "info_id")).reversed());
                // Ad rows go into the list at their order_idx, as entries carrying an ad_url.
                List<JsonObject> ads = list("ad_info");
                // list() returns a copy, so this sort does not reorder the ad_info array in the
                // state.
                ads.sort(Comparator.comparingInt(ad -> n(ad, "order_idx")));
                for (JsonObject ad : ads) {
                    // Insertion runs in ascending order_idx and each insert grows the list. With 5
                    // contents and ads at 2 and 4, the first ad lands at index 2 and the second at
                    // index 4, counting the first ad. Ads beyond the end are skipped. Ads are
                    // placed before paging, so they count toward each page's 20 rows.
                    if (n(ad, "order_idx") <= l.size()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("info_id", s(ad, "info_id"));
                        JsonArray img = new JsonArray();
                        img.add(s(ad, "img_path"));
                        row.add("img_path", img);
                        row.addProperty("ad_url", s(ad, "ad_url"));
                        row.addProperty("item_type", "1");
                        row.addProperty("row_type", "Y");
                        l.add(n(ad, "order_idx"), row);
                    }
                }
                r.add("ad_info", arr("ad_info"));
                r.add("cont_info", page(l, p.get("page")));
                return r;
            }
            case "api_cont_info_detail.php":
            case "api_goods_info_detail.php": {
                // The content-type parameter is ignored here. The endpoint alone picks the table,
                // and the item found earlier is replaced.
                boolean goods = path.endsWith("api_goods_info_detail.php");
                it = item(goods ? "5" : "0", p.getOrDefault("info_id", ""));
                JsonArray a = new JsonArray();
                if (it != null) {
                    // A copy gets the member's like and favourite flags, so those per-member
                    // fields never reach the stored item. An unknown info_id gives an empty array,
                    // still with ret_code "S".
                    JsonObject c = it.deepCopy();
                    c.addProperty("like_stat", marked("likes", memberId, it) ? "1" : "0");
                    c.addProperty("favo_stat", marked("favos", memberId, it) ? "1" : "0");
                    a.add(c);
                }
                r.add(goods ? "goods_info" : "cont_info", a);
                return r;
            }
            case "api_goods_info.php": {
                r.add("goods_info", page(list("goods_info"), p.get("page")));
                r.add("top_goods_info", arr("top_goods_info"));
                r.addProperty("ad_info_img", s(st, "ad_info_img"));
                r.addProperty("ad_info_url", s(st, "ad_info_url"));
                return r;
            }
            case "api_like_modify.php":
            case "api_favo_modify.php": {
                // The member is checked first, so a call missing both gets the login message.
                if (m == null || it == null) {
                    return res("F", m == null ? "로그인이 필요합니다." : "정보가 없습니다.");
                }
                boolean like = path.endsWith("api_like_modify.php");
                // Example: like_cnt "4" and not yet liked. A mark is added, like_cnt becomes "5"
                // and the reply is like_stat "0". Favourites change no counter.
                boolean was = toggle(like ? "likes" : "favos", memberId, it);
                if (like) {
                    it.addProperty("like_cnt", String.valueOf(n(it, "like_cnt") + (was ? -1 : 1)));
                }
                // The state before the toggle: "0" tells the app it is now on.
                r.addProperty(like ? "like_stat" : "favo_stat", was ? "1" : "0");
                return r;
            }
            case "api_favo_info.php": {
                List<JsonObject> l = new ArrayList<>();
                // Favourites whose item no longer exists are skipped. add(0, ...) reverses the
                // stored order, so the most recently added favourite comes first.
                for (JsonObject f : list("favos")) {
                    JsonObject x = item(s(f, "content_type"), s(f, "info_id"));
                    if (s(f, "member_id").equals(memberId) && x != null) {
                        JsonObject o = new JsonObject();
                        for (String k : new String[]{"content_type", "info_id", "subject"}) {
                            o.addProperty(k, s(x, k));
                        }
                        // img_path is copied as the stored element, array or string, not turned
                        // into text.
                        o.add("img_path", x.get("img_path"));
                        o.addProperty("thumbnail", s(x, "thumbnail").isEmpty() ? "" : "http://shop.example" + s(x, "thumbnail"));
                        l.add(0, o);
                    }
                }
                r.add("favo_info", page(l, p.get("page")));
                return r;
            }
            case "api_share_count.php": {
                if (it == null) {
                    return res("F", "정보가 없습니다.");
                }
                // Counts are kept as strings. n() reads a missing or non-numeric count as 0, so
                // the first share gives "1".
                it.addProperty("share_cnt", String.valueOf(n(it, "share_cnt") + 1));
                r.addProperty("share_cnt", s(it, "share_cnt"));
                return r;
            }
            case "api_comt_list_page.php": {
                // A missing or non-numeric page number gives 0, the newest comments.
                return it == null ? res("F", "정보가 없습니다.") : comtPage(it, num(p.get("page")));
            }
            case "api_comt_insert_page_push.php": {
                if (m == null || it == null) {
                    return res("F", m == null ? "로그인이 필요합니다." : "정보가 없습니다.");
                }
                JsonObject c = new JsonObject();
                // comt_id is one above the highest over all items, not per item.
                c.addProperty("comt_id", next("comt_info", "comt_id"));
                c.addProperty("info_id", s(it, "info_id"));
                c.addProperty("content_type", s(it, "content_type"));
                c.addProperty("member_id", memberId);
                c.addProperty("nick_name", s(m, "nick_name"));
                c.addProperty("comt", p.getOrDefault("comt", ""));
                // Only the first uploaded file is stored. A comment without a file has an empty
                // img_path.
                c.addProperty("img_path", up.isEmpty() ? "" : store("comt", up.get(0)));
                c.addProperty("profile_path", s(m, "profile_path"));
                // Server local time, in the text format that the list ordering above relies on.
                c.addProperty("reg_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                c.addProperty("re_count", "0");
                c.addProperty("parent_id", p.getOrDefault("parent_id", "0"));
                arr("comt_info").add(c);
                // comt_cnt is a counter on the item, kept apart from the comments themselves.
                // Insert adds one and delete takes one away.
                it.addProperty("comt_cnt", String.valueOf(n(it, "comt_cnt") + 1));
                // A push to the device of each tagged member ("nick|||nick|||").
                for (String nick : p.getOrDefault("push_nickname", "").split("\\|\\|\\|")) {
                    JsonObject to = nick.trim().isEmpty() ? null : find("members", "nick_name", nick.trim());
                    for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("devices").entrySet()) {
                        JsonObject d = e.getValue().getAsJsonObject();
                        if (to != null && !s(to, "device_id").isEmpty() && s(d, "device_id").equals(s(to, "device_id"))) {
                            JsonObject push = new JsonObject();
                            push.addProperty("push_type", "comment");
                            push.addProperty("member_id", s(to, "member_id"));
                            push.addProperty("nick_name", s(to, "nick_name"));
                            push.addProperty("device_id", s(d, "device_id"));
                            push.addProperty("reg_id", s(d, "reg_id"));
                            push.addProperty("info_id", s(it, "info_id"));
                            push.addProperty("content_type", s(it, "content_type"));
                            push.addProperty("subject", s(it, "subject"));
                            push.addProperty("content", s(m, "nick_name") + ": " + s(c, "comt"));
                            arr("pushes").add(push);
                        }
                    }
                }
                // The reply is page 0 of the item's comments, which now includes the new one.
                return comtPage(it, 0);
            }
            case "api_comt_delete_page.php": {
                // The item comes from the deleted comment itself, not from the request parameters.
                JsonObject c = find("comt_info", "comt_id", p.getOrDefault("comt_id", ""));
                if (c == null) {
                    return res("F", "댓글이 없습니다.");
                }
                arr("comt_info").remove(c);
                it = item(s(c, "content_type"), s(c, "info_id"));
                r = res("S", "삭제되었습니다.");
                if (it != null) {
                    it.addProperty("comt_cnt", String.valueOf(n(it, "comt_cnt") - 1));
                }
                // The number of comments still stored for the item, which may differ from comt_cnt
                // if the seed's counter did not match.
                r.addProperty("count", String.valueOf(it == null ? 0 : comments(it).size()));
                return r;
            }
            case "api_notice_list.php": {
                // Notices keep the order of the seed array, 20 to a page.
                r.add("notice_info", page(list("notice_info"), p.get("page")));
                return r;
            }
            case "api_popup_list.php": {
                // With no popups the list is left out; the app reads that as "none" and closes.
                if (arr("exit_ad_info").size() > 0) {
                    r.add("exit_ad_info", arr("exit_ad_info"));
                }
                return r;
            }
            default:
                return null;
        }
    }

    /** Page 0 holds the newest 20 comments; each page is oldest first. */
    static JsonObject comtPage(JsonObject it, int page) {
        // With 45 comments, page 0 covers indices 25 to 44, page 1 covers 5 to 24 and page 2
        // covers 0 to 4. From page 3, end is negative and the page is empty.
        List<JsonObject> l = comments(it);
        JsonArray a = new JsonArray();
        int end = l.size() - 20 * page;
        for (int i = Math.max(0, end - 20); i < end; i++) {
            // Copies carry the member's current nickname and picture, so renames show on old
            // comments. If the member is gone, the values stored with the comment stay.
            JsonObject c = l.get(i).deepCopy();
            JsonObject m = find("members", "member_id", s(c, "member_id"));
            if (m != null) {
                c.addProperty("nick_name", s(m, "nick_name"));
                c.addProperty("profile_path", s(m, "profile_path"));
            }
            a.add(c);
        }
        JsonObject r = res("S", "");
        r.add("comt_info", a);
        // count is the item's total number of comments, not the size of this page.
        r.addProperty("count", String.valueOf(l.size()));
        return r;
    }

    static List<JsonObject> comments(JsonObject it) {
        List<JsonObject> l = new ArrayList<>();
        // A comment belongs to an item by both info_id and content_type.
        for (JsonObject c : list("comt_info")) {
            if (s(c, "info_id").equals(s(it, "info_id")) && s(c, "content_type").equals(s(it, "content_type"))) {
                l.add(c);
            }
        }
        // Numeric comt_id order, which is the order of creation, oldest first.
        l.sort(Comparator.comparingInt(c -> n(c, "comt_id")));
        return l;
    }

    /** Contents (types 0-4) share one table keyed by info_id; goods (type 5) have their own. */
    static JsonObject item(String contentType, String infoId) {
        if (!contentType.equals("5")) {
            return find("cont_info", "info_id", infoId);
        }
        // goods_info is searched before top_goods_info, so an info_id present in both resolves to
        // the goods_info entry.
        JsonObject g = find("goods_info", "info_id", infoId);
        return g != null ? g : find("top_goods_info", "info_id", infoId);
    }

    static boolean marked(String k, String memberId, JsonObject it) {
        return mark(k, memberId, it) != null;
    }

    static JsonObject mark(String k, String memberId, JsonObject it) {
        // The first mark matching member, info_id and content_type. toggle() keeps at most one
        // such mark per member and item.
        for (JsonObject x : list(k)) {
            if (s(x, "member_id").equals(memberId) && s(x, "info_id").equals(s(it, "info_id"))
                    && s(x, "content_type").equals(s(it, "content_type"))) {
                return x;
            }
        }
        return null;
    }

    /** Turns the member's mark on the item over; true when it was on before. */
    static boolean toggle(String k, String memberId, JsonObject it) {
        JsonObject x = mark(k, memberId, it);
        if (x != null) {
            arr(k).remove(x);
            return true;
        }
        x = new JsonObject();
        x.addProperty("member_id", memberId);
        x.addProperty("content_type", s(it, "content_type"));
        x.addProperty("info_id", s(it, "info_id"));
        arr(k).add(x);
        return false;
    }

    static String store(String dir, Object[] upload) {
        String name = (String) upload[0];
        // "a.PNG" as the third upload to "profile" gives "/dietbigbook_app/upload/profile/u3.png".
        // A name with no dot gets "jpg".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String path = "/dietbigbook_app/upload/" + dir + "/u" + (++uploads) + "." + ext;
        // Once stored, the path is served by the GET route in handle until it is replaced, removed
        // or the state is reset.
        files.put(path, (byte[]) upload[1]);
        return path;
    }

    static JsonArray page(List<JsonObject> l, String page) {
        JsonArray a = new JsonArray();
        // 20 rows per page. Page "2" gives indices 40 to 59, and a missing page gives 0 to 19.
        for (int i = 20 * num(page); i < l.size() && i < 20 * num(page) + 20; i++) {
            a.add(l.get(i));
        }
        return a;
    }

    /**
     * Every API reply carries ret_code ("S" or "F") and ret_msg, with call-specific fields added
     * after.
     */
    static JsonObject res(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", code);
        r.addProperty("ret_msg", msg);
        return r;
    }

    static JsonArray arr(String k) {
        // Gives null when the seed lacks the key. The caller then throws and the request gets a
        // 500.
        return st.getAsJsonArray(k);
    }

    static List<JsonObject> list(String k) {
        List<JsonObject> l = new ArrayList<>();
        // A new list of the same objects. Sorting or inserting into it leaves the state array
        // alone, but edits to the objects change the state.
        arr(k).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    static JsonObject find(String k, String field, String value) {
        for (JsonObject o : list(k)) {
            // Compares as text, so a missing field counts as "" and a null value never matches.
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String next(String k, String field) {
        int max = 0;
        for (JsonObject o : list(k)) {
            // Non-numeric ids count as 0, and an empty table gives "1".
            max = Math.max(max, n(o, field));
        }
        return String.valueOf(max + 1);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Every field is read as text, so seed values may be JSON numbers or strings. Absent or
        // null fields read as "".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        return num(s(o, k));
    }

    static int num(String v) {
        try {
            // Trimmed before parsing. A null from a missing parameter throws inside the try and,
            // like empty or non-numeric text, gives 0.
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        // URLDecoder turns '+' into a space. A piece without '=' gets the value "". A repeated key
        // keeps its last value.
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Text parts hold URL-encoded values; file parts (image[]) are kept as they came. */
    static void multipart(byte[] body, String type, Map<String, String> p, List<Object[]> up) {
        // The boundary is taken from the Content-Type header with any quotes removed.
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back without loss, so binary file parts
        // survive the string splitting.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            // The preamble and the closing "--" piece have no header block or name and are
            // skipped.
            if (!name.find()) {
                continue;
            }
            // The data starts after the blank line. The CRLF that precedes the next boundary is
            // cut off.
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = FILENAME.matcher(part.substring(0, h));
            if (file.find()) {
                up.add(new Object[]{file.group(1), data.getBytes(ISO_8859_1)});
            } else {
                // Text bytes are read as UTF-8 first, then URL-decoded once more.
                p.put(name.group(1), URLDecoder.decode(new String(data.getBytes(ISO_8859_1), UTF_8), UTF_8));
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is fixed up front. The JDK server treats a length of 0 as chunked output, so
        // an empty body is sent chunked.
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        // Closing ends the exchange and lets the connection serve the next request.
        ex.close();
    }
}
