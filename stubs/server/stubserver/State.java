// Stand-in for the app's server (out of reach), written from the app's calls: the server's state, in memory.
// Each start seeds it from the plain data files in stubs/server/data; tests may read and change every field.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

public class State {

    /** settings.properties: deposit, texts, free time, share bonus, sign-in accounts, splash, version. */
    public final Properties settings = new Properties();
    public final List<Bike> bikes = new ArrayList<>();
    /** recharge.tsv: id, amount, tips. */
    public final List<String[]> rechargeSettings = new ArrayList<>();
    /** banners.tsv: image, page. */
    public final List<String[]> banners = new ArrayList<>();
    /** repair_types.tsv: id, name. */
    public final List<String[]> repairTypes = new ArrayList<>();
    /** security.txt: one safety line each. */
    public final List<String> safetyLines = new ArrayList<>();
    /** messages.tsv: shown to every user after their own (title, content, date_added). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** pages/*.html by file name without ".html". */
    public final Map<String, String> pages = new HashMap<>();
    /** Repair reports as sent (phone, type, number, memo, lat, lon, images). */
    public final List<Map<String, Object>> repairs = new ArrayList<>();
    /** Users by phone. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone; dropped once used. */
    public final Map<String, String> codes = new HashMap<>();
    /** Files served under /uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Lifetime of an access token. */
    public long tokenSeconds = Long.getLong("dimeng.server.tokenSeconds", 7200);
    int nextId = 1;

    public static class User {
        public final int id;
        public String phone;
        public String name = "", gender = "0", birthday = "", avatar = "", invitationCode;
        /** Verified once idNo is set (AUTH). */
        public String realname = "", idNo = "";
        public boolean isDeposit, isFirstRecharge;
        /** Recharged money and the bonus money; a ride takes the bonus first. */
        public double balance, present;
        public int credit;
        /** accessExpires in ms since the epoch; set it to 0 to expire the access token. */
        public String accessToken = "", refreshToken = "";
        public long accessExpires;
        /** Bound sign-in accounts as "type:open_id" (1 WeChat or Alipay, 2 QQ). */
        public final Set<String> bound = new HashSet<>();
        /** The unlocked bike, or null. */
        public Ride ride;
        public final List<Trip> trips = new ArrayList<>();
        public final List<Map<String, Object>> consumptions = new ArrayList<>(), recharges = new ArrayList<>(),
                credits = new ArrayList<>(), messages = new ArrayList<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        public boolean isAuthed() {
            return !idNo.isEmpty();
        }

        public double total() {
            return balance + present;
        }
    }

    public static class Bike {
        public String number, scenicName, price;
        public double lat, lon;
        /** Minutes one price unit covers. */
        public int unitTime;
    }

    /** An unlocked bike: counting down until start + freeTime, then riding. Times in unix seconds. */
    public static class Ride {
        public Bike bike;
        public String password;
        public long start;
        public int freeTime;
        public double startLat, startLon;
    }

    public static class Trip {
        public int id;
        public String bikeNumber, shareBonusType, shareBonus;
        public long start, end;
        public double price, startLat, startLon, endLat, endLon;
        public boolean shared;
    }

    State(File dir) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dir, "settings.properties").toPath())) {
            settings.load(r);
        }
        for (String[] f : rows(dir, "bikes.tsv")) {
            Bike b = new Bike();
            b.number = f[0];
            b.lat = Double.parseDouble(f[1]);
            b.lon = Double.parseDouble(f[2]);
            b.price = f[3];
            b.unitTime = Integer.parseInt(f[4]);
            b.scenicName = f.length > 5 ? f[5] : "";
            bikes.add(b);
        }
        rechargeSettings.addAll(rows(dir, "recharge.tsv"));
        banners.addAll(rows(dir, "banners.tsv"));
        repairTypes.addAll(rows(dir, "repair_types.tsv"));
        for (String[] f : rows(dir, "security.txt")) safetyLines.add(f[0]);
        for (String[] f : rows(dir, "messages.tsv")) messages.add(row("title", f[0], "content", f[1], "date_added", f[2]));
        for (File f : new File(dir, "pages").listFiles()) {
            pages.put(f.getName().replace(".html", ""), Files.readString(f.toPath()));
        }
        // 开屏图和轮播图是生成的纯色图片
        placeholder(setting("splash.image"), 360, 640, 0x2E9BF0);
        for (String[] b : banners) placeholder(b[0], 720, 300, 0xF5A623);
    }

    /** Lines of a tab-separated file, without blank lines and "#" comments. */
    private static List<String[]> rows(File dir, String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    private void placeholder(String path, int w, int h, int rgb) throws IOException {
        if (!path.startsWith("/uploads/")) return;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        uploads.put(path.substring("/uploads/".length()), out.toByteArray());
    }

    public String setting(String key) {
        return settings.getProperty(key, "");
    }

    public User userByPhone(String phone) {
        return users.get(phone);
    }

    /** The SMS code waiting for this phone, or null. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    public User userBound(String type, String openId) {
        for (User u : users.values()) if (u.bound.contains(type + ":" + openId)) return u;
        return null;
    }

    public Bike bike(String number) {
        for (Bike b : bikes) if (b.number.equals(number)) return b;
        return null;
    }

    /** The user holding the bike, or null when it is free. */
    public User rider(Bike b) {
        for (User u : users.values()) if (u.ride != null && u.ride.bike == b) return u;
        return null;
    }

    User newUser(String phone) {
        User u = new User(nextId++, phone);
        u.credit = Integer.parseInt(setting("credit"));
        u.invitationCode = String.format("DM%05d", u.id);
        u.credits.add(row("user_id", "" + u.id, "type", "1", "credit", "" + u.credit, "remark", "注册赠送信用分",
                "date_added", date(now())));
        users.put(phone, u);
        return u;
    }

    /** New access and refresh tokens; the old ones stop working. */
    void issueTokens(User u) {
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        u.refreshToken = UUID.randomUUID().toString().replace("-", "");
        u.accessExpires = System.currentTimeMillis() + tokenSeconds * 1000;
    }

    /** Stores an uploaded file and gives its name under /uploads/. */
    String store(String fileName, byte[] content) {
        int dot = fileName.lastIndexOf('.');
        String name = "img" + nextId++ + (dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg");
        uploads.put(name, content);
        return name;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
