/*
 * Stand-in for the BelvaZo account server and its activation call: the paths the account module posts to,
 * answered from in-memory users, tokens and sent codes, and the account pages its web dialogs load
 * (http://m.api.gamesdk.example/account/...). Every POST is checked against the sign of the common parameters
 * (md5 of the sorted k=v pairs, then the game's app key). Verification codes are not sent anywhere: the server
 * prints each one as "[server] code for <phone>: <code>". No SMS reaches this server either, so a one-key
 * registration counts as arrived on the second poll of its vsign.
 */
package standin;

import com.daldara.game.common.util.Md5;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the account module's signed form POSTs and serves its plain HTML pages on a
 * StandInServer once register has added the routes. Each API route goes through api, which checks
 * the sign and then runs the handler while holding the AccountRoutes class lock. The test helpers
 * passwordOf and lastCode are static synchronized, so they take the same lock and read the shared
 * maps one call at a time with the handlers. Each answer is the JSON envelope {state, msg, data}
 * built by answer. Each login-type success goes through loginData, which issues a fresh token and
 * appends the configured extra fields.
 */
public final class AccountRoutes {

    /**
     * Prefix of every address placed in an answer: the order, pay, captcha and QR-code picture
     * URLs.
     */
    public static final String HOST = "http://m.api.gamesdk.example";

    /** gid to app key (sq_sdk_config.json); requests of another gid are refused. */
    public static final Map<String, String> appKeys = new HashMap<>();
    /** The nurl every login answer carries. */
    public static String nurl = "";
    /** Register answers carry qrcode {img, content}. */
    public static boolean registerQrCode = false;
    /** Extra fields of every login answer (the float config: uurl, curl, burl, gurl, surl, switch, ru ... customer). */
    public static final Map<String, Object> loginExtra = new LinkedHashMap<>();

    static {
        // The only gid known from the start; any other gid is refused unless a test adds its key.
        appKeys.put("1001", "bz_demo_app_key");
    }

    /**
     * One account; an empty phone means no bound phone, and an empty sToken means no social login
     * yet.
     */
    static final class User {
        String uid;
        String uname;
        String pwd;
        String phone = "";
        String sToken = "";
    }

    /**
     * Keyed by uname; insertion order makes userOfPhone return the earliest-created user bound to
     * a phone.
     */
    private static final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Token to user; each login answer adds a new entry, and nothing in this class removes one.
     */
    static final Map<String, User> tokens = new HashMap<>();
    /**
     * Keyed "type|openid", for example "qq|o1a2b...", so the same openid under QQ and WeChat gives
     * two separate users.
     */
    private static final Map<String, User> socials = new HashMap<>();
    /**
     * Phone to its pending code; a new verify_code request overwrites it, and phone_reg removes it
     * once it is used.
     */
    private static final Map<String, String> codes = new HashMap<>();
    /**
     * Wrong-password count per login name (a uname, or the phone for phone logins); cleared on a
     * successful login.
     */
    private static final Map<String, Integer> failures = new HashMap<>();
    /**
     * vsign to the number of result polls answered so far.
     */
    private static final Map<String, Integer> polls = new HashMap<>();
    /**
     * vsign to the user created by its first successful poll, so later polls return that same
     * user.
     */
    private static final Map<String, User> msgUsers = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    /**
     * uids are handed out in sequence from 20001, one per newUser call.
     */
    private static int nextId = 20001;

    private AccountRoutes() {
    }

    /** The password of a user, or null when there is no such user (for tests). */
    public static synchronized String passwordOf(String uname) {
        User user = users.get(uname);
        return user == null ? null : user.pwd;
    }

    /** The last code sent to a phone and not used yet, or null (for tests). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** An 8x8 PNG: the picture of the QR code and of the share source. */
    static final StandInServer.Route PICTURE = new StandInServer.Route() {
        @Override
        public StandInServer.Response handle(StandInServer.Request request) {
            // Returns the same bytes for every request; the path and parameters are ignored.
            return new StandInServer.Response(200, "image/png", Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMwTpuJFTEMLQkAyvtMgX0NuLUAAAAASUVORK5CYII="));
        }
    };

    static void register(StandInServer server) {
        // Only the routes added through api are sign-checked and locked; the picture and the pages
        // below answer any request.
        api(server, "/sdk/active", AccountRoutes::active);
        api(server, "/account/login", AccountRoutes::login);
        api(server, "/account/register", AccountRoutes::register);
        api(server, "/account/auto", AccountRoutes::auto);
        api(server, "/account/verify_code", AccountRoutes::verifyCode);
        api(server, "/account/phone_reg", AccountRoutes::phoneReg);
        api(server, "/account/msg_reg", AccountRoutes::msgReg);
        api(server, "/account/msg_reg_result", AccountRoutes::msgRegResult);
        api(server, "/account/social_login", AccountRoutes::socialLogin);
        server.route("/account/qrcode.png", PICTURE);
        // Page buttons call fee.enClose with a state string and a message: agree and verify send
        // '1', while close and cancel send '0'.
        String close = "<button onclick=\"fee.enClose('0','')\">关闭</button>";
        String[][] pages = {
                {"/account/forget_pwd", "忘记密码", "<p>账号：{uname}</p><p>请联系客服找回密码。</p>" + close},
                {"/account/uagree", "用户协议更新", "<p>请阅读并同意用户协议与隐私政策。</p>"
                        + "<button onclick=\"fee.enClose('1','')\">同意</button>" + close},
                {"/account/protocol", "用户协议", "<p>用户协议。</p>" + close},
                {"/account/policy", "隐私政策", "<p>隐私政策。</p>" + close},
                {"/account/modify_pwd", "修改密码", "<p>账号：{uname}</p><p>请联系客服修改密码。</p>" + close},
                {"/account/captcha", "安全验证", "<p>请完成验证后继续。</p>"
                        + "<button onclick=\"fee.enClose('1','')\">验证</button>"
                        + "<button onclick=\"fee.enClose('0','验证失败')\">取消</button>"}};
        // Each page gets its own route, with the row captured; {uname} is replaced by the
        // request's uname after StandInServer.esc, and pages without the placeholder are
        // unchanged.
        for (final String[] page : pages) {
            server.route(page[0], new StandInServer.Route() {
                @Override
                public StandInServer.Response handle(StandInServer.Request request) {
                    return StandInServer.Response.html(StandInServer.page(page[1],
                            page[2].replace("{uname}", StandInServer.esc(request.get("uname")))));
                }
            });
        }
    }

    /** Why a signed POST is refused (an unknown gid, or a sign that is not MD5 of the sorted key=value pairs and the
     *  game's app key), or null. */
    static String signRefusal(StandInServer.Request request) {
        String appKey = appKeys.get(request.get("gid"));
        if (appKey == null) {
            return "游戏不存在";
        }
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts keys and sign is skipped; pairs are joined with no separator. Example:
        // gid=1001 and uname=abc give "gid=1001uname=abc", and the expected sign is
        // Md5.MD5("gid=1001uname=abcbz_demo_app_key"), compared as an exact string.
        for (Map.Entry<String, String> entry : new TreeMap<>(request.params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return Md5.MD5(text + appKey).equals(request.get("sign")) ? null : "签名错误";
    }

    /** Registers a signed POST: an unknown gid or a bad sign is refused before the route runs. */
    private static void api(StandInServer server, String path, final StandInServer.Route route) {
        server.route(path, new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                // A refused request gets state 0 and never reaches the handler or the lock.
                String refusal = signRefusal(request);
                if (refusal != null) {
                    return fail(0, refusal);
                }
                // Serialises every handler on the class monitor, which the static synchronized
                // test helpers also use, so all the maps and nextId change one request at a time.
                synchronized (AccountRoutes.class) {
                    return route.handle(request);
                }
            }
        });
    }

    /* ---------------- API ---------------- */

    private static StandInServer.Response active(StandInServer.Request req) {
        // The answer carries only the order and pay addresses; request fields other than the
        // signed ones are not read.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("order", HOST + "/order/create");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("pay", HOST + "/h5/pay");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("p", p);
        data.put("u", u);
        return ok("激活成功", data);
    }

    private static StandInServer.Response login(StandInServer.Request req) {
        // An empty uname switches to phone login, and the phone then becomes the key for the
        // failure count.
        boolean byPhone = req.get("uname").isEmpty();
        String name = byPhone ? req.get("phone") : req.get("uname");
        User user = byPhone ? userOfPhone(name) : users.get(name);
        if (user == null) {
            return fail(0, "账号不存在");
        }
        if (!user.pwd.equals(req.get("pwd"))) {
            int count = failures.containsKey(name) ? failures.get(name) + 1 : 1;
            failures.put(name, count);
            Map<String, Object> data = new LinkedHashMap<>();
            // From the third wrong password in a row, each failure also carries captcha_url.
            // Example: the failures count 1, 2, 3, so the third answer has it, and so does every
            // later one until a success.
            if (count >= 3) {
                data.put("captcha_url", HOST + "/account/captcha");
            }
            return answer(0, "密码错误", data);
        }
        failures.remove(name);
        return ok("登录成功", loginData(user));
    }

    private static StandInServer.Response register(StandInServer.Request req) {
        String name = req.get("uname");
        String pwd = req.get("pwd");
        // Checks run in this order: name pattern, password pattern, then duplicate name. "ab"
        // fails the first check, while "player_01" with "secret1" passes.
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            return fail(0, "账号需为4-20位字母、数字或下划线");
        }
        if (!pwd.matches("\\S{6,20}")) {
            return fail(0, "密码需为6-20位非空白字符");
        }
        if (users.containsKey(name)) {
            return fail(0, "该账号已被注册");
        }
        // The user is stored before answering, and upwd echoes the chosen password.
        Map<String, Object> data = loginData(newUser(name, pwd));
        data.put("upwd", pwd);
        if (registerQrCode) {
            Map<String, Object> qrcode = new LinkedHashMap<>();
            qrcode.put("img", HOST + "/account/qrcode.png");
            qrcode.put("content", "扫码下载游戏");
            data.put("qrcode", qrcode);
        }
        return ok("注册成功", data);
    }

    private static StandInServer.Response auto(StandInServer.Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Only proposes a free name and a random 8-character password; no user is created until a
        // register call uses them.
        data.put("uname", freeName());
        data.put("pwd", StandInServer.randomText(8));
        data.put("issave", 1);
        data.put("autostate", 1);
        data.put("title", "注册成功");
        data.put("msg", "请牢记您的账号和密码");
        data.put("ssuccess", "已截图保存至手机相册");
        return ok("获取成功", data);
    }

    private static StandInServer.Response verifyCode(StandInServer.Request req) {
        String phone = req.get("phone");
        // Accepts 11 digits starting with 1; the code is six digits from 100000 to 999999 and
        // replaces any earlier one for that phone.
        if (!phone.matches("1\\d{10}")) {
            return fail(0, "手机号格式错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[server] code for " + phone + ": " + code);
        return ok("验证码已发送", new LinkedHashMap<String, Object>());
    }

    /** A new phone gets a user named by the phone (its password as upwd); a known phone logs in. */
    private static StandInServer.Response phoneReg(StandInServer.Request req) {
        String phone = req.get("phone");
        String code = req.get("code");
        // A phone with no pending code gives null, which never equals the code. An empty code is
        // refused outright.
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return fail(0, "验证码错误");
        }
        // The code is single-use and is removed before either the login or the register branch.
        codes.remove(phone);
        User user = userOfPhone(phone);
        if (user != null) {
            return ok("登录成功", loginData(user));
        }
        // A phone string already taken as a uname by an account with no bound phone cannot be
        // registered.
        if (users.containsKey(phone)) {
            return fail(0, "该账号已被注册");
        }
        user = newUser(phone, StandInServer.randomText(8));
        user.phone = phone;
        Map<String, Object> data = loginData(user);
        data.put("upwd", user.pwd);
        return ok("注册成功", data);
    }

    private static StandInServer.Response msgReg(StandInServer.Request req) {
        // The client is told to text "ZC" plus vsign to the given number, and this vsign's poll
        // count starts at 0.
        String vsign = StandInServer.randomText(16);
        polls.put(vsign, 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("to", "106900001234");
        data.put("content", "ZC" + vsign);
        data.put("vsign", vsign);
        return ok("获取成功", data);
    }

    private static StandInServer.Response msgRegResult(StandInServer.Request req) {
        String vsign = req.get("vsign");
        Integer count = polls.get(vsign);
        if (count == null) {
            return fail(0, "注册信息不存在");
        }
        polls.put(vsign, count + 1);
        // The first poll (count 0) answers -9 and moves the count to 1; the second and later polls
        // register or return the user.
        if (count == 0) {
            return fail(-9, "短信尚未到达");
        }
        User user = msgUsers.get(vsign);
        if (user == null) {
            user = newUser(freeName(), StandInServer.randomText(8));
            msgUsers.put(vsign, user);
        }
        Map<String, Object> data = loginData(user);
        data.put("upwd", user.pwd);
        return ok("注册成功", data);
    }

    /**
     * One user per (type, openid); a code alone stands for an openid derived from it. A WeChat login with no code
     * must bring the s_token last given to that user, or it is refused with -14 (re-authorize).
     */
    private static StandInServer.Response socialLogin(StandInServer.Request req) {
        String type = req.get("type");
        if (!"qq".equals(type) && !"weixin".equals(type)) {
            return fail(0, "不支持的登录方式");
        }
        String code = req.get("code");
        String openid = req.get("openid");
        // With only a code, the openid is "o" plus the first 16 characters of MD5(type + code), so
        // the same code always maps to the same user.
        if (openid.isEmpty() && !code.isEmpty()) {
            openid = "o" + Md5.MD5(type + code).substring(0, 16);
        }
        if (openid.isEmpty()) {
            return fail(0, "授权信息无效");
        }
        User user = socials.get(type + "|" + openid);
        // A WeChat login without a code needs a known user and an s_token equal to the stored one;
        // QQ accepts an openid alone. A first WeChat login with an openid but no code therefore
        // gets -14.
        if ("weixin".equals(type) && code.isEmpty()
                && (user == null || user.sToken.isEmpty() || !user.sToken.equals(req.get("s_token")))) {
            return fail(-14, "微信授权已失效，请重新授权");
        }
        boolean first = user == null;
        if (first) {
            user = newUser(freeName(), StandInServer.randomText(8));
            socials.put(type + "|" + openid, user);
        }
        // Each successful social login replaces sToken, so an earlier s_token no longer passes the
        // WeChat check.
        user.sToken = StandInServer.randomText(24);
        String accessToken = req.get("access_token").isEmpty() ? StandInServer.randomText(24) : req.get("access_token");
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("access_token", accessToken);
        ext.put("refresh_token", StandInServer.randomText(24));
        ext.put("openid", openid);
        Map<String, Object> info = new LinkedHashMap<>();
        // The nickname ends with the last four characters of the openid; Math.max keeps shorter
        // openids whole.
        info.put("pnick", ("qq".equals(type) ? "QQ用户" : "微信用户") + openid.substring(Math.max(0, openid.length() - 4)));
        info.put("first_login", first ? 1 : 0);
        info.put("s_token", user.sToken);
        // ext and oauthinfo are JSON strings nested inside the JSON answer, so clients must parse
        // them a second time.
        info.put("ext", toJson(ext));
        Map<String, Object> data = loginData(user);
        data.put("oauthinfo", toJson(info));
        return ok("登录成功", data);
    }

    /* ---------------- helpers ---------------- */

    private static Map<String, Object> loginData(User user) {
        String token = StandInServer.randomText(32);
        tokens.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("uname", user.uname);
        data.put("token", token);
        data.put("nurl", nurl);
        // Kept in the answer as an explicit null because toJson serializes nulls.
        data.put("beta", null);
        data.put("login_account", user.uname);
        data.put("phone", user.phone);
        // Added last, so a loginExtra key with the same name, such as nurl, replaces the value set
        // above.
        data.putAll(loginExtra);
        return data;
    }

    private static User newUser(String uname, String pwd) {
        User user = new User();
        // Overwrites any user with the same uname; the callers check containsKey first or pass a
        // name from freeName.
        user.uid = String.valueOf(nextId++);
        user.uname = uname;
        user.pwd = pwd;
        users.put(uname, user);
        return user;
    }

    private static User userOfPhone(String phone) {
        for (User user : users.values()) {
            // An empty phone never matches, so users without a bound phone are not found.
            if (!phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static String freeName() {
        String name;
        do {
            // Names are "bz" plus eight digits from 10000000 to 99999999, drawn again until
            // unused.
            name = "bz" + (10000000 + random.nextInt(90000000));
        } while (users.containsKey(name));
        return name;
    }

    private static String toJson(Object value) {
        // HTML escaping is off, so characters such as '=' and '<' in URLs and messages stay
        // literal.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
    }

    private static StandInServer.Response ok(String msg, Map<String, Object> data) {
        return answer(1, msg, data);
    }

    private static StandInServer.Response fail(int state, String msg) {
        return answer(state, msg, new LinkedHashMap<String, Object>());
    }

    /**
     * state is 1 for ok; failures use 0, or -9 (SMS not yet arrived) and -14 (WeChat
     * re-authorize).
     */
    private static StandInServer.Response answer(int state, String msg, Map<String, Object> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state);
        map.put("msg", msg);
        map.put("data", data);
        return StandInServer.Response.json(toJson(map));
    }
}
