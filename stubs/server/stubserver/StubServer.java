// Stand-in for the app's server (out of reach), written from the app's calls (the screens under
// src/main/java/cn/melledor/dimeng/activity and contants/Url): one loopback HTTP server, state in memory (State),
// replies {"errorCode", "message", "data"} computed from the request and that state.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stubserver.State.Bike;
import stubserver.State.Ride;
import stubserver.State.Trip;
import stubserver.State.User;

public class StubServer {

    public final State state;
    private final HttpServer http;
    private final Random random = new SecureRandom();

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with state fresh from the data files. */
    public static StubServer start(int port) {
        try {
            State state = new State(new File(System.getProperty("dimeng.server.data", "stubs/server/data")));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, state);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.getInteger("dimeng.server.port", 8360));
        System.out.println("Server at " + server.root());
    }

    private String root() {
        return "http://127.0.0.1:" + port();
    }

    /** A refusal: errorCode, message and data of the reply. */
    private static class Fail extends RuntimeException {
        final String code;
        final JSONObject data;

        Fail(String code, String message, JSONObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static Fail fail(String message) {
        return new Fail("1", message, new JSONObject());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (state) {
                Map<String, String> p = new HashMap<>();
                parseQuery(ex.getRequestURI().getRawQuery(), p);
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
                } else if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), p);
                }
                if (path.startsWith("/uploads/")) {
                    byte[] file = state.uploads.get(path.substring("/uploads/".length()));
                    String mime = URLConnection.guessContentTypeFromName(path);
                    send(ex, file == null ? 404 : 200, mime == null ? "application/octet-stream" : mime,
                            file == null ? new byte[0] : file);
                } else if (path.equals("/download")) {
                    if ("qrcode".equals(p.get("return_type"))) {
                        send(ex, 200, "image/png", qrCode(root() + "/download"));
                    } else {
                        html(ex, page("download", p));
                    }
                } else if (path.startsWith("/api/")) {
                    api(ex, path.substring("/api/".length()), p);
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> p) throws IOException {
        JSONObject reply;
        try {
            switch (name) {
                case "newlist": {
                    String category = p.getOrDefault("category_id", "");
                    String page = page(category, p);
                    if (page == null) throw fail("页面不存在");
                    if (!category.equals("3") && !category.equals("9")) {
                        html(ex, page);
                        return;
                    }
                    reply = obj("errorCode", "0", "info", obj("content", page));
                    break;
                }
                case "activity":
                case "guide":
                    html(ex, page(name, p));
                    return;
                default:
                    reply = call(name, p);
            }
        } catch (Fail f) {
            reply = obj("errorCode", f.code, "message", f.getMessage(), "data", f.data);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject call(String name, Map<String, String> p) {
        switch (name) {
            // 登录
            case "get_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
                if ("6".equals(p.get("type")) && state.users.containsKey(phone)) throw fail("该手机号已注册");
                // The code goes only to standard output and no SMS is sent, so a test reads it
                // there or through State.smsCode.
                String code = String.format("%06d", random.nextInt(1000000));
                state.codes.put(phone, code);
                System.out.println("SMS " + phone + ": " + code);
                return ok("验证码已发送", new JSONObject());
            }
            case "login": {
                String phone = p.getOrDefault("phone", "");
                checkCode(phone, p.get("salt"));
                User u = state.users.get(phone);
                return ok("登录成功", loginData(u != null ? u : state.newUser(phone)));
            }
            case "get_token": {
                String refresh = p.getOrDefault("refresh_token", "");
                for (User u : state.users.values()) {
                    if (!refresh.isEmpty() && refresh.equals(u.refreshToken)) {
                        state.issueTokens(u);
                        return ok("", obj("access_token", u.accessToken, "refresh_token", u.refreshToken));
                    }
                }
                throw new Fail("100", "请重新登录", new JSONObject());
            }
            case "third_auth": {
                // type 1: a WeChat code, exchanged for the WeChat account of settings; type 2: a QQ open_id
                String type = p.getOrDefault("type", ""), openId;
                if (type.equals("1")) {
                    if (p.getOrDefault("code", p.getOrDefault("open_id", "")).isEmpty()) throw fail("授权失败");
                    openId = state.setting("wechat.open_id");
                } else if (type.equals("2")) {
                    openId = p.getOrDefault("open_id", "");
                    if (openId.isEmpty()) throw fail("授权失败");
                } else {
                    throw fail("不支持的登录方式");
                }
                User u = state.userBound(type, openId);
                if (u != null) return ok("登录成功", loginData(u));
                JSONObject data = obj("open_id", openId);
                if (type.equals("1")) put(data, "name", state.setting("wechat.name"),
                        "gender", state.setting("wechat.gender"), "avatar", state.setting("wechat.avatar"));
                throw new Fail("2", "请绑定手机号", data);
            }
            case "third_auth_bind": {
                String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
                checkCode(phone, p.get("salt"));
                JSONObject info;
                try {
                    info = new JSONObject(p.getOrDefault("thord_info", ""));
                } catch (JSONException e) {
                    info = new JSONObject();
                }
                String openId = info.optString("open_id");
                if (openId.isEmpty()) throw fail("授权信息有误");
                User other = state.userBound(type, openId);
                if (other != null && !other.phone.equals(phone)) throw fail("该账号已绑定其他手机号");
                User u = state.users.get(phone);
                if (u == null) u = state.newUser(phone);
                u.bound.add(type + ":" + openId);
                if (u.name.isEmpty()) u.name = info.optString("name");
                if (u.avatar.isEmpty()) u.avatar = info.optString("avatar");
                if (u.gender.equals("0") && info.optString("gender").matches("[12]")) u.gender = info.optString("gender");
                return ok("登录成功", loginData(u));
            }
            case "third_auth_alipay": {
                String info = "apiname=com.alipay.account.auth&app_id=" + state.setting("alipay.app_id")
                        + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice"
                        + "&method=alipay.open.auth.sdk.code.get&pid=" + state.setting("alipay.pid")
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + state.nextId++;
                // The text declares sign_type=RSA2, but Alipay's RSA2 is a signature made with the
                // merchant's private key, which sign does not make.
                return ok("", obj("string", info + "&sign=" + enc(sign(info))));
            }
            case "third_auth_alipay_userinfo": {
                // any auth code stands for the Alipay account of settings
                if (p.getOrDefault("auth_code", "").isEmpty()) throw fail("授权失败");
                String openId = state.setting("alipay.open_id");
                User u = state.userBound("1", openId);
                if (u != null) return ok("", obj("errorCode", "0", "message", "登录成功", "data", loginData(u)));
                return obj("errorCode", "2", "message", "请绑定手机号", "name", state.setting("alipay.name"),
                        "data", obj("open_id", openId, "gender", state.setting("alipay.gender"),
                                "avatar", state.setting("alipay.avatar")));
            }

            // 首页 开锁 骑行
            case "splash":
                return ok("", obj("splash", obj("image", abs(state.setting("splash.image")),
                        "url", abs(state.setting("splash.url")))));
            case "main": {
                User u = user(p);
                double lat = number(p.get("lat")), lon = number(p.get("lon"));
                JSONArray bikes = new JSONArray();
                for (Bike b : state.bikes) {
                    if (state.rider(b) == null && km(lat, lon, b.lat, b.lon) <= number(state.setting("radius_km"))) {
                        bikes.put(obj("number", b.number, "lat", b.lat, "lon", b.lon));
                    }
                }
                JSONObject data = put(depositTexts(), "message", u.isAuthed() ? "" : state.setting("main.unverified"),
                        "is_deposited", flag(u.isDeposit), "is_first_recharge", flag(u.isFirstRecharge),
                        "scaned", flag(u.isAuthed()), "string", state.setting("main.tips"), "redirected", "0",
                        "bicycles", bikes);
                if (u.credit <= 0) throw new Fail("103", "您的信用分为0，不能用车", data);
                Ride r = u.ride;
                if (r != null) {
                    long left = r.start + r.freeTime - State.now();
                    put(data, "redirected", left > 0 ? "1" : "2");
                    if (left > 0) put(data, "countdown_data", obj("password", r.password, "number", r.bike.number,
                            "countdown", left));
                }
                return ok("", data);
            }
            case "user_balance": {
                // balance_status: >= 10 "0" enough; 2..10 "1" low (dialog); 0..2 "3" low (warning, then scan);
                // below 0 "2" not enough (recharge)
                User u = user(p);
                double total = u.total();
                String status = total >= 10 ? "0" : total >= 2 ? "1" : total >= 0 ? "3" : "2";
                return ok("", obj("balance", money(total), "balance_status", status));
            }
            case "car_info": {
                verified(p);
                Bike b = bike(p.get("number"));
                return ok("", obj("bicycle_info", obj("number", b.number, "scenic_name", b.scenicName,
                        "price", b.price, "unit_time", b.unitTime)));
            }
            case "trail": {
                User u = verified(p);
                if (!u.isDeposit && !u.isFirstRecharge) throw new Fail("7", "请先交纳押金或充值", new JSONObject());
                if (u.ride != null) throw fail("您有未结束的行程");
                Bike b = bike(p.get("number"));
                if (state.rider(b) != null) throw new Fail("2", "该车辆正在使用中", new JSONObject());
                Ride r = new Ride();
                r.bike = b;
                r.password = String.format("%04d", random.nextInt(10000));
                r.start = State.now();
                r.freeTime = Integer.parseInt(state.setting("free_time"));
                r.startLat = number(p.get("lat")) != 0 ? number(p.get("lat")) : b.lat;
                r.startLon = number(p.get("lon")) != 0 ? number(p.get("lon")) : b.lon;
                u.ride = r;
                return ok("开锁成功", obj("password", r.password, "free_time", r.freeTime));
            }
            case "security":
                return ok("", obj("string", new JSONArray(state.safetyLines)));
            case "billing": {
                User u = verified(p);
                Ride r = u.ride;
                if (r == null) throw new Fail("1", "行程已结束",
                        obj("trail_id", u.trips.isEmpty() ? "" : "" + u.trips.get(0).id));
                long now = State.now();
                return ok("", obj("price", money(price(u, r, now)), "time", now, "start_time", r.start,
                        "free_time", r.freeTime, "interval", Integer.parseInt(state.setting("interval"))));
            }
            case "finish": {
                User u = verified(p);
                Ride r = u.ride;
                if (r == null) throw fail("当前没有进行中的行程");
                Trip t = new Trip();
                t.id = state.nextId++;
                t.bikeNumber = r.bike.number;
                t.start = r.start;
                t.end = State.now();
                t.price = price(u, r, t.end);
                t.startLat = r.startLat;
                t.startLon = r.startLon;
                t.endLat = number(p.get("lat"));
                t.endLon = number(p.get("lon"));
                t.shareBonusType = state.setting("share_bonus_type");
                t.shareBonus = state.setting("share_bonus");
                u.ride = null;
                if (t.endLat != 0 || t.endLon != 0) {
                    r.bike.lat = t.endLat;
                    r.bike.lon = t.endLon;
                }
                double fromPresent = Math.min(Math.max(u.present, 0), t.price);
                u.present -= fromPresent;
                u.balance -= t.price - fromPresent;
                u.trips.add(0, t);
                u.consumptions.add(0, State.row("amount", money(t.price), "number", t.bikeNumber,
                        "date_added", State.date(t.end), "model_type", "1"));
                u.messages.add(0, State.row("title", "行程结束", "content", "您本次骑行" + calTime(t) + "，车费"
                        + money(t.price) + "元。", "date_added", State.date(t.end)));
                return ok("行程已结束", obj("trail_id", "" + t.id));
            }

            // 钱包
            case "auth": {
                User u = user(p);
                String realname = p.getOrDefault("realname", "").trim();
                String id = p.getOrDefault("ID_no", "").trim().toUpperCase(Locale.ROOT);
                if (realname.isEmpty()) throw fail("请输入真实姓名");
                if (!id.matches("\\d{17}[\\dX]")) throw fail("请输入正确的身份证号");
                u.realname = realname;
                u.idNo = id;
                return ok("认证成功", depositTexts());
            }
            case "deposit": {
                User u = verified(p);
                if (u.isDeposit) throw fail("您已交纳押金");
                return ok("", order(p.get("payment_method"), "押金", state.setting("deposit")));
            }
            case "recharge_type": {
                user(p);
                JSONArray settings = new JSONArray(), banners = new JSONArray();
                for (String[] s : state.rechargeSettings) settings.put(obj("id", s[0], "amount", s[1], "tips", s[2]));
                // image: the name under /uploads/, as the app loads it (Url.URL_IMAGE + image)
                for (String[] b : state.banners) banners.put(obj("image", b[0].replaceFirst("^/uploads/", ""), "url", abs(b[1])));
                return ok("", obj("recharge_settings", settings, "banner", banners));
            }
            case "recharge": {
                verified(p);
                for (String[] s : state.rechargeSettings) {
                    if (s[0].equals(p.get("id"))) return ok("", order(p.get("payment_method"), "充值", s[1]));
                }
                throw fail("请选择充值金额");
            }
            case "my_wallet": {
                User u = verified(p);
                return ok("", put(depositTexts(), "total", money(u.total()), "amount", money(u.balance),
                        "present", money(u.present), "is_deposit", flag(u.isDeposit),
                        "deposit_amount", state.setting("deposit")));
            }
            case "return_deposit": {
                User u = verified(p);
                if (!u.isDeposit || u.ride != null) {
                    throw new Fail("2", u.isDeposit ? "您有未结束的行程，暂不能退押金" : "您未交纳押金",
                            obj("service_tel", state.setting("service_tel")));
                }
                u.isDeposit = false;
                return ok("押金已退还，将原路返回", new JSONObject());
            }
            case "consumption_record":
                return ok("", new JSONArray(verified(p).consumptions));
            case "recharge_record":
                return ok("", new JSONArray(verified(p).recharges));

            // 我的
            case "user": {
                User u = user(p);
                return ok("", obj("phone", u.phone, "avatar", u.avatar, "name", u.name, "credit", "" + u.credit,
                        "total", money(u.total()), "is_authed", flag(u.isAuthed()), "invitation_code", u.invitationCode));
            }
            case "user_info": {
                User u = user(p);
                return ok("", obj("phone", u.phone, "name", u.name, "credit", "" + u.credit, "avatar", u.avatar,
                        "is_authed", flag(u.isAuthed()), "is_deposit", flag(u.isDeposit), "gender", u.gender,
                        "birthday", u.birthday));
            }
            case "info_form": {
                User u = user(p);
                if (p.containsKey("gender") && !p.get("gender").matches("[012]")) throw fail("性别有误");
                u.avatar = p.getOrDefault("avatar", u.avatar);
                u.name = p.getOrDefault("name", u.name);
                u.gender = p.getOrDefault("gender", u.gender);
                u.birthday = p.getOrDefault("birthday", u.birthday);
                return ok("修改成功", new JSONObject());
            }
            case "updated_phone": {
                User u = user(p);
                String phone = p.getOrDefault("phone", "");
                if (state.users.containsKey(phone)) throw fail("该手机号已注册");
                checkCode(phone, p.get("salt"));
                state.users.remove(u.phone);
                u.phone = phone;
                state.users.put(phone, u);
                return ok("修改成功", new JSONObject());
            }
            case "upload_image": {
                String path = p.getOrDefault("image", "");
                if (!state.uploads.containsKey(path)) throw fail("请选择图片");
                return ok("上传成功", obj("path", path));
            }
            case "credit_record": {
                // 20 a page, page from 1
                User u = verified(p);
                int from = (Math.max((int) number(p.get("page")), 1) - 1) * 20;
                List<Object> info = new ArrayList<>(u.credits.subList(Math.min(from, u.credits.size()),
                        Math.min(from + 20, u.credits.size())));
                return ok("", obj("credit", "" + u.credit, "info", new JSONArray(info)));
            }
            case "my_trip": {
                JSONArray trips = new JSONArray();
                for (Trip t : verified(p).trips) trips.put(obj("id", "" + t.id, "bicycle_number", t.bikeNumber,
                        "start_time", State.date(t.start), "price", money(t.price)));
                return ok("", trips);
            }
            case "my_trip_detail": {
                User u = verified(p);
                Trip t = trip(u, p.get("id"));
                return ok("", obj("trail", obj("bicycle_number", t.bikeNumber, "start_time", State.date(t.start),
                        "price", money(t.price), "start_lat", t.startLat, "start_lon", t.startLon, "end_lat", t.endLat,
                        "end_lon", t.endLon, "cal_time", calTime(t), "share_times", flag(t.shared),
                        "share_bonus_type", t.shareBonusType, "share_bonus", t.shareBonus),
                        "user", obj("avatar", u.avatar, "name", u.name, "credit", "" + u.credit, "gender", u.gender)));
            }
            case "share_trail": {
                // share_bonus_type "1": money into the bonus balance; "0": credit points. Once per trip.
                User u = verified(p);
                Trip t = trip(u, p.get("trail_id"));
                String kind = t.shareBonusType.equals("1") ? "奖励金" : "信用分";
                if (t.shared) return ok("", obj("amount", "0", "share_bonus_type", t.shareBonusType,
                        "share_bonus_type_str", kind));
                t.shared = true;
                double amount = number(t.shareBonus);
                if (t.shareBonusType.equals("1")) {
                    u.present += amount;
                    u.recharges.add(0, State.row("amount", money(amount), "date_added", State.date(State.now()),
                            "payment_method", "1", "type", "4"));
                } else {
                    u.credit += (int) amount;
                    u.credits.add(0, State.row("user_id", "" + u.id, "type", "1", "credit", "" + (int) amount,
                            "remark", "分享行程", "date_added", State.date(State.now())));
                }
                return ok("分享成功", obj("amount", t.shareBonus, "share_bonus_type", t.shareBonusType,
                        "share_bonus_type_str", kind));
            }
            case "repair_type": {
                verified(p);
                JSONArray types = new JSONArray();
                for (String[] t : state.repairTypes) types.put(obj("id", t[0], "name", t[1]));
                return ok("", types);
            }
            case "repair": {
                User u = verified(p);
                String type = p.getOrDefault("type", ""), number = p.getOrDefault("number", "");
                if (state.repairTypes.stream().noneMatch(t -> t[0].equals(type))) throw fail("请选择故障类型");
                if (!number.isEmpty()) bike(number);
                state.repairs.add(State.row("phone", u.phone, "type", type, "number", number,
                        "memo", p.getOrDefault("memo", ""), "lat", p.getOrDefault("lat", ""),
                        "lon", p.getOrDefault("lon", ""), "images", p.getOrDefault("images", "[]")));
                // 开锁倒计时中报修这辆车：取消这次开锁
                Ride r = u.ride;
                if (r != null && r.bike.number.equals(number) && r.start + r.freeTime > State.now()) u.ride = null;
                return ok("提交成功，感谢您的反馈", new JSONObject());
            }
            case "my_msg": {
                User u = user(p);
                List<Object> all = new ArrayList<>(u.messages);
                all.addAll(state.messages);
                return ok("", new JSONArray(all));
            }
            case "version":
                return ok("", obj("version", state.setting("version"),
                        "version_code", Integer.parseInt(state.setting("version_code")),
                        "url", abs(state.setting("version.url")), "content", state.setting("version.content")));
            default:
                throw fail("接口不存在");
        }
    }

    // ---- rules

    /** The user of a valid access token: 100 unknown token, 101 expired. */
    private User user(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        for (User u : state.users.values()) {
            if (!token.isEmpty() && token.equals(u.accessToken)) {
                if (System.currentTimeMillis() >= u.accessExpires) throw new Fail("101", "登录已过期", new JSONObject());
                return u;
            }
        }
        throw new Fail("100", "请重新登录", new JSONObject());
    }

    /** As user(), and 102 until the real name is verified. */
    private User verified(Map<String, String> p) {
        User u = user(p);
        if (!u.isAuthed()) throw new Fail("102", "请先进行实名认证", new JSONObject());
        return u;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(state.codes.get(phone))) throw fail("验证码错误");
        state.codes.remove(phone);
    }

    private JSONObject loginData(User u) {
        state.issueTokens(u);
        return obj("id", "" + u.id, "access_token", u.accessToken, "refresh_token", u.refreshToken,
                "is_authed", flag(u.isAuthed()), "is_deposit", flag(u.isDeposit));
    }

    private JSONObject depositTexts() {
        return obj("deposited_text", state.setting("deposited_text"),
                "undeposited_text", state.setting("undeposited_text"), "deposit", state.setting("deposit"));
    }

    private Bike bike(String number) {
        Bike b = state.bike(number);
        if (b == null) throw fail("车辆不存在");
        return b;
    }

    private Trip trip(User u, String id) {
        for (Trip t : u.trips) if (String.valueOf(t.id).equals(id)) return t;
        throw fail("行程不存在");
    }

    /** Bike price per started unit_time after the free time; times undeposited_rate without a deposit. */
    private double price(User u, Ride r, long end) {
        long billed = end - r.start - r.freeTime;
        if (billed <= 0) return 0;
        long units = (billed + r.bike.unitTime * 60L - 1) / (r.bike.unitTime * 60L);
        return units * number(r.bike.price) * (u.isDeposit ? 1 : number(state.setting("undeposited_rate")));
    }

    private static String calTime(Trip t) {
        long minutes = Math.max(1, (t.end - t.start + 59) / 60);
        return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    /** An unpaid order: 2 the Alipay order text, 3 the WeChat pay request as JSON text. Nothing confirms it. */
    private JSONObject order(String method, String subject, String amount) {
        String no = "DM" + State.now() + state.nextId++;
        if ("2".equals(method)) {
            String biz = obj("out_trade_no", no, "total_amount", amount, "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String text = "app_id=" + state.setting("alipay.app_id") + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(State.date(State.now())) + "&version=1.0";
            return obj("order_string", text + "&sign=" + enc(sign(text)));
        }
        if ("3".equals(method)) {
            JSONObject req = obj("appid", state.setting("wechat.app_id"), "partnerid", state.setting("wechat.partner_id"),
                    "prepayid", "wx" + no, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", "" + State.now());
            // The sign covers this JSON text and uses no key, whereas WeChat Pay signs the
            // parameters as sorted key=value pairs with the merchant key.
            return obj("order_string", put(req, "sign", sign(req.toString())).toString());
        }
        throw fail("请选择支付方式");
    }

    /** Page text with {root}, {ic} (query "ic") and {tel} filled in; null when there is none. */
    private String page(String name, Map<String, String> p) {
        String page = state.pages.get(name);
        return page == null ? null : page.replace("{root}", root()).replace("{ic}", p.getOrDefault("ic", ""))
                .replace("{tel}", state.setting("service_tel"));
    }

    private String abs(String path) {
        return path.startsWith("/") ? root() + path : path;
    }

    // ---- helpers

    private static JSONObject ok(String message, Object data) {
        return obj("errorCode", "0", "message", message, "data", data);
    }

    static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A stand-in signature: Base64 of the text's SHA-256. */
    private static String sign(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] qrCode(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String query, Map<String, String> p) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""),
            FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go into p; file parts are stored and p holds their name under /uploads/. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                p.put(name.group(1), file.find() ? state.store(file.group(1), content)
                        : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) send(ex, 404, "text/html; charset=utf-8", new byte[0]);
        else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
