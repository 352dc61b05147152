/*
 * Stand-in for the app's video service and its download hosts, for runs and tests.
 * One small HTTP server on 127.0.0.1 (port from -Dvideolib.port, default 80) answers, whatever the
 * Host header: the service under /chinese-classic (users, SMS codes, videos, collections, feedback,
 * uploads), the rights service of the video SDK stand-in at /sdk/fileUrl, and the files that
 * http://download.example, http://download.videolib.example and http://files.example serve under
 * /files/. The catalog is read from stubs/server/catalog.json; users, codes, collections, feedback
 * and uploads live in memory and are changed by the calls. SMS codes are printed and appended to
 * the outbox file (-Dvideolib.smsOutbox, default target/sms-outbox.txt).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoService {

    private static final String ROOT = "/chinese-classic";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    // 目录数据（catalog.json）
    static class Catalog {
        Map<String, String> contentTypeNames;
        List<Issue> issues;
        List<RollPic> rollPics;
        List<String> hotWords;
        List<Video> videos;
    }

    static class Issue {
        int sumNum;
        String sumNumName;
    }

    static class RollPic {
        int id, showStatus;
        String pic;
        long gmtCreate;
    }

    static class Video {
        int id, sumNum, stage, contentType;
        String title, description, pic, file, sku;
        long gmtCreate;
    }

    static class User {
        int id;
        String phone, password, nickname, picUrl, token;
        int gender = -1;
        Set<Integer> collects = new LinkedHashSet<>();
    }

    /** A refused call: errCode and the message the app toasts. */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static HttpServer server;
    private static int port;
    private static Catalog catalog;
    private static Path filesDir;
    private static final Map<Integer, User> users = new HashMap<>();
    private static final Map<String, User> usersByPhone = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<String[]> feedback = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static int uploadCount;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            port = Integer.parseInt(System.getProperty("videolib.port", "80"));
            catalog = GSON.fromJson(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("videolib.catalog", "stubs/server/catalog.json"))), StandardCharsets.UTF_8), Catalog.class);
            filesDir = Paths.get(System.getProperty("videolib.files", "stubs/server/files")).toAbsolutePath().normalize();
            Files.deleteIfExists(Paths.get(System.getProperty("videolib.smsOutbox", "target/sms-outbox.txt"))); // 每次启动一个新的发件箱
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        route(ex);
                    } finally {
                        ex.close();
                    }
                }
            });
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            System.out.println("Video service stand-in on http://127.0.0.1:" + port + ROOT);
        } catch (IOException e) {
            throw new RuntimeException("video service stand-in could not start on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    private static void route(HttpExchange ex) throws IOException {
        // 下载域名与服务共用一个端口：/files/... 不论有无 /chinese-classic 前缀都是静态文件
        String path = ex.getRequestURI().getPath();
        boolean service = path.startsWith(ROOT + "/");
        String api = service ? path.substring(ROOT.length()) : path;
        if (api.startsWith("/files/")) {
            serveFile(ex, api.substring("/files/".length()));
        } else if (service && api.startsWith("/upload/")) {
            byte[] bytes;
            synchronized (VideoService.class) {
                bytes = uploads.get(api.substring("/upload/".length()));
            }
            send(ex, bytes == null ? 404 : 200, contentType(api), bytes == null ? "not found".getBytes() : bytes);
        } else if (service || api.equals("/sdk/fileUrl")) {
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> answer;
            try {
                Map<String, String> p = new HashMap<>();
                byte[] file = readParams(ex, p);
                Object data = call(api, p, file, host == null ? "127.0.0.1:" + port : host);
                answer = map("success", true, "errCode", "0", "errMessage", "", "data", data);
            } catch (Refused r) {
                answer = map("success", false, "errCode", r.code, "errMessage", r.getMessage(), "data", null);
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    /** The service calls, on the shared state. */
    private static synchronized Object call(String api, Map<String, String> p, byte[] file, String host) throws Refused {
        try {
            switch (api) {
                case "/user/sendVerificationCode": {
                    String phone = required(p, "phone", "手机号不能为空");
                    String type = p.get("type");
                    if ("0".equals(type) && usersByPhone.containsKey(phone)) {
                        throw new Refused("1004", "该手机号已注册");
                    }
                    if (("1".equals(type) || "2".equals(type)) && !usersByPhone.containsKey(phone)) {
                        throw new Refused("1003", "该手机号未注册");
                    }
                    String code = String.format("%06d", RANDOM.nextInt(1000000));
                    codes.put(phone, code);
                    sendSms(phone, code);
                    return null;
                }
                case "/user/signIn": {
                    String phone = required(p, "phone", "手机号不能为空");
                    String password = required(p, "password", "请输入密码");
                    if (usersByPhone.containsKey(phone)) {
                        throw new Refused("1004", "该手机号已注册");
                    }
                    useCode(phone, p.get("smsCode"));
                    User u = new User();
                    u.id = users.size() + 1;
                    u.phone = phone;
                    u.password = password;
                    users.put(u.id, u);
                    usersByPhone.put(phone, u);
                    return u.id;
                }
                case "/user/login": {
                    String phone = required(p, "phone", "手机号不能为空");
                    User u = usersByPhone.get(phone);
                    if (u == null) {
                        throw new Refused("1003", "该手机号未注册");
                    }
                    if (p.get("smsCode") != null && !p.get("smsCode").isEmpty()) {
                        useCode(phone, p.get("smsCode"));
                    } else if (!u.password.equals(required(p, "password", "请输入密码"))) {
                        throw new Refused("1002", "密码错误");
                    }
                    u.token = UUID.randomUUID().toString().replace("-", "");
                    StringBuilder collects = new StringBuilder();
                    for (int id : u.collects) {
                        collects.append(',').append(id);
                    }
                    return map("id", u.id, "nickname", u.nickname, "gender", u.gender, "password", u.password,
                            "collectVideos", u.collects.isEmpty() ? null : collects.toString(),
                            "picUrl", u.picUrl == null ? null : "http://" + host + ROOT + u.picUrl,
                            "utoken", map("primary", u.token));
                }
                case "/user/updateUser": {
                    if (p.get("id") == null) {
                        // 忘记密码：手机号 + 验证码 + 新密码
                        String phone = required(p, "phone", "手机号不能为空");
                        User u = usersByPhone.get(phone);
                        if (u == null) {
                            throw new Refused("1003", "该手机号未注册");
                        }
                        String password = required(p, "password", "请输入密码");
                        useCode(phone, p.get("smsCode"));
                        u.password = password;
                        return null;
                    }
                    User u = user(p.get("id"));
                    if (p.get("picUrl") != null) {
                        u.picUrl = p.get("picUrl");
                    }
                    if (p.get("nickname") != null) {
                        u.nickname = p.get("nickname");
                    }
                    if (p.get("gender") != null) {
                        u.gender = Integer.parseInt(p.get("gender"));
                    }
                    if (p.get("password") != null) {
                        // 修改密码：需要发到该用户手机号的验证码
                        String password = required(p, "password", "密码不能为空");
                        useCode(u.phone, p.get("smsCode"));
                        u.password = password;
                    }
                    return null;
                }
                case "/fileUpload/upload": {
                    User u = user(p.get("id"));
                    if (file == null) {
                        throw new Refused("1001", "请选择要上传的图片");
                    }
                    String fileName = p.get("filename");
                    int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
                    String name = u.id + "-" + (++uploadCount) + (dot < 0 ? ".png" : fileName.substring(dot).toLowerCase());
                    uploads.put(name, file);
                    return "/upload/" + name;
                }
                case "/video/getHomeSimpleVidoList": {
                    List<Object> rolls = new ArrayList<>();
                    for (RollPic r : catalog.rollPics) {
                        rolls.add(map("id", r.id, "picUrl", "http://" + host + ROOT + "/files/" + r.pic,
                                "showStatus", r.showStatus, "gmtCreate", r.gmtCreate));
                    }
                    List<Object> issues = new ArrayList<>();
                    String[] keys = {"Read", "Explain", "Write"};
                    for (Issue is : catalog.issues) {
                        Map<String, Object> m = map("sumNum", is.sumNum, "sumNumName", is.sumNumName);
                        for (int t = 1; t <= 3; t++) {
                            m.put("contentType" + keys[t - 1], t);
                            m.put("contentType" + keys[t - 1] + "Name", catalog.contentTypeNames.get(String.valueOf(t)));
                        }
                        for (int t = 1; t <= 3; t++) {
                            List<Object> list = new ArrayList<>();
                            for (Video v : catalog.videos) {
                                if (v.sumNum == is.sumNum && v.contentType == t) {
                                    list.add(video(v, host));
                                }
                            }
                            m.put(keys[t - 1].toLowerCase() + "List", list);
                        }
                        issues.add(m);
                    }
                    return map("rollPicList", rolls, "videoList", issues);
                }
                case "/video/getDiscoverVideos": {
                    int type = intParam(p, "contentType", 0);
                    int sumNum = intParam(p, "sumNum", 0);
                    int stage = intParam(p, "stage", 0);
                    int pageNum = Math.max(1, intParam(p, "pageNum", 1));
                    int pageSize = Math.max(1, intParam(p, "pageSize", 6));
                    List<Object> matching = new ArrayList<>();
                    for (Video v : catalog.videos) {
                        if ((type <= 0 || v.contentType == type) && (sumNum <= 0 || v.sumNum == sumNum)
                                && (stage <= 0 || v.stage == stage)) {
                            matching.add(video(v, host));
                        }
                    }
                    int from = Math.min(matching.size(), (pageNum - 1) * pageSize);
                    return map("videoInfoVOList", new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + pageSize))));
                }
                case "/video/getVideoDetail": {
                    Video v = video(p.get("id"));
                    User u = users.get(intParam(p, "userId", 0));
                    Map<String, Object> m = video(v, host);
                    m.put("collectStatus", u != null && u.collects.contains(v.id));
                    List<Object> recommend = new ArrayList<>();
                    for (Video o : catalog.videos) {
                        if (o.sumNum == v.sumNum && o.id != v.id && recommend.size() < 4) {
                            recommend.add(video(o, host));
                        }
                    }
                    return map("video", m, "recommendList", recommend);
                }
                case "/video/likeAndCollect": {
                    Video v = video(p.get("id"));
                    user(p.get("userId")).collects.add(v.id);
                    return null;
                }
                case "/video/getCollectVideoList": {
                    List<Object> list = new ArrayList<>();
                    for (int id : user(p.get("userId")).collects) {
                        list.add(video(video(String.valueOf(id)), host));
                    }
                    return list;
                }
                case "/video/uncollectBatch": {
                    User u = user(p.get("userId"));
                    int removed = 0;
                    for (String id : required(p, "ids", "请选择要删除的视频").split(",")) {
                        if (!id.trim().isEmpty() && u.collects.remove(Integer.parseInt(id.trim()))) {
                            removed++;
                        }
                    }
                    return String.valueOf(removed);
                }
                case "/video/getHotSearchWords":
                    return catalog.hotWords;
                case "/video/searchVideoByTitle": {
                    String title = p.get("title") == null ? "" : p.get("title").trim();
                    List<Object> list = new ArrayList<>();
                    for (Video v : catalog.videos) {
                        if (v.title.contains(title)) {
                            list.add(video(v, host));
                        }
                    }
                    return list;
                }
                case "/feedback/saveFeedBack": {
                    String content = required(p, "content", "请写入意见");
                    String phone = required(p, "phone", "手机号不能为空");
                    feedback.add(new String[]{p.get("nickname"), phone, content});
                    System.out.println("Feedback #" + feedback.size() + " from " + p.get("nickname") + " (" + phone + "): " + content);
                    return null;
                }
                case "/sdk/fileUrl": {
                    String key = p.get("key");
                    boolean known = false;
                    for (User u : users.values()) {
                        known |= u.token != null && u.token.equals(key);
                    }
                    if (!known) {
                        throw new Refused("1005", "授权无效，请重新登录");
                    }
                    for (Video v : catalog.videos) {
                        if (v.sku.equals(p.get("sku"))) {
                            return "/files/videos/" + v.file;
                        }
                    }
                    throw new Refused("1003", "资源不存在");
                }
                default:
                    throw new Refused("404", "接口不存在");
            }
        } catch (NumberFormatException e) {
            throw new Refused("1001", "参数错误");
        }
    }

    private static String required(Map<String, String> p, String name, String message) throws Refused {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refused("1001", message);
        }
        return v.trim();
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        String v = p.get(name);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    /** Checks the code against the last one sent to that phone and uses it up. */
    private static void useCode(String phone, String code) throws Refused {
        if (code == null || !code.trim().equals(codes.get(phone))) {
            throw new Refused("1002", "验证码错误");
        }
        codes.remove(phone);
    }

    private static User user(String id) throws Refused {
        User u = id == null ? null : users.get(Integer.parseInt(id.trim()));
        if (u == null) {
            throw new Refused("1003", "用户不存在，请先登录");
        }
        return u;
    }

    private static Video video(String id) throws Refused {
        int n = Integer.parseInt(id == null ? "" : id.trim());
        for (Video v : catalog.videos) {
            if (v.id == n) {
                return v;
            }
        }
        throw new Refused("1003", "视频不存在");
    }

    private static Map<String, Object> video(Video v, String host) {
        return map("id", v.id, "title", v.title, "description", v.description,
                "picUrl", "http://" + host + ROOT + "/files/" + v.pic, "stage", v.stage, "contentType", v.contentType,
                "sumNum", v.sumNum, "gmtCreate", v.gmtCreate, "downloadUrl", v.sku,
                "videoUrl", "http://" + host + ROOT + "/files/videos/" + v.file);
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** "Sends" the code: prints it and appends it to the outbox file. */
    private static void sendSms(String phone, String code) {
        // The code is never sent to the phone as a text message: standard output and the outbox
        // file are the only places it appears.
        String line = "SMS to " + phone + ": " + code;
        System.out.println(line);
        try {
            Path outbox = Paths.get(System.getProperty("videolib.smsOutbox", "target/sms-outbox.txt")).toAbsolutePath();
            Files.createDirectories(outbox.getParent());
            Files.write(outbox, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Query string, url-encoded or multipart body into p; returns the bytes of a multipart "file" part. */
    private static byte[] readParams(HttpExchange ex, Map<String, String> p) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return null;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            return null;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so indexes in the string are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + b.group(1);
        byte[] file = null;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length() + 2;
            int next = text.indexOf(delim, start);
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            if (fileName != null && "file".equals(name)) {
                file = content;
                p.put("filename", fileName);
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static String headerAttr(String head, String attr) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void serveFile(HttpExchange ex, String relative) throws IOException {
        Path f = filesDir.resolve(relative).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(f.toString()));
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f, out);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
