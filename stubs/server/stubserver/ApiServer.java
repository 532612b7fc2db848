// The replacement of the app's API server for runs and tests here (and of the outside services the app reaches through settings).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.crypto.Cipher;

import static stubserver.Json.arr;
import static stubserver.Json.d;
import static stubserver.Json.i;
import static stubserver.Json.list;
import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Answers the app's API under {@code /index.php/v2/} (the same form as NetWork.baseUrl) with the
 * envelope {code, message, data}, from a state kept in memory for the run and seeded from
 * stubs/data.json. Logged-in calls carry the query (or form/JSON) parameters token and uid.
 * Beside the API it serves: /img/NAME.png (generated pictures), /sug (search suggestions),
 * /qiniu/upload and /qiniu/KEY (Qiniu form upload and the stored files), /h5/NAME (H5 pages),
 * /notice/ID, /index.php/static-html/NAME, /mobile/index.php (shop login pages), /download/*.apk,
 * and under the API prefix tb/order-list, tb/order-list.jsonp, tb/coupon (Taobao pages).
 */
public class ApiServer {
    static final String API = "/index.php/v2/";
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final String[] H5 = {"super_member", "novice", "problem", "contact", "explain",
            "register_agreement", "withdrawal", "web_shop_order", "web_shop_brand", "web_shop_address"};

    private final HttpServer http;
    private final String root;
    private final JsonObject data;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();   // mobile|type -> {code, expiry}
    private final Set<String> wechatPending = new HashSet<>();
    private final Set<String> qiniuTokens = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Thrown by a handler to answer with an error code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final JsonElement data;

        Fail(String code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private ApiServer(int port) throws IOException {
        File dir = new File(System.getProperty("stubserver.dir", "stubs"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        data = Json.GSON.fromJson(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        seed(data, System.currentTimeMillis());
        for (JsonObject g : list(arr(data, "goods"))) {
            if (!g.has("pic")) g.addProperty("pic", root + "/img/g" + s(g, "goodsID") + ".png");
        }
        privateKey = readPrivateKey(new File(dir, "rsa_private_key.pem"));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-replacement");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the replacement on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API address, in the form of NetWork.baseUrl. */
    public String baseUrl() {
        return root + API;
    }

    /** The live state (seeded from data.json), for tests that change it. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API replacement at " + server.baseUrl());
        try {
            Thread.currentThread().join();   // its threads are daemons: keep the process up
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                res = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, env("0", "服务器错误: " + e, null));
        }
        ex.getResponseHeaders().add("Content-Type", res.type);
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        if (res.location != null) ex.getResponseHeaders().add("Location", res.location);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req r) {
        String path = r.path;
        if (path.startsWith(API + "tb/")) return taobao(path.substring(API.length() + 3), r);
        if (path.startsWith(API)) {
            String name = path.substring(API.length());
            JsonObject answer;
            try {
                answer = api(name, r);
            } catch (Fail f) {
                answer = env(f.code, f.getMessage(), f.data);
            }
            return answer == null ? Res.json(404, env("0", "未知接口: " + name, null)) : Res.json(200, answer);
        }
        if (path.startsWith("/img/")) return new Res(200, "image/png", Png.of(path.substring(5)));
        if (path.equals("/sug")) return Res.json(200, suggest(r.p("q")));
        if (path.equals("/qiniu/upload")) return qiniuUpload(r);
        if (path.startsWith("/qiniu/") && uploads.containsKey(path.substring(7))) {
            byte[] b = uploads.get(path.substring(7));
            return new Res(200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
        }
        if (path.startsWith("/h5/")) return h5Page(path.substring(4), r);
        if (path.startsWith("/notice/")) {
            JsonObject n = find(arr(data, "notices"), "id", path.substring(8));
            if (n != null) return Res.html(s(n, "title"), s(n, "content"));
        }
        if (path.startsWith("/index.php/static-html/")) {
            JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(path.substring(23));
            if (p != null) return Res.html(s(p, "title"), s(p, "body"));
        }
        if (path.equals("/mobile/index.php")) return shopPage(r);
        if (path.startsWith("/download/") && path.endsWith(".apk")) {
            return new Res(200, "application/vnd.android.package-archive",
                    ("PK apk stand-in " + path).getBytes(StandardCharsets.UTF_8));
        }
        return Res.html(404, "未找到", "<p>" + path + "</p>");
    }

    // ------------------------------------------------------------------ the API

    private JsonObject api(String name, Req r) {
        switch (name) {
            // ---- codes, login, register
            case "code/send-code": {
                String mobile = mobile(r.p("mobile")), type = r.p("type");
                if ("4".equals(type) && userByMobile(mobile) == null) throw fail("0", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "|" + type, new String[]{code, String.valueOf(now() + CODE_LIFE)});
                System.out.println("SMS to " + mobile + ": " + code);
                System.out.flush();
                return ok("验证码已发送", null);
            }
            case "code/check-code": {
                String key = codeKey(r.p("mobile"), r.p("code"), r.p("type"));
                if ("1".equals(r.p("is_delete"))) codes.remove(key);
                return ok("验证成功", null);
            }
            case "login/pwd-login": {
                JsonObject u = userByMobile(r.p("mobile"));
                if (u == null) throw fail("0", "该手机号未注册");
                if (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) {
                    throw fail("0", "账号或密码错误");
                }
                return session(u, "登录成功");
            }
            case "login/code-login": {
                String key = codeKey(r.p("mobile"), r.p("code"), "3");
                JsonObject u = userByMobile(r.p("mobile"));
                if (u == null) throw fail("-501", "新用户需要填写邀请码");
                codes.remove(key);
                return session(u, "登录成功");
            }
            case "login/register":
                return register(r);
            case "login/by-code-get-user": {
                String unionid = unionid(r.p("code"));
                JsonObject u = find(arr(data, "users"), "unionid", unionid);
                if (u != null) return session(u, "登录成功");
                wechatPending.add(unionid);
                throw new Fail("-502", "请绑定手机号", obj("unionid", unionid));
            }
            case "login/forget-pwd": {
                JsonObject u = userByMobile(r.p("mobile"));
                if (u == null) throw fail("0", "该手机号未注册");
                String key = codeKey(r.p("mobile"), r.p("code"), "4", "2");
                if (r.p("password").length() < 6) throw fail("0", "密码至少6位");
                u.addProperty("password", r.p("password"));
                codes.remove(key);
                return session(u, "密码已重置");
            }
            case "users/save-device": {
                JsonObject u = me(r);
                u.add("device", obj("device_name", r.p("device_name"), "device_type", r.p("device_type"),
                        "system_version", r.p("system_version"), "net", r.p("net"), "ip", r.p("ip"), "imei", r.p("imei")));
                return ok("保存成功", null);
            }

            // ---- home, goods, search
            case "index/index":
                return ok(obj("banner", obj("_item", arr(data, "banners")),
                        "classify", mapList(arr(data, "classifies"), c -> obj("id", s(c, "id"), "name", s(c, "name"),
                                "link", s(c, "link"), "img_url", s(c, "img_url"))),
                        "centre", obj("data", arr(data, "centre"))));
            case "index/index-v2": {
                JsonObject c = data.getAsJsonObject("commend");
                JsonArray goods = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("goods")) goods.add(goodsItem(goods(id.getAsString()), null));
                return ok(obj("classify", mapList(arr(data, "classifies"), k -> obj("id", s(k, "id"), "name", s(k, "name"))),
                        "banner", obj("_item", arr(data, "banners")),
                        "activity", obj("_item", arr(data, "activity")),
                        "commend_goods", obj("data", obj("title_info", obj("title", s(c, "title"), "desc", s(c, "desc"),
                                "iocn", s(c, "iocn"), "more_url", s(c, "more_url")), "_item", goods))));
            }
            case "index/prompt":
                return ok(page(prompts(), r, m -> obj("content", m)));
            case "classify/view": {
                JsonObject c = find(arr(data, "classifies"), "id", r.p("c_id"));
                return ok(obj("_item", c == null ? new JsonArray() : c.getAsJsonArray("subs")));
            }
            case "goods/index":
            case "goods/search": {
                JsonObject u = optionalMe(r);
                return ok(page(goodsQuery(r), r, g -> goodsItem(g, u)));
            }
            case "goods/view": {
                JsonObject g = goodsOrFail(r.p("id"));
                return ok(goodsItem(g, optionalMe(r)));
            }
            case "goods/image": {
                JsonObject g = goodsOrFail(r.p("id"));
                JsonArray imgs = new JsonArray();
                for (int k = 1; k <= 3; k++) imgs.add(root + "/img/g" + s(g, "goodsID") + "-d" + k + ".png");
                return ok(imgs);
            }
            case "goods/advert-item": {
                JsonObject u = optionalMe(r);
                List<JsonObject> all = list(arr(data, "goods"));
                all.sort(Comparator.comparingDouble((JsonObject g) -> d(g, "commission_jihua")).reversed());
                return ok(page(all, r.i("pageNo", 1), 10, g -> goodsItem(g, u)));
            }
            case "brand/index":
                return ok(page(list(arr(data, "brands")), r, b -> {
                    JsonObject o = b.deepCopy();
                    o.add("goods_info", mapList(filter(arr(data, "goods"), g -> s(g, "shop_id").equals(s(b, "shop_id"))),
                            g -> obj("goodsID", s(g, "goodsID"), "pic", s(g, "pic"), "price", s(g, "price"))));
                    return o;
                }));
            case "users/create-tao-code": {
                JsonObject g = goodsOrFail(r.p("goods_id"));
                JsonArray imgs = new JsonArray();
                for (JsonElement e : banner(g)) imgs.add(e);
                return ok(obj("share_img", imgs, "code", "￥" + randomCode(11) + "￥", "title", s(g, "title")));
            }

            // ---- rush buy
            case "rushbuy/time-list": {
                JsonArray times = new JsonArray();
                List<JsonObject> slots = list(arr(data, "rushbuy"));
                int current = currentSlot(slots);
                for (int k = 0; k < slots.size(); k++) {
                    times.add(obj("start_time", fmt(slotStart(slots.get(k))), "end_time", fmt(slotEnd(slots, k)),
                            "is_select", k == current ? 1 : 0, "hour_minute", s(slots.get(k), "hour_minute"),
                            "activity_status", k < current ? "已开抢" : k == current ? "抢购中" : "即将开场"));
                }
                return ok(obj("time", times));
            }
            case "rushbuy/shop-list": {
                JsonObject u = optionalMe(r);
                List<JsonObject> slots = list(arr(data, "rushbuy"));
                String start = r.p("startTime");
                JsonObject slot = null;
                for (JsonObject sl : slots) {
                    if (fmt(slotStart(sl)).equals(start) || s(sl, "hour_minute").equals(start)) slot = sl;
                }
                List<JsonObject> items = slot == null ? new ArrayList<>() : list(slot.getAsJsonArray("goods"));
                boolean started = slot != null && slotStart(slot) <= now();
                return ok(page(items, r, it -> {
                    JsonObject o = goodsItem(goods(s(it, "goodsID")), u);
                    boolean reminded = u != null && has(u, "reminds", s(it, "goodsID"));
                    o.addProperty("all_number", s(it, "all_number"));
                    o.addProperty("receive_number", s(it, "receive_number"));
                    o.addProperty("is_finish", i(it, "receive_number") >= i(it, "all_number") ? "1" : "0");
                    o.addProperty("is_show_remind", started ? "0" : "1");
                    o.addProperty("is_remind", reminded ? "1" : "0");
                    return o;
                }));
            }
            case "rushbuy/remind": {
                JsonObject u = me(r);
                String id = goodsOrFail(r.p("goods_id")).get("goodsID").getAsString();
                return toggle(u, "reminds", id) ? ok("设置提醒成功，开抢前将通知您", null) : ok("已取消提醒", null);
            }

            // ---- collection
            case "collection/create": {
                JsonObject u = me(r);
                String id = s(goodsOrFail(r.p("goods_id")), "goodsID");
                if (has(u, "collections", id)) throw fail("0", "已经收藏过了");
                Json.arrOf(u, "collections").add(id);
                return ok("收藏成功", null);
            }
            case "collection/cancel": {
                JsonObject u = me(r);
                if (!has(u, "collections", r.p("goods_id"))) throw fail("0", "未收藏该商品");
                toggle(u, "collections", r.p("goods_id"));
                return ok("已取消收藏", null);
            }
            case "collection/index": {
                JsonObject u = me(r);
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement id : Json.arrOf(u, "collections")) goods.add(0, goods(id.getAsString()));
                return ok(page(goods, r, g -> obj("goodsID", s(g, "goodsID"), "pic", s(g, "pic"), "org_Price",
                        s(g, "org_Price"), "price", s(g, "price"), "quan_price", s(g, "quan_price"),
                        "d_title", s(g, "d_title"), "isTmall", s(g, "isTmall"))));
            }

            // ---- circle
            case "consult/index":
                return ok(page(list(arr(data, "consults")), r, c -> obj("id", s(c, "id"), "title", s(c, "title"),
                        "shop_name", s(c, "shop_name"), "shop_log", s(c, "shop_log"), "img", s(c, "img"),
                        "publish_time", fmt(Json.l(c, "at")), "give_up", s(c, "give_up"), "browse", s(c, "browse"))));
            case "consult/view": {
                JsonObject c = find(arr(data, "consults"), "id", r.p("log_id"));
                if (c == null) throw fail("0", "文章不存在");
                return ok(obj("shop_name", s(c, "shop_name"), "title", s(c, "title"), "content", s(c, "content")));
            }
            case "material/index":
                return ok(page(list(arr(data, "materials")), r, m -> {
                    JsonArray images = new JsonArray();
                    for (JsonElement e : arr(m, "images")) images.add(obj("url", e.getAsString(), "width", Png.SIZE, "height", Png.SIZE));
                    return obj("nick_name", s(m, "nick_name"), "head_portrait", s(m, "head_portrait"), "title", s(m, "title"),
                            "created_at", fmt(Json.l(m, "at")), "share_num", s(m, "share_num"), "image_json", images);
                }));
            case "notice/index":
                return ok(page(list(arr(data, "notices")), r, n -> obj("img", s(n, "img"), "date", fmt(Json.l(n, "at")),
                        "title", s(n, "title"), "url", root + "/notice/" + s(n, "id"))));

            // ---- user, fans, member
            case "users/get-user-info": {
                JsonObject u = me(r);
                JsonObject level = level(i(u, "level"));
                Totals t = new Totals(u);
                return ok(obj("user_info", obj(
                        "user_info", obj("token", r.p("token"), "user_id", s(u, "id"), "head_portrait", s(u, "head_portrait"),
                                "nick_name", s(u, "nick_name"), "mobile", s(u, "mobile"), "sex", i(u, "sex"),
                                "is_set_wechat", s(u, "unionid").isEmpty() ? 0 : 1, "is_set_alipay", u.has("alipay") ? 1 : 0,
                                "is_set_pay_pwd", s(u, "pay_password").isEmpty() ? 0 : 1, "is_show_middle", 1),
                        "user_invitation_code", obj("code", s(u, "invite_code")),
                        "user_money", obj("money", money(t.balance)),
                        "user_member", obj("fans_count", String.valueOf(fans(u, "-1").size()),
                                "level_str", s(level, "level_str"), "level", i(u, "level")),
                        "day_profit", money(t.today), "month_profit", money(t.thisMonth))));
            }
            case "users/update": {
                JsonObject u = me(r);
                if (!r.p("nick_name").isEmpty()) u.addProperty("nick_name", r.p("nick_name"));
                if (!r.p("head_portrait").isEmpty()) u.addProperty("head_portrait", r.p("head_portrait"));
                if (!r.p("sex").isEmpty()) u.addProperty("sex", r.p("sex"));
                return ok("修改成功", obj("user_info", userInfo(u, r.p("token"))));
            }
            case "users/change-mobile": {
                JsonObject u = me(r);
                String mobile = mobile(r.p("mobile"));
                String key = codeKey(mobile, r.p("code"), "5");
                JsonObject other = userByMobile(mobile);
                if (other != null && other != u) throw fail("0", "该手机号已被其他账号使用");
                u.addProperty("mobile", mobile);
                codes.remove(key);
                return ok("手机号修改成功", null);
            }
            case "users/binding-wechat": {
                JsonObject u = me(r);
                String unionid = unionid(r.p("code"));
                JsonObject other = find(arr(data, "users"), "unionid", unionid);
                if (other != null && other != u) throw fail("0", "该微信已绑定其他账号");
                u.addProperty("unionid", unionid);
                return ok("绑定成功", null);
            }
            case "users/get-fans": {
                JsonObject u = me(r);
                List<JsonObject> fans;
                if (!r.p("fans_id").isEmpty()) {
                    JsonObject f = find(fans(u, "-1"), "id", r.p("fans_id"));
                    fans = f == null ? new ArrayList<>() : children(i(f, "id"));
                } else {
                    fans = fans(u, r.p("layer"));
                }
                String lv = r.p("level");
                if (!lv.isEmpty() && !"-1".equals(lv)) fans = filter(fans, f -> s(f, "level").equals(lv));
                long plain = fans.stream().filter(f -> i(f, "level") == 0).count();
                long superX = fans.stream().filter(f -> i(f, "level") == 1).count();
                JsonObject p = page(fans, r, f -> obj("id", s(f, "id"), "nick_name", s(f, "nick_name"),
                        "head_portrait", s(f, "head_portrait"), "level_str", s(level(i(f, "level")), "level_str"),
                        "register_time", fmt(Json.l(f, "at")), "mobile", mask(s(f, "mobile")),
                        "fans_count", String.valueOf(children(i(f, "id")).size())));
                p.addProperty("plain", plain);
                p.addProperty("super", superX);
                return ok(p);
            }
            case "system/level-string":
                return ok(mapList(arr(data, "levels"), l -> obj("level", i(l, "level"), "level_str", s(l, "level_str"))));
            case "users/update-level": {
                JsonObject u = me(r);
                JsonObject next = level(i(u, "level") + 1);
                if (next == null) throw fail("2", "您已是最高等级会员");
                int have = children(i(u, "id")).size(), need = i(next, "fans_needed");
                if (have < need) {
                    throw fail("0", "再邀请" + (need - have) + "位好友即可升级为" + s(next, "level_str") + "，快去分享吧");
                }
                u.addProperty("level", i(next, "level"));
                return ok("恭喜您升级为" + s(next, "level_str"), null);
            }
            case "users/create-poster": {
                JsonObject u = me(r);
                String code = s(u, "invite_code");
                boolean invite = !"2".equals(r.p("type"));
                JsonArray imgs = new JsonArray();
                for (int k = 1; k <= (invite ? 3 : 1); k++) {
                    imgs.add(root + "/img/poster-" + (invite ? "invite" : "mall") + "-" + code + "-" + k + ".png");
                }
                String url = root + "/h5/" + (invite ? "invite" : "web_shop_brand") + "?code=" + code;
                return ok(obj("img", imgs, "share_url", url, "share_text",
                        (invite ? "领券省钱，分享赚钱，注册填写我的邀请码 " : "品牌好物天天低价，邀请码 ") + code + " " + url));
            }
            case "system/share-desc": {
                JsonObject u = optionalMe(r);
                JsonObject d = data.getAsJsonObject("share_desc");
                String url = u == null ? root + "/h5/download" : root + "/h5/invite?code=" + s(u, "invite_code");
                return ok(obj("shareurl", url, "title", s(d, "title"), "desc", s(d, "desc")));
            }
            case "system/feedback": {
                JsonObject u = me(r);
                String content = r.p("content").trim();
                if (content.isEmpty()) throw fail("0", "请填写反馈内容");
                if (content.length() > 300) throw fail("0", "反馈内容不能超过300字");
                arr(data, "feedbacks").add(obj("user_id", i(u, "id"), "content", content, "image", r.p("image"), "at", now()));
                return ok("感谢您的反馈", null);
            }
            case "qiniu/token": {   // Qiniu's form: access key, signature, URL-safe Base64 of the put policy
                // The middle part is random here, whereas Qiniu's is an HMAC-SHA1 signature of the
                // encoded put policy under the secret key.
                String token = "qicai:" + randomCode(24) + ":" + Base64.getUrlEncoder().encodeToString(Json.GSON.toJson(
                        obj("scope", "qicai", "deadline", now() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
                qiniuTokens.add(token);
                return ok(obj("token", token, "img_host", root + "/qiniu", "upload_url", root + "/qiniu/upload"));
            }

            // ---- orders
            case "order/index": {
                JsonObject u = me(r);
                String status = r.p("status");
                List<JsonObject> orders = filter(ordersOf(u), o -> status.isEmpty()
                        || ("1".equals(status) ? !isInvalid(o) : "-1".equals(status) && isInvalid(o)));
                return ok(page(orders, r, o -> {
                    JsonObject g = goods(s(o, "goodsID"));
                    JsonObject shop = find(arr(data, "brands"), "shop_id", s(g, "shop_id"));
                    return obj("orderid", s(o, "orderid"), "title", s(g, "title"),
                            "shopname", shop == null ? "淘宝店铺" : s(shop, "shop_name"), "createtime", fmt(Json.l(o, "at")),
                            "orderzt", orderStatus(o), "fkprice", s(o, "fkprice"), "xgyg", s(o, "xgyg"),
                            "auctionnum", s(o, "auctionnum"), "goods_img", s(g, "pic"), "quan_link", couponLink(g));
                }));
            }
            case "order/save-user-order": {
                JsonObject u = me(r);
                int claimed = 0;
                for (String id : r.p("order_id").split(",")) {
                    JsonObject o = find(arr(data, "orders"), "orderid", id.trim());
                    if (o != null && i(o, "user_id") == 0) {
                        o.addProperty("user_id", i(u, "id"));
                        claimed++;
                    }
                }
                return ok("同步了" + claimed + "个新订单", null);
            }
            case "order/search-user-order": {
                JsonObject u = me(r);
                String id = r.p("order_id").trim();
                if (id.isEmpty()) throw fail("0", "请输入订单号");
                JsonObject o = find(arr(data, "orders"), "orderid", id);
                boolean found = o != null && (i(o, "user_id") == 0 || i(o, "user_id") == i(u, "id"));
                if (found) o.addProperty("user_id", i(u, "id"));
                JsonArray searched = Json.arrOf(u, "searched");
                for (int k = searched.size() - 1; k >= 0; k--) {
                    if (s(searched.get(k).getAsJsonObject(), "order_id").equals(id)) searched.remove(k);
                }
                searched.add(obj("order_id", id, "status", found ? "1" : "0",
                        "status_str", found ? "找回成功" : o == null ? "未找到" : "已被绑定"));
                if (!found) throw fail("0", o == null ? "未找到该订单，请确认订单号" : "该订单已被其他账号绑定");
                return ok("订单找回成功", null);
            }
            case "order/local-order": {
                JsonObject u = me(r);
                List<JsonObject> searched = list(Json.arrOf(u, "searched"));
                Collections.reverse(searched);
                JsonArray items = new JsonArray();
                searched.forEach(items::add);
                return ok(obj("_item", items));
            }

            // ---- money
            case "profit/index": {
                JsonObject u = me(r);
                List<JsonObject> orders = filter(ordersOf(u), o -> !isInvalid(o));
                JsonObject p = page(orders, r, o -> obj("log_id", s(o, "orderid"), "shop_title", s(goods(s(o, "goodsID")), "title"),
                        "create_time", fmt(Json.l(o, "at")), "add_time", fmt(Json.l(o, "at")),
                        "jiesuan_time", o.has("settled_at") ? fmt(Json.l(o, "settled_at")) : "", "money", s(o, "xgyg")));
                // The screen labels the amount "本月 未结算": this month's orders not yet settled.
                p.addProperty("money", money(orders.stream().filter(o -> Json.l(o, "at") >= startOfMonth(0) && !"settled".equals(s(o, "status")))
                        .mapToDouble(o -> d(o, "xgyg")).sum()));
                return ok(p);
            }
            case "profit/view": {
                JsonObject u = me(r);
                JsonObject o = find(ordersOf(u), "orderid", r.p("id"));
                if (o == null || isInvalid(o)) throw fail("0", "记录不存在");
                return ok(rows("预估佣金", "¥" + s(o, "xgyg"), "订单号", s(o, "orderid"), "商品", s(goods(s(o, "goodsID")), "title"),
                        "付款金额", "¥" + s(o, "fkprice"), "订单状态", orderStatus(o), "创建时间", fmt(Json.l(o, "at")),
                        "结算时间", o.has("settled_at") ? fmt(Json.l(o, "settled_at")) : "未结算"));
            }
            case "money/get-balance": {
                JsonObject u = me(r);
                return ok(obj("is_binding_alipay", u.has("alipay") ? 1 : 0, "is_binding_wechat",
                        s(u, "unionid").isEmpty() ? 0 : 1, "money", money(new Totals(u).balance)));
            }
            case "money/money": {
                JsonObject u = me(r);
                Totals t = new Totals(u);
                return ok(obj("money", money(t.settled), "jiesuan", money(t.settledLastMonth), "yugu_1", money(t.thisMonth),
                        "yugu_2", money(t.lastMonth), "balance", money(t.balance),
                        "day", obj("order", String.valueOf(t.todayOrders), "money", money(t.today)),
                        "yesterday", obj("order", String.valueOf(t.yesterdayOrders), "money", money(t.yesterday))));
            }
            case "money/list": {
                JsonObject u = me(r);
                return ok(page(moneyRecords(u), r, m -> m));
            }
            case "money/view": {
                JsonObject u = me(r);
                String id = r.p("log_id");
                JsonObject m = find(moneyRecords(u), "id", id);
                if (m == null) throw fail("0", "记录不存在");
                if (id.startsWith("w")) return withdrawalRows(find(withdrawalsOf(u), "id", id.substring(1)));
                return ok(rows("金额", m.get("money").getAsString(), "类型", "订单结算",
                        "商品", s(goods(s(find(ordersOf(u), "orderid", id.substring(1)), "goodsID")), "title"),
                        "订单号", id.substring(1), "时间", s(m, "create_time")));
            }
            case "withdrawal/index": {
                JsonObject u = me(r);
                String status = r.p("status");
                List<JsonObject> list = filter(withdrawalsOf(u), w -> status.isEmpty() || s(w, "status").equals(status));
                return ok(page(list, r, w -> obj("id", s(w, "id"), "status_str", withdrawStatus(w),
                        "real_money", s(w, "money"), "create_time", fmt(Json.l(w, "at")))));
            }
            case "withdrawal/view": {
                JsonObject u = me(r);
                JsonObject w = find(withdrawalsOf(u), "id", r.p("id"));
                if (w == null) throw fail("0", "记录不存在");
                return withdrawalRows(w);
            }
            case "withdrawal/apply": {
                JsonObject u = me(r);
                checkPayPassword(u, r.p("password"));
                if (!u.has("alipay")) throw fail("0", "请先绑定支付宝");
                double amount;
                try {
                    amount = Double.parseDouble(r.p("money"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (!(amount > 0)) throw fail("0", "请输入正确的提现金额");
                if (amount > new Totals(u).balance + 1e-9) throw fail("0", "可提现余额不足");
                JsonArray all = arr(data, "withdrawals");
                all.add(obj("id", String.valueOf(all.size() + 1), "user_id", i(u, "id"), "money", money(amount),
                        "account", s(u.getAsJsonObject("alipay"), "account"), "type", r.p("type"), "status", 0, "at", now()));
                return ok("提现申请已提交，1-3个工作日到账", null);
            }
            case "users/get-alipay": {
                JsonObject a = me(r).getAsJsonObject("alipay");
                return ok(obj("account", s(a, "account"), "name", s(a, "name"), "mobile", s(a, "mobile")));
            }
            case "users/binding-alipay": {
                JsonObject u = me(r);
                if (r.p("account").isEmpty() || r.p("name").isEmpty()) throw fail("0", "请填写支付宝账号和姓名");
                checkPayPassword(u, r.p("password"));
                u.add("alipay", obj("account", r.p("account"), "name", r.p("name"), "mobile", r.p("mobile")));
                return ok("支付宝绑定成功", null);
            }
            case "users/forget-pay-pwd": {
                JsonObject u = me(r);
                if (!s(u, "mobile").equals(r.p("mobile"))) throw fail("0", "手机号与账号不符");
                String key = codeKey(r.p("mobile"), r.p("code"), "5");
                String pwd = decrypt(r.p("password"));
                if (pwd == null || !pwd.matches("\\d{6}")) throw fail("0", "支付密码须为6位数字");
                u.addProperty("pay_password", pwd);
                codes.remove(key);
                return ok("支付密码设置成功", null);
            }

            // ---- system
            case "system/get-h5-url": {
                JsonObject o = new JsonObject();
                for (String h : H5) o.addProperty(h, root + "/h5/" + h);
                return ok(o);
            }
            case "system/app-update": {
                JsonObject app = data.getAsJsonObject("app");
                String code = r.p("versioncode");
                boolean newer = code.matches("\\d+") ? i(app, "version_code") > Integer.parseInt(code)
                        : compareVersions(s(app, "version"), r.p("version")) > 0;
                return ok(obj("is_update", newer, "is_force_update", newer && app.get("force").getAsBoolean(),
                        "version", s(app, "version"), "url", root + "/download/app-" + s(app, "version") + ".apk",
                        "description", s(app, "description")));
            }
            default:
                return null;
        }
    }

    private JsonObject register(Req r) {
        String mobile = mobile(r.p("mobile"));
        String key = codeKey(mobile, r.p("code"), "1", "3", "5");
        boolean wechat = "2".equals(r.p("register_origin"));
        String unionid = r.p("unionid");
        if (wechat && (unionid.isEmpty() || !wechatPending.contains(unionid))) throw fail("-502", "请先通过微信授权");
        JsonObject u = userByMobile(mobile);
        if (u != null) {
            if (!wechat) throw fail("0", "该手机号已注册，请直接登录");
            u.addProperty("unionid", unionid);   // a known mobile links the WeChat account to itself
        } else {
            JsonObject inviter = null;
            for (JsonObject x : list(arr(data, "users"))) {
                if (s(x, "invite_code").equalsIgnoreCase(r.p("registe_invite_code").trim())) inviter = x;
            }
            if (inviter == null) throw fail("-501", "邀请码不正确，请填写邀请人的邀请码");
            int id = 10001;
            for (JsonObject x : list(arr(data, "users"))) id = Math.max(id, i(x, "id") + 1);
            String code;
            do {
                code = "QC" + randomCode(4).toUpperCase(Locale.ROOT);
            } while (find(arr(data, "users"), "invite_code", code) != null);
            u = obj("id", id, "mobile", mobile, "password", r.p("password"), "nick_name", "用户" + mobile.substring(7),
                    "head_portrait", root + "/img/u" + id + ".png", "sex", "-1", "level", 0, "invite_code", code,
                    "parent_id", i(inviter, "id"), "at", now());
            if (wechat) u.addProperty("unionid", unionid);
            arr(data, "users").add(u);
        }
        if (wechat) wechatPending.remove(unionid);
        codes.remove(key);
        return session(u, "注册成功");
    }

    // ------------------------------------------------------------------ users and sessions

    private JsonObject session(JsonObject u, String message) {
        String token = randomCode(32);
        tokens.put(token, i(u, "id"));
        return ok(message, obj("user_info", userInfo(u, token), "unionid", s(u, "unionid")));
    }

    private JsonObject userInfo(JsonObject u, String token) {
        return obj("token", token, "user_id", s(u, "id"), "nick_name", s(u, "nick_name"), "sex", s(u, "sex"));
    }

    /** The user the call's token and uid name: "100" without a token, "-100" for an unknown one. */
    private JsonObject me(Req r) {
        String token = r.p("token");
        if (token.isEmpty()) throw fail("100", "请先登录");
        Integer id = tokens.get(token);
        if (id == null || (!r.p("uid").isEmpty() && !r.p("uid").equals(String.valueOf(id)))) {
            throw fail("-100", "登录已过期，请重新登录");
        }
        return find(arr(data, "users"), "id", String.valueOf(id));
    }

    private JsonObject optionalMe(Req r) {
        Integer id = tokens.get(r.p("token"));
        return id == null ? null : find(arr(data, "users"), "id", String.valueOf(id));
    }

    private JsonObject userByMobile(String mobile) {
        return find(arr(data, "users"), "mobile", mobile);
    }

    private String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw fail("0", "请输入正确的手机号");
        return m;
    }

    /** The key of the live code sent to this mobile under one of the types, or a "0" failure. */
    private String codeKey(String mobile, String code, String... types) {
        for (String t : types) {
            String[] c = codes.get(mobile + "|" + t);
            if (c != null && c[0].equals(code) && Long.parseLong(c[1]) > now()) return mobile + "|" + t;
        }
        throw fail("0", "验证码错误或已过期");
    }

    /** The WeChat code exchange: a code of data.json's wechat_codes, else a new WeChat account. */
    private String unionid(String code) {
        if (code.isEmpty()) throw fail("0", "微信授权失败");
        JsonObject known = data.getAsJsonObject("wechat_codes");
        return known.has(code) ? known.get(code).getAsString() : "wxu_" + code;
    }

    private JsonObject level(int level) {
        return find(arr(data, "levels"), "level", String.valueOf(level));
    }

    private List<JsonObject> children(int id) {
        return filter(arr(data, "users"), x -> i(x, "parent_id") == id);
    }

    /** Fans by layer: "1" direct, "3" those further down, anything else all of them. */
    private List<JsonObject> fans(JsonObject u, String layer) {
        List<JsonObject> direct = children(i(u, "id")), deeper = new ArrayList<>();
        for (int k = 0; k < direct.size() + deeper.size(); k++) {
            JsonObject f = k < direct.size() ? direct.get(k) : deeper.get(k - direct.size());
            deeper.addAll(children(i(f, "id")));
        }
        if ("1".equals(layer)) return direct;
        if ("3".equals(layer)) return deeper;
        List<JsonObject> all = new ArrayList<>(direct);
        all.addAll(deeper);
        return all;
    }

    private void checkPayPassword(JsonObject u, String encrypted) {
        if (s(u, "pay_password").isEmpty()) throw fail("0", "请先设置支付密码");
        if (!s(u, "pay_password").equals(decrypt(encrypted))) throw fail("0", "支付密码错误");
    }

    /** Base64 of RSA/ECB/PKCS1Padding under the app's public key; null when it does not decrypt. */
    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] raw = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static PrivateKey readPrivateKey(File pem) throws IOException {
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        } catch (Exception e) {
            throw new IOException("bad private key " + pem, e);
        }
    }

    // ------------------------------------------------------------------ goods

    private JsonObject goods(String id) {
        return find(arr(data, "goods"), "goodsID", id);
    }

    private JsonObject goodsOrFail(String id) {
        JsonObject g = goods(id);
        if (g == null) throw fail("0", "商品不存在或已下架");
        return g;
    }

    private JsonArray banner(JsonObject g) {
        JsonArray b = new JsonArray();
        b.add(s(g, "pic"));
        for (int k = 2; k <= 4; k++) b.add(root + "/img/g" + s(g, "goodsID") + "-" + k + ".png");
        return b;
    }

    private String couponLink(JsonObject g) {
        return baseUrl() + "tb/coupon?id=" + s(g, "goodsID");
    }

    /** A goods as the lists and the detail read it, with the user's collected state. */
    private JsonObject goodsItem(JsonObject g, JsonObject u) {
        JsonObject o = g.deepCopy();
        o.add("banner", banner(g));
        o.addProperty("quan_link", couponLink(g));
        o.addProperty("is_collection", u != null && has(u, "collections", s(g, "goodsID")) ? 1 : 0);
        return o;
    }

    /** goods/index and goods/search: c_id, shop_id, is_coupon and word filter; sort_field and sort order. */
    private List<JsonObject> goodsQuery(Req r) {
        String cid = r.p("c_id"), shop = r.p("shop_id"), field = r.p("sort_field");
        String[] words = r.p("word").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = filter(arr(data, "goods"), g -> {
            if (!cid.isEmpty() && !"0".equals(cid) && !cid.equals(s(g, "cid"))) return false;
            if (!shop.isEmpty() && !shop.equals(s(g, "shop_id"))) return false;
            if ("1".equals(r.p("is_coupon")) && d(g, "quan_price") <= 0) return false;
            JsonObject c = find(arr(data, "classifies"), "id", s(g, "cid"));
            JsonObject b = find(arr(data, "brands"), "shop_id", s(g, "shop_id"));
            String text = (s(g, "title") + " " + s(g, "d_title") + " " + s(c, "name") + " " + s(b, "shop_name"))
                    .toLowerCase(Locale.ROOT);
            for (String w : words) if (!text.contains(w)) return false;
            return true;
        });
        String key = null;
        for (String k : data.getAsJsonArray("goods").get(0).getAsJsonObject().keySet()) {
            if (k.equalsIgnoreCase(field)) key = k;
        }
        if (key != null) {
            String k = key;
            Comparator<JsonObject> cmp = Comparator.comparingDouble(g -> d(g, k));
            found.sort("desc".equalsIgnoreCase(r.p("sort")) ? cmp.reversed() : cmp);
        }
        return found;
    }

    /** The suggestion service: {"result":[["word","n"],...]} from goods titles and sub-categories. */
    private JsonObject suggest(String q) {
        Map<String, String> words = new LinkedHashMap<>();
        String w = q.trim().toLowerCase(Locale.ROOT);
        if (!w.isEmpty()) {
            for (JsonObject c : list(arr(data, "classifies"))) {
                for (JsonObject sub : list(c.getAsJsonArray("subs"))) {
                    int n = goodsMatching(s(sub, "name"));
                    if (s(sub, "name").toLowerCase(Locale.ROOT).contains(w) && n > 0) words.put(s(sub, "name"), String.valueOf(n));
                }
            }
            for (JsonObject g : list(arr(data, "goods"))) {
                if ((s(g, "title") + s(g, "d_title")).toLowerCase(Locale.ROOT).contains(w)) {
                    words.putIfAbsent(s(g, "d_title"), String.valueOf(goodsMatching(s(g, "d_title"))));
                }
            }
        }
        JsonArray result = new JsonArray();
        words.entrySet().stream().limit(10).forEach(e -> {
            JsonArray pair = new JsonArray();
            pair.add(e.getKey());
            pair.add(e.getValue());
            result.add(pair);
        });
        return obj("result", result);
    }

    private int goodsMatching(String word) {
        return filter(arr(data, "goods"), g -> (s(g, "title") + s(g, "d_title")).contains(word)).size();
    }

    // ------------------------------------------------------------------ rush buy

    private long slotStart(JsonObject slot) {
        String[] hm = s(slot, "hour_minute").split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long slotEnd(List<JsonObject> slots, int k) {
        return k + 1 < slots.size() ? slotStart(slots.get(k + 1)) : startOfDay(0) + 24 * 3600 * 1000L - 1000;
    }

    /** The slot under way now (the first one before the day's first start). */
    private int currentSlot(List<JsonObject> slots) {
        int current = 0;
        for (int k = 0; k < slots.size(); k++) if (slotStart(slots.get(k)) <= now()) current = k;
        return current;
    }

    // ------------------------------------------------------------------ orders and money

    private List<JsonObject> ordersOf(JsonObject u) {
        List<JsonObject> orders = filter(arr(data, "orders"), o -> i(o, "user_id") == i(u, "id"));
        orders.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "at")).reversed());
        return orders;
    }

    private List<JsonObject> withdrawalsOf(JsonObject u) {
        List<JsonObject> list = filter(arr(data, "withdrawals"), w -> i(w, "user_id") == i(u, "id"));
        list.sort(Comparator.comparingLong((JsonObject w) -> Json.l(w, "at")).reversed());
        return list;
    }

    private static boolean isInvalid(JsonObject o) {
        return "invalid".equals(s(o, "status"));
    }

    private static String orderStatus(JsonObject o) {
        switch (s(o, "status")) {
            case "settled": return "订单结算";
            case "invalid": return "订单失效";
            default: return "订单付款";
        }
    }

    private static String withdrawStatus(JsonObject w) {
        switch (i(w, "status")) {
            case 1: return "已到账";
            case 2: return "已驳回";
            default: return "审核中";
        }
    }

    /** Figures computed from a user's orders (commissions) and withdrawals. */
    private class Totals {
        double settled, settledLastMonth, thisMonth, lastMonth, today, yesterday, withdrawn, balance;
        int todayOrders, yesterdayOrders;

        Totals(JsonObject u) {
            long day = startOfDay(0), dayBefore = startOfDay(-1), month = startOfMonth(0), monthBefore = startOfMonth(-1);
            for (JsonObject o : ordersOf(u)) {
                long at = Json.l(o, "at");
                double m = isInvalid(o) ? 0 : d(o, "xgyg");
                if (at >= day) todayOrders++;
                else if (at >= dayBefore) yesterdayOrders++;
                if (at >= day) today += m;
                else if (at >= dayBefore) yesterday += m;
                if (at >= month) thisMonth += m;
                else if (at >= monthBefore) lastMonth += m;
                if ("settled".equals(s(o, "status"))) {
                    settled += m;
                    long st = Json.l(o, "settled_at");
                    if (st >= monthBefore && st < month) settledLastMonth += m;
                }
            }
            for (JsonObject w : withdrawalsOf(u)) if (i(w, "status") != 2) withdrawn += d(w, "money");
            balance = Math.max(0, settled - withdrawn);
        }
    }

    /** money/list: settled commissions (type "1", "+") and withdrawals (type "2", "-"), newest first. */
    private List<JsonObject> moneyRecords(JsonObject u) {
        List<Object[]> records = new ArrayList<>();
        for (JsonObject o : ordersOf(u)) {
            if (!"settled".equals(s(o, "status"))) continue;
            records.add(new Object[]{Json.l(o, "settled_at"), obj("id", "p" + s(o, "orderid"),
                    "title", "佣金结算-" + s(goods(s(o, "goodsID")), "d_title"), "type", "1",
                    "create_time", fmt(Json.l(o, "settled_at")), "money", "+" + s(o, "xgyg"))});
        }
        for (JsonObject w : withdrawalsOf(u)) {
            if (i(w, "status") == 2) continue;
            records.add(new Object[]{Json.l(w, "at"), obj("id", "w" + s(w, "id"), "title", "提现-" + withdrawStatus(w),
                    "type", "2", "create_time", fmt(Json.l(w, "at")), "money", "-" + s(w, "money"))});
        }
        records.sort(Comparator.comparingLong((Object[] a) -> (Long) a[0]).reversed());
        return records.stream().map(a -> (JsonObject) a[1]).collect(Collectors.toList());
    }

    private JsonObject withdrawalRows(JsonObject w) {
        return ok(rows("提现金额", "¥" + s(w, "money"), "实际到账", "¥" + s(w, "money"), "提现方式", "支付宝",
                "支付宝账号", s(w, "account"), "状态", withdrawStatus(w), "申请时间", fmt(Json.l(w, "at"))));
    }

    /** WithdrawDetailBean's data: [{key, value}, ...]. */
    private static JsonArray rows(String... kv) {
        JsonArray a = new JsonArray();
        for (int k = 0; k + 1 < kv.length; k += 2) a.add(obj("key", kv[k], "value", kv[k + 1]));
        return a;
    }

    /** index/prompt: the latest withdrawals and commissions of all users. */
    private List<String> prompts() {
        List<Object[]> events = new ArrayList<>();
        for (JsonObject w : list(arr(data, "withdrawals"))) {
            JsonObject u = find(arr(data, "users"), "id", s(w, "user_id"));
            if (u != null && i(w, "status") != 2) {
                events.add(new Object[]{Json.l(w, "at"), mask(s(u, "mobile")) + " 成功提现 " + s(w, "money") + " 元"});
            }
        }
        for (JsonObject o : list(arr(data, "orders"))) {
            JsonObject u = find(arr(data, "users"), "id", s(o, "user_id"));
            if (u != null && !isInvalid(o)) {
                events.add(new Object[]{Json.l(o, "at"), mask(s(u, "mobile")) + " 购买" + s(goods(s(o, "goodsID")), "d_title")
                        + " 获得返利 " + s(o, "xgyg") + " 元"});
            }
        }
        events.sort(Comparator.comparingLong((Object[] a) -> (Long) a[0]).reversed());
        return events.stream().map(a -> (String) a[1]).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ pages and outside services

    private Res h5Page(String name, Req r) {
        JsonObject p = data.getAsJsonObject("h5").getAsJsonObject(name);
        if (p == null) return Res.html(404, "未找到", "<p>" + name + "</p>");
        StringBuilder body = new StringBuilder(s(p, "body"));
        if (!r.p("code").isEmpty()) body.append("<p>邀请码：").append(r.p("code")).append("</p>");
        if (p.has("shop")) {
            Integer id = tokens.get(r.header("APP-TOKEN"));
            JsonObject u = id != null && String.valueOf(id).equals(r.header("APP-UID"))
                    ? find(arr(data, "users"), "id", String.valueOf(id)) : null;
            body.append(u != null ? "<p>当前用户：" + s(u, "nick_name") + "</p>"
                    : "<p><a href=\"" + root + "/mobile/index.php?m=user&c=login\">登录</a></p>");
        }
        return Res.html(s(p, "title"), body.toString());
    }

    /** The shop's login pages: applogin goes back to its callback once the APP headers name a session. */
    private Res shopPage(Req r) {
        if ("applogin".equals(r.p("m")) && !r.p("callback").isEmpty()
                && tokens.containsKey(r.header("APP-TOKEN"))) {
            return Res.redirect(r.p("callback"));
        }
        if ("applogin".equals(r.p("m")) || "user".equals(r.p("m"))) {
            return Res.html("商城登录", "<p>请先登录七彩淘客。</p>");
        }
        return h5Page("web_shop_brand", r);
    }

    /** Taobao's pages: the coupon page and the bought-items list that the order sync reads. */
    private Res taobao(String name, Req r) {
        if (name.equals("coupon")) {
            JsonObject g = goods(r.p("id"));
            if (g == null) return Res.html(404, "未找到", "<p>商品不存在</p>");
            return Res.html(s(g, "title"), "<p><img src=\"" + s(g, "pic") + "\"></p><p>" + s(g, "quan_price")
                    + "元优惠券，券后价 ¥" + s(g, "price") + "</p>");
        }
        List<JsonObject> orders = filter(arr(data, "orders"), o -> o.has("on_taobao") && o.get("on_taobao").getAsBoolean());
        if (name.equals("order-list.jsonp")) {
            JsonArray group = new JsonArray();
            for (JsonObject o : orders) {
                JsonObject g = goods(s(o, "goodsID"));
                group.add(obj(s(o, "orderid"), obj("title", s(g, "title"), "actualFee", s(o, "fkprice"),
                        "quantity", s(o, "auctionnum"), "createTime", fmt(Json.l(o, "at")))));
            }
            String json = Json.GSON.toJson(obj("api", "mtop.order.queryboughtlist", "ret", arrOf("SUCCESS::调用成功"),
                    "data", obj("data", obj("group", group))));
            return new Res(200, "application/javascript; charset=utf-8",
                    ("mtopjsonp1(" + json + ");").getBytes(StandardCharsets.UTF_8));
        }
        if (name.equals("order-list")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (JsonObject o : orders) {
                body.append("<li>").append(s(o, "orderid")).append(" ").append(s(goods(s(o, "goodsID")), "title")).append("</li>");
            }
            // The marker names the interface call the script makes, for a host whose renderer runs no script.
            body.append("</ul><script data-interface=\"tbOrder.show\" data-src=\"order-list.jsonp\">var x=new XMLHttpRequest();x.open('GET','order-list.jsonp');"
                    + "x.onload=function(){if(window.tbOrder)window.tbOrder.show(x.responseText);};x.send();</script>");
            return Res.html("已买到的宝贝", body.toString());
        }
        return Res.html(404, "未找到", "<p>" + name + "</p>");
    }

    /** Qiniu's form upload: multipart token, key, file; answers {"key","hash"}. */
    private Res qiniuUpload(Req r) {
        // Only whether this server issued the token is checked, whereas Qiniu's upload server
        // verifies the token's signature and the policy's deadline and scope.
        if (!"POST".equals(r.method) || !qiniuTokens.contains(r.p("token")) || !r.files.containsKey("file")) {
            return Res.json(401, obj("error", "bad token or no file"));
        }
        byte[] file = r.files.get("file");
        String hash;
        try {
            // The hash is the plain SHA-1 in URL-safe Base64, whereas Qiniu's hash puts a prefix
            // byte before the SHA-1 and hashes large files in 4 MB blocks, so the two differ.
            hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = r.p("key").isEmpty() ? hash : r.p("key");
        uploads.put(key, file);
        return Res.json(200, obj("key", key, "hash", hash));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject env(String code, String message, JsonElement data) {
        JsonObject o = obj("code", code, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return env("1", "成功", data);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return env("1", message, data);
    }

    private static Fail fail(String code, String message) {
        return new Fail(code, message, null);
    }

    private static JsonArray arrOf(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** {count, page, _item} of the page that pageNo and pageSize name (10 a page by default). */
    private <T> JsonObject page(List<T> all, Req r, Function<T, JsonElement> item) {
        int size = r.i("pageSize", 10);
        return page(all, r.i("pageNo", 1), size > 0 ? size : 10, item);
    }

    private static <T> JsonObject page(List<T> all, int pageNo, int size, Function<T, JsonElement> item) {
        int no = Math.max(1, pageNo);
        JsonArray items = new JsonArray();
        for (int k = (no - 1) * size; k < Math.min(all.size(), no * size); k++) items.add(item.apply(all.get(k)));
        return obj("count", all.size(), "page", no, "_item", items);
    }

    private static JsonArray mapList(JsonArray a, Function<JsonObject, JsonElement> f) {
        return mapList(list(a), f);
    }

    private static JsonArray mapList(List<JsonObject> a, Function<JsonObject, JsonElement> f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : a) out.add(f.apply(o));
        return out;
    }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        return filter(list(a), p);
    }

    private static List<JsonObject> filter(List<JsonObject> a, Predicate<JsonObject> p) {
        return a.stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        return find(list(a), key, value);
    }

    private static JsonObject find(List<JsonObject> a, String key, String value) {
        for (JsonObject o : a) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static boolean has(JsonObject o, String key, String value) {
        for (JsonElement e : Json.arrOf(o, key)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** Adds the value to the user's list, or takes it away; true when it was added. */
    private static boolean toggle(JsonObject o, String key, String value) {
        JsonArray a = Json.arrOf(o, key);
        for (int k = 0; k < a.size(); k++) {
            if (a.get(k).getAsString().equals(value)) {
                a.remove(k);
                return false;
            }
        }
        a.add(value);
        return true;
    }

    private String randomCode(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static long startOfDay(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return c.getTimeInMillis();
    }

    private static long startOfMonth(int monthsFromThis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthsFromThis);
        return c.getTimeInMillis();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && x[k].matches("\\d+") ? Integer.parseInt(x[k]) : 0;
            int q = k < y.length && y[k].matches("\\d+") ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Addresses of the data file ("/...") become this server's; hours_ago becomes the time "at". */
    private void seed(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) {
                if (isLocalPath(a.get(k))) a.set(k, new com.google.gson.JsonPrimitive(root + a.get(k).getAsString()));
                else seed(a.get(k), now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (isLocalPath(o.get(k))) o.addProperty(k, root + o.get(k).getAsString());
                else seed(o.get(k), now);
            }
            if (o.has("hours_ago")) o.addProperty("at", now - (long) (d(o, "hours_ago") * 3600 * 1000));
            if (o.has("settled_hours_ago")) o.addProperty("settled_at", now - (long) (d(o, "settled_hours_ago") * 3600 * 1000));
        }
    }

    private static boolean isLocalPath(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/");
    }

    // ------------------------------------------------------------------ request and response

    /** One request: path, parameters of the query, a form, a JSON body or a multipart body. */
    static class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0 && (type.contains("json") || body[0] == '{')) {
                for (Map.Entry<String, JsonElement> e : Json.GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                        JsonObject.class).entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        private void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** Bytes are read as ISO-8859-1 text, which keeps every byte, to cut at the boundaries. */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(m.group(1), bytes);
                else params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    static class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonObject o) {
            return new Res(status, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String title, String body) {
            return html(200, title, body);
        }

        static Res html(int status, String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                    + body + "</body></html>";
            return new Res(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Res redirect(String url) {
            Res r = new Res(302, "text/plain", new byte[0]);
            r.location = url;
            return r;
        }
    }
}
