// 后端替身(stand-in): 代替应用访问的后端 ContentUtil.HOST_URL(…/app/chihu/)。只在本机 127.0.0.1 监听,
// 状态(账号、令牌、验证码、运单、反馈、版本、后台设置说明)全在内存里, 启动时从 stubs/backend/seed.json 读入,
// 每个回答都按当前状态和请求算出。短信不真发: 验证码打印到标准输出。
// 其余路径(经 http.proxyHost 代理来的图片主机请求, 以及 APK 下载)按路径给出存着的文件, 没有就 404。
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    private static final String API = "/app/chihu/";
    private static final String SEED = "stubs/backend/seed.json";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();   // 手机号 → 账号
    private final Map<String, String> tokens = new HashMap<>();               // 令牌 → 手机号
    private final Map<String, String> codes = new HashMap<>();                // "zhuce:手机号"/"zhaohuimima:手机号" → 验证码
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();  // 手机号 → 最近发出的验证码
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
    private final JSONArray versions;
    private final JSONArray backstage;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();      // 路径 → 图片、APK
    private int uploads;

    private StandInServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(readAll(new FileInputStream(new File(SEED))), "UTF-8"));
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            a.put("password", md5(a.getString("password")));
            accounts.put(a.getString("trafficCourierAccount"), a);
        }
        for (Object o : seed.getJSONArray("orders")) orders.add((JSONObject) o);
        versions = seed.getJSONArray("versions");
        for (Object o : versions) {
            JSONObject v = (JSONObject) o;
            // Each seeded version's APK is served as a zero-filled byte array of the seeded
            // apkSize, so a download gets the expected length and progress, but the file is not a
            // package that can be installed, unlike a real update download.
            files.put(v.getString("apk"), new byte[v.getIntValue("apkSize")]);
        }
        backstage = seed.getJSONArray("backstage");
        JSONArray images = seed.getJSONArray("images");
        for (int i = 0; i < images.size(); i++) files.put(images.getString(i), png(i));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", "500".getBytes("UTF-8"));
            }
        });
        server.start();
    }

    /** port 0 = 任一空闲端口。 */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** 给测试读"短信": 该手机号最近收到的验证码, 没有为 null。 */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** 给测试看收到的意见反馈(内容)。 */
    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** 给测试看账号现存的字段(如上传的 appId、trafficLocation), 没有为 null。 */
    public synchronized String accountField(String phone, String key) {
        return accounts.containsKey(phone) ? accounts.get(phone).getString(key) : null;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("后端替身已启动: http://127.0.0.1:" + s.port() + API);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        System.out.println(ex.getRequestMethod() + " " + uri);
        if (!path.startsWith(API)) {
            byte[] body = files.get(path);
            if (body == null) send(ex, 404, "text/plain", "404".getBytes("UTF-8"));
            else send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", body);
            return;
        }
        String api = path.substring(API.length());
        if (api.equals("user/agreement")) {
            send(ex, 200, "text/html;charset=utf-8", AGREEMENT.getBytes("UTF-8"));
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> f = new LinkedHashMap<>();
        decode(uri.getRawQuery(), true, p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, "UTF-8"), false, p);
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, f);
        JSONObject r;
        synchronized (this) {
            r = api(api, p, f, ex.getRequestHeaders().getFirst("Host"));
        }
        if (r == null) send(ex, 404, "text/plain", "404".getBytes("UTF-8"));
        else send(ex, 200, "application/json;charset=utf-8", r.toJSONString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** HttpHelper 把 null 值发成文字 "null", 这里当作没给。查询串里的 '+' 是原字符(OkHttp 不转)。 */
    private static void decode(String s, boolean query, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            String k = kv.substring(0, i), v = kv.substring(i + 1);
            if (query) v = v.replace("+", "%2B");
            v = URLDecoder.decode(v, "UTF-8");
            if (!v.equals("null")) p.put(URLDecoder.decode(k, "UTF-8"), v);
        }
    }

    /** multipart/form-data: 普通字段进 p; 文件部分进 f, 以其 filename 为键(同名时加序号)。 */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> f) throws IOException {
        byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // \r\n
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String head = new String(body, start, headEnd - start, "UTF-8");
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                String key = filename;
                for (int n = 2; f.containsKey(key); n++) key = filename + n;
                f.put(key, content);
            } else if (name != null) {
                String v = new String(content, "UTF-8");
                if (!v.equals("null")) p.put(name, v);
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 接口

    private JSONObject api(String api, Map<String, String> p, Map<String, byte[]> f, String host) {
        String phone = p.get("userAccount");
        switch (api) {
            case "user/zhuce/verificationCode":
                if (empty(phone)) return fail("手机号不能为空");
                if (accounts.containsKey(phone)) return fail("该手机号已注册");
                return sendCode("zhuce", phone);
            case "user/zhaohuimima/verificationCode":
                if (!accounts.containsKey(phone)) return fail("该手机号未注册");
                return sendCode("zhaohuimima", phone);
            case "user/zhuce/verify":
            case "user/zhaohuimima/verify":
                return codeOk(api.split("/")[1], phone, p.get("yzm")) ? ok("验证成功", null) : fail("验证码错误");
            case "user/zhaohuimima/reset": {
                if (!codeOk("zhaohuimima", phone, p.get("yzm"))) return fail("验证码错误");
                if (empty(p.get("password")) || !p.get("password").equals(p.get("repassword"))) return fail("两次密码不相同");
                accounts.get(phone).put("password", p.get("password").toLowerCase());
                codes.remove("zhaohuimima:" + phone);
                return ok("重置密码成功", null);
            }
            case "user/register":
                return register(p, f);
            case "user/login": {
                JSONObject a = accounts.get(p.get("userAccount"));
                if (a == null) return fail("账号不存在");
                if (!a.getString("password").equals(String.valueOf(p.get("password")))) return fail("密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a.getString("trafficCourierAccount"));
                return ok("登录成功", user(a, token));
            }
            case "version/checkVersion":
                return checkVersion(p, host);
            case "androidbackstage/selectAndroidBackStage": {
                JSONArray rows = new JSONArray();
                for (Object o : backstage) {
                    JSONObject b = (JSONObject) o;
                    if ((empty(b.getString("phoneBrand")) || b.getString("phoneBrand").equalsIgnoreCase(p.get("phoneBrand")))
                            && (empty(b.getString("phoneVersion")) || b.getString("phoneVersion").equals(p.get("phoneVersion"))))
                        rows.add(b);
                }
                return ok("查询成功", rows);
            }
        }
        // 以下要登录: 没有有效令牌回 -2
        String token = p.get("token");
        JSONObject me = token == null || !tokens.containsKey(token) ? null : accounts.get(tokens.get(token));
        if (me == null) return result(-2, "登录信息过期,请重新登录", null);
        String account = me.getString("trafficCourierAccount");
        JSONObject order = find(p.get("consignmentId"));
        switch (api) {
            case "user/getUserInfoByToken":
                return ok("查询成功", user(me, token));
            case "user/updateUserPwd":
                if (!me.getString("password").equals(String.valueOf(p.get("oldPassword")))) return fail("原密码错误");
                if (empty(p.get("newPassword"))) return fail("新密码不能为空");
                me.put("password", p.get("newPassword").toLowerCase());
                return ok("修改密码成功", null);
            case "user/loginOut":
                tokens.remove(token);
                return ok("退出成功", null);
            case "user/updateappid":
                me.put("appId", p.get("appId"));
                return ok("更新成功", null);
            case "users/sendFeedbackInfo":
                if (empty(p.get("feedbackInfo"))) return fail("反馈内容不能为空");
                feedbacks.add(p.get("feedbackInfo"));
                System.out.println("意见反馈 " + account + ": " + p.get("feedbackInfo"));
                return ok("提交成功", null);
            case "location":
                for (String k : new String[]{"trafficLocation", "province", "city", "district", "street", "address", "phoneType"})
                    me.put(k, p.get(k));
                me.put("locationTime", String.valueOf(System.currentTimeMillis()));
                return ok("上传成功", null);
            case "currentyundan": {
                JSONArray list = new JSONArray();
                for (JSONObject o : mine(account))
                    if ("DTH".equals(o.getString("consignmentStatus")) || "YSZ".equals(o.getString("consignmentStatus"))) list.add(view(o));
                return ok("查询成功", list);
            }
            case "wodeyundan/huoyunxinxi": {
                String status = p.get("consignmentStatus");
                List<Object> list = new ArrayList<>();
                for (JSONObject o : mine(account))
                    if (empty(status) || "ALL".equals(status) || status.equals(o.getString("consignmentStatus"))) list.add(view(o));
                Collections.sort(list, (a, b) -> Long.compare(time((JSONObject) b), time((JSONObject) a)));
                return ok("查询成功", page(list, p));
            }
            case "huoyunxinxi/orderDtailByConsignmentId":
                return order == null ? fail("运单不存在") : ok("查询成功", view(order));
            case "huoyunxinxi/huowumingxi":
                if (order == null) return fail("运单不存在");
                return ok("查询成功", page(order.containsKey("goods") ? order.getJSONArray("goods") : new JSONArray(), p));
            case "selectConsignmentExceptionDetail":
                if (order == null) return fail("运单不存在");
                return ok("查询成功", order.containsKey("exceptions") ? order.getJSONArray("exceptions") : new JSONArray());
            case "jiedan":
                if (order == null) return fail("运单不存在");
                if (!"DTH".equals(order.getString("consignmentStatus"))) return fail("该运单不是待提货状态");
                order.put("consignmentStatus", "YSZ");
                order.put("pickDate", String.valueOf(System.currentTimeMillis()));
                order.put("trafficCourierAccount", account);
                order.put("trafficName", me.getString("trafficName"));
                return result(1, "提货成功", null);
            case "confirmDelivery": {
                if (order == null) return fail("运单不存在");
                if (!"YSZ".equals(order.getString("consignmentStatus"))) return fail("该运单不是运输中状态");
                if (f.isEmpty()) return fail("请上传货运签收单");
                StringBuilder paths = new StringBuilder();
                for (byte[] img : f.values()) {
                    String path = "/attached/sign/" + order.getString("consignmentId") + "_" + (++uploads) + ".jpg";
                    files.put(path, img);
                    paths.append(paths.length() == 0 ? "" : ",").append(path);
                }
                order.put("signImagePath", paths.toString());
                order.put("consignmentStatus", "YJH");
                order.put("deliveryDate", String.valueOf(System.currentTimeMillis()));
                return ok("操作成功", null);
            }
        }
        return null;
    }

    private JSONObject register(Map<String, String> p, Map<String, byte[]> f) {
        String phone = p.get("trafficCourierAccount");
        if (empty(phone)) return fail("手机号不能为空");
        if (accounts.containsKey(phone)) return fail("该手机号已注册");
        if (!codeOk("zhuce", phone, p.get("verifCode"))) return fail("验证码错误");
        if (empty(p.get("trafficPassword"))) return fail("密码不能为空");
        JSONObject a = new JSONObject(true);
        a.put("trafficCourierAccount", phone);
        a.put("phone", phone);
        a.put("password", md5(p.get("trafficPassword")));
        for (String k : new String[]{"trafficName", "personalIdentity", "drivingLicence", "trafficLicense", "businessLicence"}) a.put(k, p.get(k));
        a.put("LicencePlate", p.get("licensePlate"));
        a.put("userType", "1");
        a.put("trafficCourierType", "1");
        a.put("identityStatus", "0"); // 待审核
        for (Map.Entry<String, byte[]> e : f.entrySet()) {
            String path = "/attached/account/" + phone + "/" + e.getKey() + ".jpg";
            files.put(path, e.getValue());
            a.put(e.getKey(), path);
        }
        accounts.put(phone, a);
        codes.remove("zhuce:" + phone);
        return ok("注册成功", null);
    }

    private JSONObject checkVersion(Map<String, String> p, String host) {
        JSONObject newest = null;
        boolean must = false;
        for (Object o : versions) {
            JSONObject v = (JSONObject) o;
            if (!v.getString("appName").equals(p.get("appName")) || !v.getString("deviceType").equals(p.get("deviceType"))) continue;
            if (compare(v.getString("version"), p.get("version")) <= 0) continue;
            must |= v.getBooleanValue("mustUpgrade");
            if (newest == null || compare(v.getString("version"), newest.getString("version")) > 0) newest = v;
        }
        JSONObject bean = new JSONObject(true);
        bean.put("isUpdate", newest != null);
        bean.put("mustUpgrade", must);
        if (newest != null) {
            bean.put("title", newest.getString("title"));
            bean.put("changelog", newest.getString("changelog"));
            bean.put("url", "http://" + host + newest.getString("apk"));
        }
        return ok("查询成功", bean);
    }

    private JSONObject sendCode(String kind, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("验证码 " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** 验证码一直有效, 直到它所服务的注册或重置完成。 */
    private boolean codeOk(String kind, String phone, String code) {
        return code != null && code.equals(codes.get(kind + ":" + phone));
    }

    private static JSONObject user(JSONObject a, String token) {
        JSONObject u = new JSONObject(true);
        for (String k : new String[]{"trafficCourierAccount", "trafficName", "personalIdentity", "drivingLicence", "trafficMode",
                "trafficCourierType", "companyId", "companyName", "companyIdentityStatus", "LicencePlate", "userType",
                "identityStatus", "drivingLicencePath", "identityPath", "phone"})
            u.put(k, a.get(k));
        u.put("token", token);
        return u;
    }

    private List<JSONObject> mine(String account) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders)
            if (account.equals(o.getString("trafficCourierAccount")) || account.equals(o.getString("trafficCourierAccount2"))) list.add(o);
        return list;
    }

    private JSONObject find(String id) {
        for (JSONObject o : orders) if (o.getString("consignmentId").equals(id)) return o;
        return null;
    }

    /** 运单给出去时不带内部的货物和异常列表(它们各有接口)。 */
    private static JSONObject view(JSONObject o) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        v.remove("goods");
        v.remove("exceptions");
        return v;
    }

    private static long time(JSONObject o) {
        return o.getLongValue("createTime");
    }

    private static JSONObject page(List<Object> all, Map<String, String> p) {
        int num = Math.max(1, number(p.get("pageNum"), 1)), size = Math.max(1, number(p.get("pageSize"), 10));
        JSONObject page = new JSONObject(true);
        page.put("data", new JSONArray(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size))));
        page.put("total", all.size());
        return page;
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** 版本号按点分的数字逐段比较, 如 1.0.10 > 1.0.9。 */
    private static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static JSONObject ok(String msg, Object data) {
        return result(0, msg, data);
    }

    private static JSONObject fail(String msg) {
        return result(-1, msg, null);
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("reCode", code);
        r.put("reMsg", msg);
        r.put("data", data);
        r.put("success", code >= 0);
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 占位图: 8x8 纯色 PNG, 颜色随序号变化。 */
    private static byte[] png(int index) throws IOException {
        int[] colors = {0x4A90D9, 0xE8A33D, 0x5CB85C, 0xD9534F, 0x8E6CC0, 0x3BB0A8};
        int c = colors[index % colors.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(c >> 16);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(d, "IDAT", idat.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>用户协议</title></head><body>"
            + "<h3>司机用户协议</h3>"
            + "<p>1. 注册时请如实填写手机号、姓名、身份证号、驾驶证与行驶证信息, 并上传本人证件照片。</p>"
            + "<p>2. 提货前请核对货物数量及外观质量; 交货时请上传货运签收单。</p>"
            + "<p>3. 运输途中应用会定时上传您的位置, 仅用于运单跟踪。</p>"
            + "<p>4. 请妥善保管账号和密码, 因泄露造成的损失由用户自行承担。</p>"
            + "</body></html>";
}
