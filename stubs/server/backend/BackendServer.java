// Stand-in for the app's backend server: every "<method>.do" call of the app, the wap.do H5 pages, uploads and files, over HTTP on 127.0.0.1, with its state in memory.
package backend;

/*
 * Seed accounts (stubs/server/seed.json), both with the password "123456"
 * (stored as md5("123456{chfx}") = 918d553112983141db0a2971d838df5f, the string the app sends):
 *   - plain user: id "1", phone 13800000001, email user@example.com, roleId "0"
 *   - VIP user:   id "2", phone 13800000002, email vip@example.com,  roleId "1", company "c01"
 * SMS codes are printed on System.out as "SMS to <phone>: <code>" and kept (see smsCode).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Every call is {@code POST /<method>.do} with form fields (GET query
 * fields too) and answers HTTP 200 with {@code {"code":200,"text":"…","data":"<JSON text>"}};
 * a wrong input answers another code with a Chinese text. State lives in {@link #db}.
 */
public class BackendServer {

    /** The seed data file, relative to the working directory (the project root under Maven). */
    public static final String SEED_FILE = "stubs/server/seed.json";
    static final String EXPIRED = "登录已失效，请重新登录";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The whole state; tests may read it (e.g. {@code db.getJSONArray("users")}). */
    public final JSONObject db;

    private final int requestedPort;
    private final List<Map.Entry<String, Map<String, String>>> calls = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, Object>> methods = new HashMap<>();
    /** file key → Range header of its last request ("" for none). */
    final Map<String, String> ranges = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final FileStore files = new FileStore(this);
    private final WapPages pages = new WapPages(this);
    private HttpServer server;
    private FrontDoor front;
    private ExecutorService executor;

    public BackendServer(int port) {
        this.requestedPort = port;
        db = new JSONObject(true);
        reset();
        methods.put("systemInfo", this::systemInfo);
        methods.put("login", this::login);
        methods.put("getVerifyCode", this::getVerifyCode);
        methods.put("verifyPhone", this::verifyPhone);
        methods.put("register", this::register);
        methods.put("forgetPassword", this::forgetPassword);
        methods.put("modifyPassword", this::modifyPassword);
        methods.put("getUserInfo", this::getUserInfo);
        methods.put("modifyUserInfo", this::modifyUserInfo);
        methods.put("queryCompany", this::queryCompany);
        methods.put("userBindCompany", this::userBindCompany);
        methods.put("registerCompany", this::registerCompany);
        methods.put("focusList", this::focusList);
        methods.put("materialRecommend", this::materialRecommend);
        methods.put("materialList", this::materialList);
        methods.put("topicContentList", this::topicContentList);
        methods.put("materialInfo", this::materialInfo);
        methods.put("applyMaterial", this::applyMaterial);
        methods.put("cancelApply", this::cancelApply);
        methods.put("myApply", this::myApply);
        methods.put("viewVideo", this::viewVideo);
        methods.put("learnProcessList", this::learnProcessList);
        methods.put("downlodMaterial", this::downlodMaterial);
        methods.put("shareMaterial", this::shareMaterial);
        methods.put("myCertificate", this::myCertificate);
    }

    /** Binds 127.0.0.1 and starts serving (the HttpServer behind a {@link FrontDoor} on the port). */
    public BackendServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            front = new FrontDoor(requestedPort, server.getAddress().getPort());
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        front.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            front.stop();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server != null ? front.port() : requestedPort;
    }

    public String uri() {
        return "http://127.0.0.1:" + port();
    }

    /** The last SMS code made for this phone, or null. */
    public String smsCode(String phone) {
        synchronized (db) {
            return db.getJSONObject("verifyCodes").getString(phone);
        }
    }

    /** Puts the state back to the seed (tests call it between jobs) and forgets the calls. */
    public void reset() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + Paths.get(SEED_FILE).toAbsolutePath(), e);
        }
        synchronized (db) {
            db.clear();
            db.putAll(seed);
            // training dates are seeded as days from today, so "overdue" stays overdue
            for (JSONObject m : list("materials")) {
                if (m.containsKey("trainInDays")) {
                    m.put("trainTime", LocalDate.now().plusDays(m.getIntValue("trainInDays")) + " 09:00");
                }
            }
            calls.clear();
            ranges.clear();
        }
    }

    /** The parameters of the last call of that method ("<method>.do"), or null. */
    public Map<String, String> lastCall(String method) {
        synchronized (db) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (method.equals(calls.get(i).getKey())) {
                    return calls.get(i).getValue();
                }
            }
            return null;
        }
    }

    /** The Range header of the last request for that file ("" if it had none), or null if none came since the last reset. */
    public String lastRange(String file) {
        return ranges.get(file);
    }

    /** How many method calls the server received since the last reset. */
    public int callCount() {
        synchronized (db) {
            return calls.size();
        }
    }

    /** The user with that id, as the state holds it. */
    public JSONObject user(String id) {
        synchronized (db) {
            return find("users", "id", id);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer(port).start();
        System.out.println("Backend stand-in on " + backend.uri());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** A wrong input: answered with this code and text. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** A success reply with its own text. */
    static class Ok {
        final Object data;
        final String text;

        Ok(Object data, String text) {
            this.data = data;
            this.text = text;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                files.serve(ex, path.substring(1));
            } else if (path.equals("/uploadFile.do")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody(), FileStore.MAX_UPLOAD);
                sendEnvelope(ex, call(p -> files.upload(type, body), null));
            } else if (path.equals("/wap.do")) {
                Map<String, String> p = params(ex);
                String html;
                synchronized (db) {
                    html = pages.page(p);
                }
                send(ex, html.startsWith("<!--404-->") ? 404 : 200, "text/html; charset=utf-8",
                        html.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".do") && path.lastIndexOf('/') == 0) {
                String name = path.substring(1, path.length() - 3);
                Map<String, String> p = params(ex);
                Function<Map<String, String>, Object> method = methods.get(name);
                synchronized (db) {
                    calls.add(new java.util.AbstractMap.SimpleEntry<>(name, p));
                }
                sendEnvelope(ex, method == null ? envelope(404, "接口不存在：" + name, null) : call(method, p));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            sendEnvelope(ex, envelope(f.code, f.getMessage(), null));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("Error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one API method on the state and wraps its answer in the envelope. */
    private JSONObject call(Function<Map<String, String>, Object> method, Map<String, String> p) {
        try {
            Object result;
            synchronized (db) {
                result = method.apply(p);
            }
            if (result instanceof Ok) {
                return envelope(200, ((Ok) result).text, ((Ok) result).data);
            }
            return envelope(200, "操作成功", result);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(500, "服务器内部错误", null);
        }
    }

    private static JSONObject envelope(int code, String text, Object data) {
        return obj("code", code, "text", text, "data", data == null ? "" : JSON.toJSONString(data));
    }

    private void sendEnvelope(HttpExchange ex, JSONObject env) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", env.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query fields plus form-encoded body fields (UTF-8); the first value of a name wins. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(readAll(ex.getRequestBody(), 1 << 20), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty() && !p.containsKey(k)) {
                p.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > limit) {
                throw new Fail(413, "文件太大");
            }
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers on the state

    /** The objects of one top-level array of the state. */
    List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : db.getJSONArray(name)) {
            out.add((JSONObject) o);
        }
        return out;
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String need(Map<String, String> p, String key, String message) {
        String v = str(p, key);
        if (v.isEmpty()) {
            throw new Fail(400, message);
        }
        return v;
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        String v = str(p, key);
        if (v.isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误：" + key);
        }
    }

    /** An ordered object from key, value, key, value, … */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONObject find(String array, String key, String value) {
        for (JSONObject o : list(array)) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    JSONObject material(String id) {
        return find("materials", "id", id);
    }

    /** The user whose id and verify match, or null. */
    JSONObject sessionUser(String userId, String verify) {
        JSONObject user = find("users", "id", userId);
        if (user == null || verify == null || verify.isEmpty() || !verify.equals(user.getString("verify"))) {
            return null;
        }
        return user;
    }

    /** The calling user from userId (or, where it is the user id, id) + verify; else 402. */
    private JSONObject auth(Map<String, String> p, boolean idIsUserId) {
        String userId = str(p, "userId");
        if (userId.isEmpty() && idIsUserId) {
            userId = str(p, "id");
        }
        JSONObject user = sessionUser(userId, str(p, "verify"));
        if (user == null) {
            throw new Fail(402, EXPIRED);
        }
        return user;
    }

    /** A URL for the app: relative paths of ours become absolute. */
    String abs(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return uri() + "/" + url;
    }

    static long overDays(JSONObject m) {
        String t = m.getString("trainTime");
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(t.substring(0, 10)));
    }

    boolean applied(String userId, String materialId) {
        for (JSONObject a : list("applications")) {
            if (a.getString("userId").equals(userId) && a.getString("materialId").equals(materialId)) {
                return true;
            }
        }
        return false;
    }

    String categoryName(String id) {
        for (JSONObject c : list("catagoryList")) {
            if (c.getString("id").equals(id)) {
                return c.getString("name");
            }
            for (Object child : c.getJSONArray("child")) {
                if (((JSONObject) child).getString("id").equals(id)) {
                    return ((JSONObject) child).getString("name");
                }
            }
        }
        return "";
    }

    /** True when the material's category is the filter or one of the filter's children. */
    private boolean inCategory(JSONObject m, String filter) {
        String id = m.getString("catagoryId");
        if (filter.isEmpty() || filter.equals(id)) {
            return true;
        }
        for (JSONObject c : list("catagoryList")) {
            if (c.getString("id").equals(filter)) {
                for (Object child : c.getJSONArray("child")) {
                    if (((JSONObject) child).getString("id").equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A material as the app reads it (MMaterilaInfo). */
    JSONObject view(JSONObject m) {
        JSONObject v = new JSONObject(true);
        v.putAll(m);
        v.remove("trainInDays");
        v.remove("recommend");
        if (m.containsKey("trainTime")) {
            v.put("overDays", overDays(m));
        }
        int total = m.getIntValue("totalTime");
        if (total > 0) {
            v.put("videoTime", String.format("%02d:%02d", total / 60, total % 60));
        }
        v.put("catagoryName", categoryName(m.getString("catagoryId")));
        v.put("srcUrl", abs(m.getString("srcUrl")));
        return v;
    }

    private JSONArray views(List<JSONObject> materials) {
        JSONArray out = new JSONArray();
        for (JSONObject m : materials) {
            out.add(view(m));
        }
        return out;
    }

    /** A user as the app reads it (MUserInfo): no password. */
    JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        JSONObject company = find("companies", "id", u.getString("company"));
        v.put("companyName", company == null ? "" : company.getString("cnName"));
        return v;
    }

    private static void checkVip(JSONObject user, JSONObject m) {
        if ("1".equals(m.getString("roleId")) && !"1".equals(user.getString("roleId"))) {
            throw new Fail(403, "升级到高级用户，查看更多课程");
        }
    }

    private String newVerify() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Checks the SMS code for this phone; a used code is dropped when consume is true. */
    private void checkCode(String phone, String code, boolean consume) {
        String kept = db.getJSONObject("verifyCodes").getString(phone);
        if (kept == null) {
            throw new Fail(400, "请先获取验证码");
        }
        if (!kept.equals(code)) {
            throw new Fail(400, "验证码错误");
        }
        if (consume) {
            db.getJSONObject("verifyCodes").remove(phone);
        }
    }

    private static String phone(Map<String, String> p) {
        String phone = need(p, "phone", "请输入手机号码");
        if (!PHONE.matcher(phone).matches()) {
            throw new Fail(400, "手机号码输入错误");
        }
        return phone;
    }

    /** Adds the points of one score rule once per user, rule, item and platform. */
    private Ok award(JSONObject user, String rule, String itemId, String platform, String doneText) {
        for (JSONObject r : list("pointRecords")) {
            if (r.getString("userId").equals(user.getString("id")) && r.getString("rule").equals(rule)
                    && r.getString("materialId").equals(itemId) && r.getString("platform").equals(platform)) {
                return new Ok(pointData(user, 0), doneText + "（已计过积分）");
            }
        }
        JSONObject scoreRule = find("scoreRuleList", "code", rule);
        int points = scoreRule == null ? 0 : scoreRule.getIntValue("score");
        user.put("point", user.getIntValue("point") + points);
        db.getJSONArray("pointRecords").add(obj("userId", user.getString("id"), "rule", rule,
                "materialId", itemId, "platform", platform, "points", points, "time", now()));
        return new Ok(pointData(user, points), doneText + "，积分+" + points);
    }

    private static JSONObject pointData(JSONObject user, int added) {
        return obj("point", user.getIntValue("point"), "added", added);
    }

    // ------------------------------------------------------------------ API: system and account

    private Object systemInfo(Map<String, String> p) {
        JSONObject d = new JSONObject(true);
        for (String key : new String[]{"contactList", "catagoryList", "typeList", "scoreRuleList", "scoreRuleInfoList"}) {
            d.put(key, db.getJSONArray(key));
        }
        return d;
    }

    private Object login(Map<String, String> p) {
        String phone = str(p, "phone");
        String email = str(p, "email");
        if (phone.isEmpty() && email.isEmpty()) {
            throw new Fail(400, "账号不能为空");
        }
        String password = need(p, "password", "密码不能为空");
        JSONObject user = null;
        for (JSONObject u : list("users")) {
            if (!phone.isEmpty() ? phone.equals(u.getString("phone")) : email.equalsIgnoreCase(u.getString("email"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new Fail(404, "账号不存在");
        }
        if (!password.equalsIgnoreCase(user.getString("password"))) {
            throw new Fail(400, "密码错误");
        }
        user.put("verify", newVerify());
        return new Ok(userView(user), "登录成功");
    }

    private Object getVerifyCode(Map<String, String> p) {
        String phone = phone(p);
        String code = String.format("%06d", random.nextInt(1000000));
        db.getJSONObject("verifyCodes").put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new Ok(null, "验证码已发送");
    }

    private Object verifyPhone(Map<String, String> p) {
        String phone = phone(p);
        if (find("users", "phone", phone) != null) {
            throw new Fail(409, "该手机号已注册");
        }
        checkCode(phone, need(p, "verifyCode", "请输入验证码"), false);
        return new Ok(null, "验证成功");
    }

    private Object register(Map<String, String> p) {
        String phone = phone(p);
        if (find("users", "phone", phone) != null) {
            throw new Fail(409, "该手机号已注册");
        }
        String code = need(p, "verifyCode", "请输入验证码");
        String password = need(p, "password", "请输入密码");
        if (!str(p, "passwordSalt").isEmpty() && !password.equals(str(p, "passwordSalt"))) {
            throw new Fail(400, "两次密码不一致");
        }
        String name = need(p, "name", "姓名不能为空");
        String email = need(p, "email", "邮箱不能为空");
        String department = need(p, "department", "部门不能为空");
        String duty = need(p, "duty", "职务不能为空");
        checkEmail(email, null);
        checkCode(phone, code, true);
        int next = 1;
        for (JSONObject u : list("users")) {
            next = Math.max(next, Integer.parseInt(u.getString("id")) + 1);
        }
        JSONObject user = obj("id", String.valueOf(next), "account", phone, "phone", phone, "email", email,
                "password", password, "name", name, "department", department, "duty", duty, "roleId", "0",
                "point", 0, "company", "", "headImg", "", "headImgUrl", "", "verify", newVerify());
        db.getJSONArray("users").add(user);
        return new Ok(userView(user), "注册成功");
    }

    private void checkEmail(String email, JSONObject self) {
        if (!EMAIL.matcher(email).matches()) {
            throw new Fail(400, "邮箱格式错误");
        }
        for (JSONObject u : list("users")) {
            if (u != self && email.equalsIgnoreCase(u.getString("email"))) {
                throw new Fail(409, "该邮箱已被注册");
            }
        }
    }

    private Object forgetPassword(Map<String, String> p) {
        String phone = phone(p);
        JSONObject user = find("users", "phone", phone);
        if (user == null) {
            throw new Fail(404, "该手机号未注册");
        }
        String password = need(p, "password", "请输入密码");
        checkCode(phone, need(p, "verifyCode", "请输入验证码"), true);
        user.put("password", password);
        user.put("verify", newVerify());
        return new Ok(userView(user), "修改成功");
    }

    private Object modifyPassword(Map<String, String> p) {
        JSONObject user = auth(p, true);
        String old = need(p, "oldPassword", "请输入旧的密码");
        String password = need(p, "newPassword", "请输入新密码");
        if (!old.equalsIgnoreCase(user.getString("password"))) {
            throw new Fail(400, "旧密码错误");
        }
        user.put("password", password);
        return new Ok(null, "修改成功");
    }

    private Object getUserInfo(Map<String, String> p) {
        return userView(auth(p, true));
    }

    private Object modifyUserInfo(Map<String, String> p) {
        JSONObject user = auth(p, true);
        String email = str(p, "email");
        if (!email.isEmpty()) {
            checkEmail(email, user);
        }
        String headImg = str(p, "headImg");
        JSONObject upload = headImg.isEmpty() ? null : find("uploads", "id", headImg);
        if (!headImg.isEmpty() && upload == null) {
            throw new Fail(404, "头像文件不存在");
        }
        boolean changed = false;
        for (String key : new String[]{"name", "email", "department", "duty"}) {
            if (!str(p, key).isEmpty()) {
                user.put(key, str(p, key));
                changed = true;
            }
        }
        if (upload != null) {
            user.put("headImg", headImg);
            user.put("headImgUrl", upload.getString("path"));
            changed = true;
        }
        if (!changed) {
            throw new Fail(400, "没有要修改的信息");
        }
        return new Ok(userView(user), "修改成功");
    }

    // ------------------------------------------------------------------ API: companies

    private Object queryCompany(Map<String, String> p) {
        String key = need(p, "matchKey", "请输入公司关键字").toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject c : list("companies")) {
            if (c.getString("cnName").toLowerCase().contains(key) || c.getString("enName").toLowerCase().contains(key)) {
                out.add(c);
            }
        }
        return out;
    }

    private Object userBindCompany(Map<String, String> p) {
        JSONObject user = auth(p, false);
        String companyId = need(p, "companyId", "请选择公司");
        if (find("companies", "id", companyId) == null) {
            throw new Fail(404, "公司不存在");
        }
        if (companyId.equals(user.getString("company")) && "1".equals(user.getString("roleId"))) {
            throw new Fail(409, "您已绑定该公司");
        }
        user.put("company", companyId);
        user.put("roleId", "1");
        return new Ok(userView(user), "绑定成功");
    }

    /** Sent by the new-company H5 page: keeps the application for review. */
    private Object registerCompany(Map<String, String> p) {
        JSONObject user = auth(p, false);
        String cnName = need(p, "cnName", "请输入公司名称");
        String contactName = need(p, "contactName", "请输入联系人");
        String contactPhone = need(p, "contactPhone", "请输入联系电话");
        for (JSONObject c : list("companies")) {
            if (c.getString("cnName").equals(cnName)) {
                throw new Fail(409, "该公司已存在，请直接搜索绑定");
            }
        }
        JSONObject a = obj("id", "a" + (db.getJSONArray("companyApplications").size() + 1),
                "userId", user.getString("id"), "cnName", cnName, "address", str(p, "address"),
                "contactName", contactName, "contactPhone", contactPhone, "status", "审核中", "time", now());
        db.getJSONArray("companyApplications").add(a);
        return new Ok(a, "提交成功");
    }

    // ------------------------------------------------------------------ API: materials

    private Object focusList(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (JSONObject f : list("focusList")) {
            JSONObject v = new JSONObject(true);
            v.putAll(f);
            v.put("srcInfo", abs(f.getString("srcInfo")));
            out.add(v);
        }
        return out;
    }

    private Object materialRecommend(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (String type : new String[]{"2004", "2002", "2001"}) {
            List<JSONObject> picked = new ArrayList<>();
            for (JSONObject m : list("materials")) {
                if (type.equals(m.getString("fileType")) && m.getBooleanValue("recommend")
                        && (!m.containsKey("trainTime") || overDays(m) >= 0)) {
                    picked.add(m);
                }
            }
            if (!picked.isEmpty()) {
                out.add(obj("fileType", type, "list", views(picked)));
            }
        }
        return out;
    }

    /** Filters fileType, catagoryId (a parent matches its children) and keyword; page is 1-based. */
    private Object materialList(Map<String, String> p) {
        String type = str(p, "fileType");
        String category = str(p, "catagoryId");
        String keyword = str(p, "keyword").toLowerCase();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : list("materials")) {
            if ((type.isEmpty() || type.equals(m.getString("fileType"))) && inCategory(m, category) && mentions(m, keyword)) {
                hits.add(m);
            }
        }
        // totalcount (-1 from the app) asks for no total: the reply is only the page
        if (!str(p, "page").isEmpty()) {
            int page = intParam(p, "page", 1);
            int count = intParam(p, "pagecount", 20);
            if (page < 1 || count < 1) {
                throw new Fail(400, "分页参数错误");
            }
            int from = Math.min(hits.size(), (page - 1) * count);
            hits = hits.subList(from, Math.min(hits.size(), from + count));
        }
        return views(hits);
    }

    /** True for an empty keyword, or one in the title or teacher's name (any case). */
    private static boolean mentions(JSONObject m, String keyword) {
        for (String key : new String[]{"title", "teacherName"}) {
            String v = m.getString(key);
            if (v != null && v.toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return keyword.isEmpty();
    }

    /** The face courses of a banner's category. */
    private Object topicContentList(Map<String, String> p) {
        String category = need(p, "catagoryId", "缺少专题分类");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : list("materials")) {
            if ("2001".equals(m.getString("fileType")) && inCategory(m, category)) {
                hits.add(m);
            }
        }
        return views(hits);
    }

    private JSONObject progress(String userId, String materialId) {
        for (JSONObject r : list("learnProgress")) {
            if (r.getString("userId").equals(userId) && r.getString("materialId").equals(materialId)) {
                return r;
            }
        }
        return null;
    }

    private Object materialInfo(Map<String, String> p) {
        JSONObject user = auth(p, false);
        JSONObject m = material(need(p, "id", "缺少资料id"));
        if (m == null) {
            throw new Fail(404, "课程不存在");
        }
        checkVip(user, m);
        JSONObject v = view(m);
        JSONObject r = progress(user.getString("id"), m.getString("id"));
        v.put("learnTime", r == null ? 0 : r.getIntValue("learnTime"));
        v.put("totalTime", r == null ? m.getIntValue("totalTime") : r.getIntValue("totalTime"));
        return v;
    }

    private Object applyMaterial(Map<String, String> p) {
        JSONObject user = auth(p, false);
        JSONObject m = material(need(p, "id", "缺少课程id"));
        if (m == null) {
            throw new Fail(404, "课程不存在");
        }
        if (!"2001".equals(m.getString("fileType")) && !"2005".equals(m.getString("fileType"))) {
            throw new Fail(400, "该课程不需要报名");
        }
        checkVip(user, m);
        if (overDays(m) < 0) {
            throw new Fail(400, "报名已截止");
        }
        if (applied(user.getString("id"), m.getString("id"))) {
            throw new Fail(409, "您已报名该课程");
        }
        if (m.getIntValue("bmNumber") >= m.getIntValue("trainAmount")) {
            throw new Fail(409, "报名人数已满");
        }
        db.getJSONArray("applications").add(obj("userId", user.getString("id"), "materialId", m.getString("id"), "time", now()));
        m.put("bmNumber", m.getIntValue("bmNumber") + 1);
        return new Ok(null, "预约报名成功");
    }

    private Object cancelApply(Map<String, String> p) {
        JSONObject user = auth(p, false);
        String id = need(p, "id", "缺少课程id");
        String info = need(p, "info", "请输入取消原因");
        JSONObject m = material(id);
        if (m == null) {
            throw new Fail(404, "课程不存在");
        }
        JSONObject found = null;
        for (JSONObject a : list("applications")) {
            if (a.getString("userId").equals(user.getString("id")) && a.getString("materialId").equals(id)) {
                found = a;
            }
        }
        if (found == null) {
            throw new Fail(404, "您尚未报名该课程");
        }
        if (overDays(m) < 0) {
            throw new Fail(400, "课程已开始，无法取消");
        }
        db.getJSONArray("applications").remove(found);
        m.put("bmNumber", Math.max(0, m.getIntValue("bmNumber") - 1));
        db.getJSONArray("cancellations").add(obj("userId", user.getString("id"), "materialId", id, "info", info, "time", now()));
        return new Ok(null, "取消成功");
    }

    /** The user's applications, newest first. */
    private Object myApply(Map<String, String> p) {
        JSONObject user = auth(p, false);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject a : list("applications")) {
            if (a.getString("userId").equals(user.getString("id"))) {
                mine.add(0, material(a.getString("materialId")));
            }
        }
        return views(mine);
    }

    private Object viewVideo(Map<String, String> p) {
        JSONObject user = auth(p, false);
        JSONObject m = material(need(p, "id", "缺少视频id"));
        if (m == null || !("2002".equals(m.getString("fileType")) || "2004".equals(m.getString("fileType")))) {
            throw new Fail(404, "视频不存在");
        }
        int learn = intParam(p, "learnTime", -1);
        int total = intParam(p, "totalTime", 0);
        if (learn < 0) {
            throw new Fail(400, "参数错误：learnTime");
        }
        if (total <= 0) {
            total = m.getIntValue("totalTime");
        }
        JSONObject r = progress(user.getString("id"), m.getString("id"));
        if (r == null) {
            r = obj("userId", user.getString("id"), "materialId", m.getString("id"));
            db.getJSONArray("learnProgress").add(r);
        }
        r.put("learnTime", Math.min(learn, total));
        r.put("totalTime", total);
        r.put("time", now());
        return new Ok(r, "学习进度已保存");
    }

    /** The user's watched videos with learnTime / totalTime, last watched first. */
    private Object learnProcessList(Map<String, String> p) {
        JSONObject user = auth(p, true);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : list("learnProgress")) {
            if (r.getString("userId").equals(user.getString("id"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        JSONArray out = new JSONArray();
        for (JSONObject r : mine) {
            JSONObject v = view(material(r.getString("materialId")));
            v.put("learnTime", r.getIntValue("learnTime"));
            v.put("totalTime", r.getIntValue("totalTime"));
            v.put("learnDate", r.getString("time"));
            out.add(v);
        }
        return out;
    }

    /** A finished download of a material or of one's certificate: points once per item. */
    private Object downlodMaterial(Map<String, String> p) {
        JSONObject user = auth(p, false);
        String id = need(p, "id", "缺少资料id");
        JSONObject cert = find("certificates", "id", id);
        if (material(id) == null && (cert == null || !cert.getString("userId").equals(user.getString("id")))) {
            throw new Fail(404, "资料不存在");
        }
        return award(user, "download", id, "", "下载成功");
    }

    private Object shareMaterial(Map<String, String> p) {
        JSONObject user = auth(p, false);
        String id = need(p, "materialId", "缺少课程id");
        String platform = str(p, "sharePlatform");
        if (material(id) == null) {
            throw new Fail(404, "课程不存在");
        }
        if (!platform.equals("qq") && !platform.equals("wechatSession") && !platform.equals("wechatTimeline")) {
            throw new Fail(400, "不支持的分享平台");
        }
        return award(user, "share", id, platform, "分享成功");
    }

    private Object myCertificate(Map<String, String> p) {
        JSONObject user = auth(p, false);
        JSONArray out = new JSONArray();
        for (JSONObject c : list("certificates")) {
            if (c.getString("userId").equals(user.getString("id"))) {
                JSONObject v = new JSONObject(true);
                v.putAll(c);
                v.put("srcUrl", abs(c.getString("srcUrl")));
                out.add(v);
            }
        }
        return out;
    }
}
