/*
 * Stand-in for the app's backend server (the real one cannot be had): a small working server on
 * the JDK's HttpServer that speaks the app's protocol. Requests are {REQ_HEAD, REQ_BODY}; for
 * .jsonx paths the AES key comes RSA-wrapped in header pdfs-api-key (with stubs/server/data's
 * private key), the IV in pdfs-api-random, and replies {RSP_HEAD, RSP_BODY} go back AES-encrypted
 * with header encryptFlag: 1. It serves the endpoints the app calls from data/data.json and from
 * what the app sends. Codes are logged instead of texted. /admin/* lets a run reset the state,
 * expire tokens, set the latest version and read issued codes.
 *
 * Start: mvn -q exec:java (see README), or HealthServer.start(0) inside a test.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HealthServer {

    private static final String[] PUBLIC_ENDPOINTS = {"sendMobile", "userInfoShow", "userRegistAndMaintenance",
            "userAuth", "userWithoutAuth", "userNicknameAuth", "compareVersions", "orgIdQuery"};

    private final File dataDir;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private JsonObject data;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile String lastCookie = "";
    private volatile String lastAuthorization = "";

    public HealthServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        String pem = new String(Files.readAllBytes(new File(dataDir, "rsa_private_key.pem").toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        reset();
    }

    /** Starts on 127.0.0.1 at the port (0: a free one). */
    public static HealthServer start(int port) throws Exception {
        File dir = new File("stubs/server/data");
        HealthServer server = new HealthServer(dir);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "health-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HealthServer server = start(port);
        System.out.println("Health server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the data file, with no codes, tokens, records or files. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        codes.clear();
        tokenUsers.clear();
        tokenExpiry.clear();
        records.clear();
        files.clear();
        lastCookie = "";
        lastAuthorization = "";
    }

    /** Every issued token stops working. */
    public void expireTokens() {
        for (String token : tokenExpiry.keySet()) {
            tokenExpiry.put(token, 0L);
        }
    }

    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/admin/")) {
                admin(exchange, path.substring("/admin/".length()));
                return;
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            lastCookie = cookie == null ? "" : cookie;
            lastAuthorization = authorization == null ? "" : authorization;
            if (path.endsWith(".jsonx")) {
                encrypted(exchange, endpoint(path));
            } else if (path.endsWith("uploadHeadShot.file")) {
                upload(exchange);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(exchange, 200, "image/jpeg", files.get(path.substring(7)), null);
            } else if (path.endsWith("/download/xfjh.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", packageBytes(), null);
            } else if (path.startsWith("/h5/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h3>Home</h3></body></html>".getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static String endpoint(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.substring(0, name.indexOf('.'));
    }

    private void encrypted(HttpExchange exchange, String endpoint) throws Exception {
        String wrappedKey = exchange.getRequestHeaders().getFirst("pdfs-api-key");
        String ivText = exchange.getRequestHeaders().getFirst("pdfs-api-random");
        if (wrappedKey == null || ivText == null) {
            send(exchange, 400, "text/plain", "missing key".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(URLDecoder.decode(wrappedKey, "UTF-8")));
        byte[] iv = Base64.getDecoder().decode(URLDecoder.decode(ivText, "UTF-8"));
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, iv, readAll(exchange.getRequestBody()));
        JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject body = request.has("REQ_BODY") && request.get("REQ_BODY").isJsonObject()
                ? request.getAsJsonObject("REQ_BODY") : new JsonObject();
        String user = null;
        if (!isPublic(endpoint)) {
            user = userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
        }
        Reply reply;
        if (!isPublic(endpoint) && user == null) {
            reply = Reply.fail("SC0006", "登录已超时");
        } else {
            reply = dispatch(endpoint, body, user);
        }
        byte[] out = aes(Cipher.ENCRYPT_MODE, key, iv, reply.envelope().toString().getBytes(StandardCharsets.UTF_8));
        String setCookie = reply.token == null ? null
                : "SESSIONID=" + reply.token + "; Path=/; Max-Age=86400; HttpOnly";
        exchange.getResponseHeaders().set("encryptFlag", "1");
        send(exchange, 200, "application/json; charset=utf-8", out, setCookie);
    }

    private static boolean isPublic(String endpoint) {
        for (String name : PUBLIC_ENDPOINTS) {
            if (name.equals(endpoint)) {
                return true;
            }
        }
        return false;
    }

    private String userOfToken(String token) {
        if (token == null || !tokenUsers.containsKey(token)) {
            return null;
        }
        return tokenExpiry.get(token) > System.currentTimeMillis() ? tokenUsers.get(token) : null;
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, String setCookie) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void admin(HttpExchange exchange, String command) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String answer = "ok";
        if ("reset".equals(command)) {
            reset();
        } else if ("expireTokens".equals(command)) {
            expireTokens();
        } else if ("code".equals(command) && query != null && query.startsWith("mobile=")) {
            answer = String.valueOf(codeFor(query.substring(7)));
        } else if ("lastCookie".equals(command)) {
            answer = lastCookie;
        } else if ("latestVersion".equals(command) && query != null) {
            JsonObject latest = data.getAsJsonObject("latestVersion");
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                latest.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else if ("lastAuthorization".equals(command)) {
            answer = lastAuthorization;
        } else {
            answer = "unknown";
        }
        send(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8), null);
    }

    /** The content of the named part of a multipart/form-data body. */
    private static byte[] part(byte[] body, String contentType, String name) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("name=\"" + name + "\"");
        if (start < 0) {
            throw new IllegalArgumentException("no part " + name);
        }
        int content = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf("\r\n" + boundary, content);
        return text.substring(content, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] packageBytes() {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- replies

    static final class Reply {
        boolean success = true;
        String code = "";
        String message = "";
        JsonElement body = new JsonObject();
        String token;

        static Reply ok(JsonElement body) {
            Reply reply = new Reply();
            reply.body = body;
            return reply;
        }

        static Reply fail(String code, String message) {
            Reply reply = new Reply();
            reply.success = false;
            reply.code = code;
            reply.message = message;
            return reply;
        }

        /** {RSP_HEAD: {TRAN_SUCCESS, ERROR_CODE, ERROR_MESSAGE}, RSP_BODY} */
        JsonObject envelope() {
            JsonObject head = new JsonObject();
            head.addProperty("TRAN_SUCCESS", success ? "1" : "0");
            head.addProperty("ERROR_CODE", code);
            head.addProperty("ERROR_MESSAGE", message);
            JsonObject answer = new JsonObject();
            answer.add("RSP_HEAD", head);
            answer.add("RSP_BODY", body);
            return answer;
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private synchronized Reply dispatch(String endpoint, JsonObject body, String userId) throws Exception {
        switch (endpoint) {
            case "sendMobile":
                return sendMobile(body);
            case "userAuth":
                return userAuth(body);
            case "userWithoutAuth":
                return userWithoutAuth(body);
            case "userNicknameAuth":
                return userNicknameAuth(body);
            case "compareVersions":
                return compareVersions(body);
            case "userInfoShow":
                return userInfoShow(body);
            case "orgIdQuery":
                return orgIdQuery(body);
            case "userRegistAndMaintenance":
                return register(body);
            case "menuQuery":
                JsonObject menus = new JsonObject();
                menus.add("menuList", array("menus"));
                return Reply.ok(menus);
            case "getAuthCode":
                JsonObject auth = new JsonObject();
                auth.addProperty("authCode", userId + "-" + Long.toHexString(random.nextLong()));
                return Reply.ok(auth);
            case "myInfo":
                return Reply.ok(userInfo(find("users", "userId", userId)));
            case "querySportParam":
                JsonObject params = new JsonObject();
                params.add("list", array("sportParams"));
                return Reply.ok(params);
            case "querySportSum":
                return sportSum(userId);
            case "addPersonalSport":
                addRecord(userId, body);
                JsonObject added = new JsonObject();
                added.addProperty("flag", "1");
                return Reply.ok(added);
            case "addSportBatch":
                JsonArray list = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
                for (JsonElement record : list) {
                    addRecord(userId, record.getAsJsonObject());
                }
                return Reply.ok(new JsonObject());
            case "personalSportDaily":
                return dailySport(userId, body);
            case "queryPersonHistorySport":
                return monthHistory(userId, body);
            case "queryScore":
                return scoreSummary(userId);
            case "queryScoreDetail":
                return scoreDetail(userId, body);
            case "loginOut":
                tokenUsers.values().removeIf(u -> u.equals(userId));
                return Reply.ok(new JsonObject());
            default:
                return Reply.fail("SC0404", "未知的请求：" + endpoint);
        }
    }

    private JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonObject find(String arrayKey, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement element : array(arrayKey)) {
            if (value.equals(str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "mobile", "account", "name", "OAName", "cardNo", "gender", "orgId",
                "orgCode", "userCode", "createTime"}) {
            info.addProperty(key, str(user, key));
        }
        info.addProperty("cellPhone", str(user, "mobile"));
        return info;
    }

    /** A logged-in answer: flag p, a new token and the user. */
    private Reply login(JsonObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokenUsers.put(token, str(user, "userId"));
        tokenExpiry.put(token, System.currentTimeMillis() + data.get("tokenLifetimeSeconds").getAsLong() * 1000);
        JsonObject answer = new JsonObject();
        answer.addProperty("loginFlag", "p");
        answer.addProperty("token", token);
        answer.add("userInfo", userInfo(user));
        Reply reply = Reply.ok(answer);
        reply.token = token;
        return reply;
    }

    private Reply sendMobile(JsonObject body) {
        String mobile = str(body, "mobileNo");
        if (mobile.length() != 11) {
            return Reply.fail("SM0001", "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[health-server] SMS code for " + mobile + ": " + code);
        return Reply.ok(new JsonObject());
    }

    private Reply userAuth(JsonObject body) {
        String mobile = str(body, "mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(str(body, "checkCode"))) {
            return Reply.fail("SM0002", "验证码错误或已失效");
        }
        codes.remove(mobile);
        JsonObject user = find("users", "mobile", mobile);
        if (user != null) {
            return login(user);
        }
        JsonObject pending = find("pendingLogins", "mobile", mobile);
        JsonObject answer = new JsonObject();
        answer.addProperty("loginFlag", pending == null ? "r2" : str(pending, "loginFlag"));
        if (pending != null && pending.has("euifUserId")) {
            answer.addProperty("euifUserId", str(pending, "euifUserId"));
        }
        return Reply.ok(answer);
    }

    private Reply userWithoutAuth(JsonObject body) {
        JsonObject user = find("users", "userId", str(body, "userId"));
        return user == null ? Reply.fail("US0001", "用户不存在，请重新登录") : login(user);
    }

    private Reply userNicknameAuth(JsonObject body) {
        String name = str(body, "OALoginName");
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            if ((name.equals(str(user, "account")) || name.equals(str(user, "OAName")))
                    && str(body, "password").equalsIgnoreCase(str(user, "passwordMd5"))) {
                return login(user);
            }
        }
        return Reply.fail("US0002", "账号或密码错误");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Reply compareVersions(JsonObject body) {
        JsonObject latest = data.getAsJsonObject("latestVersion");
        String version = str(body, "version").isEmpty() ? "0" : str(body, "version");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", compare(version, str(latest, "version")) < 0 ? "1" : "0");
        answer.addProperty("isForce", compare(version, str(latest, "minVersion")) < 0 ? "1" : "0");
        return Reply.ok(answer);
    }

    private Reply userInfoShow(JsonObject body) {
        String cardNo = str(body, "userCardNo");
        if ("checkOrgId".equals(str(body, "orgFlag"))) {
            JsonObject person = find("people", "userCardNo", cardNo);
            if (person == null || !str(person, "euifUserId").equals(str(body, "euifUserId"))) {
                return Reply.fail("US0003", "未找到该证件对应的人员信息");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("loginFlag", str(person, "orgId").isEmpty() ? "r3" : "r5");
            answer.addProperty("orgID", str(person, "orgId"));
            return Reply.ok(answer);
        }
        JsonObject person = !str(body, "mobileNo").isEmpty() ? find("people", "mobile", str(body, "mobileNo"))
                : find("people", "userCardNo", cardNo);
        if (person == null) {
            return Reply.fail("US0004", "未找到用户信息");
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"name", "OAName", "cardNo", "gender", "orgId"}) {
            answer.addProperty(key, str(person, key));
        }
        answer.addProperty("loginFlag", str(body, "loginFlag"));
        return Reply.ok(answer);
    }

    private Reply orgIdQuery(JsonObject body) {
        String parent = str(body, "orgId");
        JsonArray children = new JsonArray();
        for (JsonElement element : array("organisations")) {
            JsonObject org = element.getAsJsonObject();
            if (parent.equals(str(org, "parentOrgId"))) {
                JsonObject child = new JsonObject();
                child.addProperty("orgId", str(org, "orgId"));
                child.addProperty("orgName", str(org, "orgName"));
                child.addProperty("parentOrgId", parent);
                boolean leaf = org.has("isLeaf") ? "Y".equals(str(org, "isLeaf"))
                        : find("organisations", "parentOrgId", str(org, "orgId")) == null;
                child.addProperty("isLeaf", leaf ? "Y" : "N");
                children.add(child);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orgId", parent);
        answer.add("orgIdList", children);
        return Reply.ok(answer);
    }

    /** Registers the person found by card number (or mobile) in the chosen organisation and logs them in. */
    private Reply register(JsonObject body) {
        String mobile = str(body, "mobileNo");
        JsonObject person = !str(body, "userCardNo").isEmpty() ? find("people", "userCardNo", str(body, "userCardNo"))
                : find("people", "mobile", mobile);
        if (person == null) {
            return Reply.fail("US0004", "未找到用户信息");
        }
        String orgId = !str(body, "orgID").isEmpty() ? str(body, "orgID") : str(person, "orgId");
        JsonObject org = find("organisations", "orgId", orgId);
        if (org == null) {
            return Reply.fail("US0005", "请选择所在机构");
        }
        JsonObject user = person.deepCopy();
        user.addProperty("userId", "U" + (1001 + array("users").size()));
        user.addProperty("mobile", mobile.isEmpty() ? str(person, "mobile") : mobile);
        user.addProperty("orgId", orgId);
        user.addProperty("orgCode", str(org, "orgCode"));
        user.addProperty("userCode", "UC" + str(user, "userId").substring(1));
        user.addProperty("createTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date()));
        array("users").add(user);
        array("people").remove(person);
        JsonObject pending = find("pendingLogins", "mobile", str(user, "mobile"));
        if (pending != null) {
            array("pendingLogins").remove(pending);
        }
        return login(user);
    }

    private static double number(JsonObject object, String key) {
        try {
            return Double.parseDouble(str(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps one record per user and start time; a resend replaces it. */
    private void addRecord(String userId, JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.addProperty("userId", userId);
        records.removeIf(r -> str(r, "userId").equals(userId) && str(r, "startTime").equals(str(record, "startTime")));
        records.add(copy);
    }

    private List<JsonObject> userRecords(String userId, String month) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : records) {
            if (str(record, "userId").equals(userId) && str(record, "startTime").startsWith(month)) {
                mine.add(record);
            }
        }
        return mine;
    }

    private static String twoDecimals(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private Reply sportSum(String userId) {
        double sum = 0;
        for (JsonObject record : userRecords(userId, "")) {
            sum += number(record, "distance");
        }
        JsonObject map = new JsonObject();
        map.addProperty("sumMileage", twoDecimals(sum));
        JsonObject answer = new JsonObject();
        answer.add("map", map);
        return Reply.ok(answer);
    }

    private static JsonArray page(List<JsonObject> rows, JsonObject body) {
        int size = Math.max(1, (int) number(body, "pageSize"));
        int pageNo = Math.max(1, (int) number(body, "pageNo"));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    private Reply dailySport(String userId, JsonObject body) {
        List<JsonObject> rows = userRecords(userId, str(body, "ymCondi"));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "startTime")).reversed());
        JsonObject answer = new JsonObject();
        answer.add("list", page(rows, body));
        return Reply.ok(answer);
    }

    private Reply monthHistory(String userId, JsonObject body) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        Map<String, double[]> days = new TreeMap<>();
        for (JsonObject record : userRecords(userId, str(body, "ymCondi"))) {
            if (!str(body, "type").isEmpty() && !str(body, "type").equals(str(record, "type"))) {
                continue;
            }
            double[] day = days.computeIfAbsent(str(record, "startTime").substring(0, 8), k -> new double[4]);
            day[0] += number(record, "distance");
            day[1] += 1;
            day[2] += (format.parse(str(record, "endTime")).getTime() - format.parse(str(record, "startTime")).getTime()) / 1000;
            day[3] += number(record, "calorie");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> day : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.getKey());
            row.addProperty("sumMileage", twoDecimals(day.getValue()[0]));
            row.addProperty("sumNum", String.valueOf((int) day.getValue()[1]));
            row.addProperty("sumTime", String.valueOf((long) day.getValue()[2]));
            row.addProperty("sumCalorie", twoDecimals(day.getValue()[3]));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return Reply.ok(answer);
    }

    private List<JsonObject> scores(String userId, String type) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : array("scores")) {
            JsonObject score = element.getAsJsonObject();
            if (str(score, "userId").equals(userId) && ("all".equals(type) || str(score, "type").equals(type))) {
                mine.add(score);
            }
        }
        return mine;
    }

    private Reply scoreSummary(String userId) {
        int total = 0;
        int expire = 0;
        for (JsonObject score : scores(userId, "all")) {
            total += score.get("score").getAsInt();
            if (score.get("expiring").getAsBoolean()) {
                expire += score.get("score").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(total));
        answer.addProperty("expire", String.valueOf(expire));
        return Reply.ok(answer);
    }

    private Reply scoreDetail(String userId, JsonObject body) {
        List<JsonObject> rows = scores(userId, str(body, "scoreType").isEmpty() ? "all" : str(body, "scoreType"));
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject r) -> str(r, "recordTime"));
        rows.sort("up".equals(str(body, "order")) ? byTime : byTime.reversed());
        JsonArray list = new JsonArray();
        for (JsonElement element : page(rows, body)) {
            JsonObject score = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("remark", str(score, "remark"));
            row.addProperty("recordTime", str(score, "recordTime"));
            row.addProperty("score", score.get("score").getAsInt());
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return Reply.ok(answer);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String user = userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
        Reply reply;
        if (user == null) {
            reply = Reply.fail("SC0006", "登录已超时");
        } else {
            String name = user + "_" + System.currentTimeMillis() + ".jpg";
            files.put(name, part(body, exchange.getRequestHeaders().getFirst("Content-Type"), "fileMin"));
            JsonObject result = new JsonObject();
            result.addProperty("minUrl", url() + "files/" + name);
            reply = Reply.ok(result);
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.envelope().toString().getBytes(StandardCharsets.UTF_8), null);
    }
}
