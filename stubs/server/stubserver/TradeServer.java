/*
 * A small stand-in for the broker's trading server, which can't be had here.
 * It answers the app's form-encoded POST requests on 127.0.0.1 with flat JSON
 * objects, working on the data in trade-data.txt and on its own in-memory state.
 * Run: java stubs/server/stubserver/TradeServer.java <port> [data file]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TradeServer {
    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String RMB = "人民币";

    private final List<String[]> records = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int port;
    private int serial = 1000;

    /** Client version last reported (request 2) per session mobile. */
    public final Map<String, String> versions = new HashMap<>();
    public final Set<String> registered = new HashSet<>();
    public final Map<String, String> codes = new HashMap<>();
    public final List<Map<String, String>> investments = new ArrayList<>();
    /** Bound cards: keys card, mobile, product. */
    public final List<Map<String, String>> boundCards = new ArrayList<>();
    public final List<Map<String, String>> errorReports = new ArrayList<>();

    public TradeServer(Path dataFile) {
        try {
            for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
                line = line.strip();
                if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\\|"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/trade-data.txt");
        System.out.println("TradeServer on 127.0.0.1:" + new TradeServer(data).start(port));
    }

    public int start(int wanted) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::exchange);
        http.start();
        port = http.getAddress().getPort();
        return port;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The SMS code currently issued for a mobile, or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            out = new byte[0];
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = json(handle(parseForm(body))).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    static String json(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            quote(sb, e.getKey());
            sb.append(':');
            quote(sb, e.getValue());
        }
        return sb.append('}').toString();
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Thrown to answer a request with an error. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail("-2", message);
    }

    synchronized Map<String, String> handle(Map<String, String> f) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("errorno", "0");
        r.put("errormessage", "");
        try {
            switch (get(f, "Action")) {
                case "2": clientVersion(f, r); break;
                case "206": register(f, r); break;
                case "20190": r.put("Date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                    r.put("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))); break;
                case "20401": r.put("Server", "127.0.0.1:" + port); break;
                case "28001": launchImages(f, r); break;
                case "41040": errorReports.add(new HashMap<>(f)); break;
                case "44200": sendCode(f, r); break;
                case "44201": verifyCode(f, r); break;
                case "616": fundQuery(f, r); break;
                case "132": balanceQuery(f, r); break;
                case "551": newInvestment(f, r); break;
                case "615": modifyInvestment(f, r); break;
                case "80": bindCard(f, r); break;
                default: throw new Fail("-100", "不支持的请求");
            }
        } catch (Fail e) {
            r.clear();
            r.put("errorno", e.code);
            r.put("errormessage", e.getMessage());
        }
        return r;
    }

    private static String get(Map<String, String> f, String key) {
        return f.getOrDefault(key, "").trim();
    }

    private List<String[]> rows(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] rec : records) if (rec[0].equals(kind)) out.add(rec);
        return out;
    }

    /** Puts rows (already paged) as Grid and MaxCount. */
    private static void grid(Map<String, String> r, List<String[]> rows, Map<String, String> f) {
        int start = Math.max(0, num(get(f, "StartPos")));
        int max = num(get(f, "MaxCount"));
        int end = max > 0 ? Math.min(rows.size(), start + max) : rows.size();
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) sb.append(String.join("|", rows.get(i))).append("|\r\n");
        r.put("Grid", sb.toString());
        r.put("MaxCount", String.valueOf(Math.max(0, end - start)));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    // ---- versions ----

    private String[] versionRecord() {
        List<String[]> v = rows("version");
        if (v.isEmpty()) throw fail("服务器未配置版本信息");
        return v.get(0);
    }

    /** Compares dotted version numbers part by part. */
    static int compareVersions(String a, String b) {
        int[] x = Arrays.stream(a.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** 2 when below the minimum, 1 when below the latest, else 0 (also for an unknown version). */
    private int updateLevel(String version) {
        if (version == null || !version.matches(".*\\d.*")) return 0;
        String[] v = versionRecord();
        if (compareVersions(version, v[2]) < 0) return 2;
        return compareVersions(version, v[1]) < 0 ? 1 : 0;
    }

    private void clientVersion(Map<String, String> f, Map<String, String> r) {
        String version = get(f, "Version");
        versions.put(get(f, "Mobile"), version);
        r.put("Server", "127.0.0.1:" + port);
        int level = updateLevel(version);
        if (level > 0) {
            String[] v = versionRecord();
            r.put("UpdateSign", String.valueOf(level));
            r.put("UpdateAddr", v[3]);
            r.put("errormessage", level == 2
                    ? "当前版本" + version + "已停止使用，请升级到最新版本" + v[1]
                    : "发现新版本" + v[1] + "，是否升级？");
        }
    }

    private void register(Map<String, String> f, Map<String, String> r) {
        String mobile = get(f, "mobile_tel").isEmpty() ? get(f, "Mobile") : get(f, "mobile_tel");
        if (!isMobile(mobile)) throw fail("手机号码格式不正确");
        if (!registered.add(mobile)) throw fail("手机号码" + mobile + "已注册");
        if (!get(f, "Version").isEmpty()) versions.put(mobile, get(f, "Version"));
        r.put("errormessage", "手机号码" + mobile + "注册成功");
    }

    private void launchImages(Map<String, String> f, Map<String, String> r) {
        List<String[]> out = new ArrayList<>();
        for (String[] img : rows("image")) {
            if (img[1].equals(get(f, "DeviceType"))) out.add(new String[] {img[2], img[3]});
        }
        if (out.isEmpty()) throw fail("不支持的设备类型" + get(f, "DeviceType"));
        grid(r, out, f);
    }

    // ---- SMS codes ----

    private void sendCode(Map<String, String> f, Map<String, String> r) {
        String mobile = get(f, "mobile_tel");
        if (!isMobile(mobile)) throw fail("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        r.put("checkkey", code);
        List<String[]> out = new ArrayList<>();
        for (String[] s : rows("sms")) out.add(new String[] {s[1], s[2]});
        grid(r, out, Map.of());
    }

    private void verifyCode(Map<String, String> f, Map<String, String> r) {
        String mobile = get(f, "mobile_tel").isEmpty() ? get(f, "Mobile") : get(f, "mobile_tel");
        String code = codes.get(mobile);
        if (code == null) throw fail("请先获取验证码");
        String typed = get(f, "CHECKKEY");
        if (!code.equals(typed)) throw fail("验证码不正确");
        codes.remove(mobile);
        // A client reports its version (request 2) before it has a mobile; that report counts too.
        int level = updateLevel(versions.getOrDefault(get(f, "Mobile"), versions.get("")));
        if (level > 0) {
            String[] v = versionRecord();
            r.put("errorno", level == 2 ? "-203009" : "203007");
            r.put("errormessage", level == 2 ? "当前版本已停止使用，请升级到最新版本" + v[1] : "发现新版本" + v[1] + "，建议升级");
            r.put("updateurl", v[3]);
        }
    }

    // ---- funds and accounts ----

    private String[] fund(String company, String code) {
        for (String[] fd : rows("fund")) {
            if (fd[3].equals(code) && (company.isEmpty() || fd[1].equals(company))) return fd;
        }
        throw fail("基金代码不存在");
    }

    private void fundQuery(Map<String, String> f, Map<String, String> r) {
        String[] fd = fund(get(f, "JJDJGSDM"), get(f, "FUNDCODE"));
        List<String[]> out = new ArrayList<>();
        out.add(new String[] {fd[1], fd[3], fd[2], fd[4]});
        grid(r, out, f);
        r.put("jjgsdm", "0");
        r.put("jjdmindex", "1");
        r.put("jjgsmc", "2");
        r.put("jjmcindex", "3");
    }

    private String account(Map<String, String> f) {
        String acc = get(f, "FUNDACCOUNT");
        for (String[] a : rows("account")) {
            if (acc.isEmpty() ? a[2].equals(get(f, "Mobile")) && !a[2].isEmpty() : a[1].equals(acc)) {
                String mobile = get(f, "Mobile");
                if (!acc.isEmpty() && !mobile.isEmpty() && !a[2].equals(mobile)) throw fail("资金账号" + acc + "不属于手机号码" + mobile);
                return a[1];
            }
        }
        throw fail(acc.isEmpty() ? "该手机号码未绑定资金账号" : "资金账号" + acc + "不存在");
    }

    private List<String[]> balances(String account) {
        List<String[]> out = new ArrayList<>();
        for (String[] b : rows("balance")) if (b[1].equals(account)) out.add(new String[] {b[2], b[3], b[4]});
        return out;
    }

    private void balanceQuery(Map<String, String> f, Map<String, String> r) {
        grid(r, balances(account(f)), f);
        r.put("currencyindex", "0");
        r.put("usableindex", "2");
    }

    // ---- regular investment ----

    /** Checks the 551/615 fields; returns the stored form of the request. */
    private Map<String, String> checkInvestment(Map<String, String> f) {
        String acc = account(f);
        String[] fd = fund(get(f, "JJDJGSDM"), get(f, "FUNDCODE"));
        BigDecimal volume;
        try {
            volume = new BigDecimal(get(f, "VOLUME"));
        } catch (NumberFormatException e) {
            throw fail("定投金额不正确");
        }
        if (volume.signum() <= 0) throw fail("定投金额必须大于0");
        BigDecimal usable = BigDecimal.ZERO;
        for (String[] b : balances(acc)) if (b[0].equals(RMB)) usable = new BigDecimal(b[2]);
        if (volume.compareTo(usable) > 0) throw fail("定投金额超过可用资金" + usable.toPlainString());
        LocalDate begin = date(get(f, "BEGINDATE"), "开始日期");
        LocalDate end = date(get(f, "ENDDATE"), "结束日期");
        if (!begin.isBefore(end)) throw fail("开始日期必须早于结束日期");
        boolean weekly = !get(f, "ACTIONMODE").isEmpty() && !get(f, "ACTIONMODE").equals("0");
        int day = num(get(f, "SENDDAY"));
        if (day < 1 || day > (weekly ? 5 : 28)) throw fail(weekly ? "扣款日须为周一至周五(1-5)" : "扣款日须为每月1-28日");
        Map<String, String> inv = new LinkedHashMap<>();
        inv.put("FUNDACCOUNT", acc);
        inv.put("JJDJGSDM", fd[1]);
        inv.put("FUNDCODE", fd[3]);
        inv.put("SENDDAY", String.valueOf(day));
        inv.put("BEGINDATE", get(f, "BEGINDATE"));
        inv.put("ENDDATE", get(f, "ENDDATE"));
        inv.put("VOLUME", volume.toPlainString());
        inv.put("ACTIONMODE", weekly ? get(f, "ACTIONMODE") : "0");
        inv.put("Title", get(f, "Title"));
        return inv;
    }

    private static LocalDate date(String s, String name) {
        try {
            if (s.matches("\\d{8}")) return LocalDate.parse(s, DAY);
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        throw fail(name + "不正确");
    }

    private void newInvestment(Map<String, String> f, Map<String, String> r) {
        Map<String, String> inv = checkInvestment(f);
        serial++;
        inv.put("SENDSN", String.valueOf(serial));
        inv.put("SNO", "S" + serial);
        inv.put("ENTRUSTDATE", LocalDate.now().format(DAY));
        investments.add(inv);
        r.put("errormessage", "委托成功，流水号:" + inv.get("SENDSN"));
        putKeys(r, inv);
    }

    private void modifyInvestment(Map<String, String> f, Map<String, String> r) {
        Map<String, String> found = null;
        for (Map<String, String> inv : investments) {
            if (inv.get("SENDSN").equals(get(f, "SENDSN"))
                    && (get(f, "FUNDACCOUNT").isEmpty() || inv.get("FUNDACCOUNT").equals(get(f, "FUNDACCOUNT")))) {
                found = inv;
            }
        }
        if (found == null) throw fail("定投委托" + get(f, "SENDSN") + "不存在");
        Map<String, String> inv = checkInvestment(f);
        if (!inv.get("FUNDACCOUNT").equals(found.get("FUNDACCOUNT"))) throw fail("定投委托不属于该资金账号");
        found.putAll(inv);
        r.put("errormessage", "修改成功");
        putKeys(r, found);
    }

    private static void putKeys(Map<String, String> r, Map<String, String> inv) {
        for (String k : new String[] {"SENDSN", "SNO", "ENTRUSTDATE"}) r.put(k, inv.get(k));
    }

    // ---- card binding ----

    private void bindCard(Map<String, String> f, Map<String, String> r) {
        boolean page1212 = f.containsKey("cardNumber");
        String card = get(f, page1212 ? "cardNumber" : "card_no");
        String pwd = get(f, page1212 ? "cardPwd" : "pin");
        String mobile = get(f, "mobile_tel");
        String[] known = null;
        for (String[] c : rows("card")) if (c[1].equals(card)) known = c;
        if (known == null) throw fail("卡号" + card + "不存在");
        if (!known[2].equals(pwd)) throw fail("卡密码不正确");
        if (!isMobile(mobile)) throw fail("手机号码格式不正确");
        if (!mobile.equals(get(f, "mobile_tel1"))) throw fail("两次输入的手机号码不一致");
        for (Map<String, String> b : boundCards) if (b.get("card").equals(card)) throw fail("卡号" + card + "已被绑定");
        Map<String, String> bound = new LinkedHashMap<>();
        bound.put("card", card);
        bound.put("mobile", mobile);
        bound.put("product", get(f, "product"));
        boundCards.add(bound);
        r.put("Grid", "卡号" + card + "已成功绑定手机" + mobile);
    }
}
