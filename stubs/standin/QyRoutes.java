/*
 * Stand-in for the QY SDK server: the paths the QY SDK posts to, answered from in-memory users and tokens,
 * and the pages its web views load (http://api.qysdk.example/page/...). Verification codes are not sent
 * anywhere: the server prints each one as "[server] code for <phone>: <code>".
 */
package standin;

import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.Md5;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class QyRoutes {

    public static final String HOST = "http://api.qysdk.example";
    /** The key PayWebView signs the pay page's parameters with. */
    private static final String PAY_SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String GAME_NAME = "QY Demo";

    /** Switches of the /init answer, for tests and the example. */
    public static boolean initRefused = false;
    public static int loginMode = 1;
    public static int floatingMode = 1;
    public static boolean bulletin = false;
    public static boolean newSdkVersion = false;

    /** appid to appkey, as the /init calls carried them; /game/verify/login checks its sign with these. */
    private static final Map<String, String> appKeys = new HashMap<>();
    /** Orders the pay page recorded, oldest first (each: orderNum, userId, account, status "unpaid", and the page's parameters). */
    public static final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static final class QyUser {
        String id;
        String name;
        String password;
        String phone = "";
        String channelUserId = "";
        int ageType;
    }

    private static final Map<String, QyUser> users = new LinkedHashMap<>();
    private static final Map<String, QyUser> tokens = new HashMap<>();
    private static final Map<String, QyUser> signs = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 10001;

    private QyRoutes() {
    }

    /** The last code sent to a phone and not used yet, or null (for tests). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    static void register(StandInServer server) {
        server.route("/init", QyRoutes::init);
        server.route("/login", QyRoutes::login);
        server.route("/login/channel", QyRoutes::loginChannel);
        server.route("/register/get_phone", QyRoutes::sendCode);
        server.route("/register/auth_phone", QyRoutes::authPhone);
        server.route("/register/user_name", QyRoutes::registerUserName);
        server.route("/register/one_key", QyRoutes::oneKey);
        server.route("/user/bind_phone/get_code", QyRoutes::sendCode);
        server.route("/user/bind_phone/auth", QyRoutes::bindPhone);
        server.route("/user/bind_identify", QyRoutes::bindIdentify);
        server.route("/game/role", QyRoutes::gameRole);
        server.route("/user/send/age_type", QyRoutes::sendAgeType);
        server.route("/user/check/age_type", QyRoutes::checkAgeType);
        server.route("/game/verify/login", QyRoutes::verifyLogin);
        server.route("/page/pay", QyRoutes::payPage);
        server.route("/download/qy_update.apk", QyRoutes::updateFile);
        String[][] pages = {
                {"/page/clause", "用户协议", "<p>用户协议与隐私政策。</p>"},
                {"/page/forgot_pwd", "找回密码", "<p>账号 <input id='a'> 新密码 <input id='p' type='password'></p>"
                        + "<button onclick=\"appAndroidJS.onPwdChange(document.getElementById('a').value,"
                        + "document.getElementById('p').value)\">修改密码</button>"},
                {"/page/float/center", "用户中心", "<button onclick='appAndroidJS.changeAccount()'>切换账号</button>"
                        + "<button onclick='appAndroidJS.userExit()'>退出登录</button>"},
                {"/page/float/service", "客服", "<button onclick=\"appAndroidJS.copyText('qy-service')\">复制客服号</button>"},
                {"/page/bulletin", "公告", "<p><a href='" + HOST + "/page/bulletin/detail?id=1'>查看公告详情</a></p>"},
                {"/page/bulletin/detail", "公告详情", "<p>公告详情。</p>"}};
        for (final String[] page : pages) {
            server.route(page[0], new StandInServer.Route() {
                @Override
                public StandInServer.Response handle(StandInServer.Request request) {
                    return StandInServer.Response.html(StandInServer.page(page[1], page[2]
                            + "<button onclick='appAndroidJS.webGoBack()'>返回</button>"
                            + "<button onclick='appAndroidJS.exitWebView()'>关闭</button>"));
                }
            });
        }
    }

    /* ---------------- API ---------------- */

    private static StandInServer.Response init(StandInServer.Request req) {
        synchronized (QyRoutes.class) {
            appKeys.put(req.get("appid"), req.get("appkey"));
        }
        if (initRefused) {
            return fail("游戏未开放");
        }
        Map<String, Object> map = ok("初始化成功");
        map.put("gameName", GAME_NAME);
        map.put("loginMode", loginMode);
        map.put("floatingMode", floatingMode);
        map.put("splash_p", "");
        map.put("splash_h", "");
        map.put("forgotPwdUrl", HOST + "/page/forgot_pwd");
        map.put("loginFbTips", "登录遇到问题请联系客服");
        map.put("bulletinUrl", bulletin ? HOST + "/page/bulletin" : "");
        map.put("sdkTitle", GAME_NAME);
        map.put("userClauseUrl", HOST + "/page/clause");
        map.put("simulatorRegister", "1");
        if (newSdkVersion) {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("url", HOST + "/download/qy_update.apk");
            version.put("package_size", String.valueOf(updateBytes().length));
            version.put("is_strong_update", "0");
            version.put("type", "1");
            version.put("remark", "修复已知问题");
            version.put("version_name", "1.0.1");
            version.put("version_code", "2");
            map.put("newSdkVersion", version);
        }
        return json(map);
    }

    private static synchronized StandInServer.Response login(StandInServer.Request req) {
        QyUser user = users.get(req.get("userName"));
        if (user == null) {
            return fail("账号不存在");
        }
        if (!user.password.equals(password(req))) {
            return fail("密码错误");
        }
        return json(loginMap(user));
    }

    private static synchronized StandInServer.Response loginChannel(StandInServer.Request req) {
        String channelUserId = req.get("channel_user_id");
        if (channelUserId.isEmpty()) {
            return fail("渠道用户ID为空");
        }
        QyUser user = null;
        for (QyUser u : users.values()) {
            if (u.channelUserId.equals(channelUserId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser("ch_" + channelUserId, StandInServer.randomText(10));
            user.channelUserId = channelUserId;
        }
        return json(loginMap(user));
    }

    private static synchronized StandInServer.Response sendCode(StandInServer.Request req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        if (req.path.startsWith("/user/")) {
            QyUser user = tokens.get(req.get("userToken"));
            if (user == null) {
                return fail("登录已失效，请重新登录");
            }
            QyUser holder = byPhone(phone);
            if (holder != null && holder != user) {
                return fail("该手机号已绑定其他账号");
            }
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[server] code for " + phone + ": " + code);
        return json(ok("验证码已发送"));
    }

    private static synchronized StandInServer.Response authPhone(StandInServer.Request req) {
        String phone = req.get("phone");
        if (!takeCode(phone, req.get("phoneCode"))) {
            return fail("验证码错误");
        }
        String password = password(req);
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        QyUser user = byPhone(phone);
        if (user == null) {
            if (users.containsKey(phone)) {
                return fail("账号已存在");
            }
            user = newUser(phone, password);
            user.phone = phone;
        } else {
            user.password = password;
        }
        return json(loginMap(user));
    }

    private static synchronized StandInServer.Response registerUserName(StandInServer.Request req) {
        String name = req.get("userName");
        if (name.isEmpty()) {
            return fail("用户名不能为空");
        }
        if (users.containsKey(name)) {
            return fail("用户名已被注册");
        }
        String password = password(req);
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        return json(loginMap(newUser(name, password)));
    }

    private static synchronized StandInServer.Response oneKey(StandInServer.Request req) {
        String name;
        do {
            name = "qy" + (10000000 + random.nextInt(90000000));
        } while (users.containsKey(name));
        QyUser user = newUser(name, StandInServer.randomText(8));
        Map<String, Object> map = loginMap(user);
        map.put("userName", user.name);
        map.put("password", user.password);
        return json(map);
    }

    private static synchronized StandInServer.Response bindPhone(StandInServer.Request req) {
        QyUser user = tokens.get(req.get("userToken"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        String phone = req.get("phone");
        QyUser holder = byPhone(phone);
        if (holder != null && holder != user) {
            return fail("该手机号已绑定其他账号");
        }
        if (!takeCode(phone, req.get("phoneCode"))) {
            return fail("验证码错误");
        }
        user.phone = phone;
        return json(ok("绑定成功"));
    }

    private static synchronized StandInServer.Response bindIdentify(StandInServer.Request req) {
        QyUser user = tokens.get(req.get("userToken"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        String realName = req.get("realName").trim();
        if (realName.isEmpty()) {
            return fail("请输入姓名");
        }
        String identify = req.get("identify").toUpperCase();
        if (!validIdentify(identify)) {
            return fail("身份证号码不正确");
        }
        return json(ok("认证成功"));
    }

    private static synchronized StandInServer.Response gameRole(StandInServer.Request req) {
        if (tokens.get(req.get("userToken")) == null) {
            return fail("登录已失效，请重新登录");
        }
        return json(ok("角色上报成功"));
    }

    private static synchronized StandInServer.Response sendAgeType(StandInServer.Request req) {
        QyUser user = tokens.get(req.get("userToken"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        int ageType = toInt(req.get("ageType"), -1);
        if (ageType < 0 || ageType > 4) {
            return fail("年龄类型不正确");
        }
        user.ageType = ageType;
        return json(ok("上报成功"));
    }

    private static synchronized StandInServer.Response checkAgeType(StandInServer.Request req) {
        QyUser user = tokens.get(req.get("userToken"));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> map = ok("查询成功");
        map.put("ageType", user.ageType);
        return json(map);
    }

    /** appId, token (a login's sign), sign = md5(appId + appkey + token): answers the token's userId. */
    private static synchronized StandInServer.Response verifyLogin(StandInServer.Request req) {
        String appKey = appKeys.get(req.get("appId"));
        if (appKey == null) {
            return fail("应用不存在");
        }
        if (!Md5.MD5(req.get("appId") + appKey + req.get("token")).equalsIgnoreCase(req.get("sign"))) {
            return fail("签名错误");
        }
        QyUser user = signs.get(req.get("token"));
        if (user == null) {
            return fail("token无效");
        }
        Map<String, Object> map = ok("验证成功");
        map.put("userId", user.id);
        return json(map);
    }

    /* ---------------- pages ---------------- */

    private static synchronized StandInServer.Response payPage(StandInServer.Request req) {
        Map<String, String> unsigned = new TreeMap<>(req.params);
        String sign = unsigned.remove("sign");
        Map<String, String> signed = new HashMap<>();
        StandInServer.parseForm(SdkUrl.genParamsStr(unsigned, PAY_SIGN_KEY), signed);
        if (sign == null || !sign.equals(signed.get("sign"))) {
            return StandInServer.Response.html(StandInServer.page("支付", "<p>签名错误</p>"
                    + "<button onclick='appAndroidJS.payCancel()'>返回游戏</button>"));
        }
        QyUser user = tokens.get(req.get("userToken"));
        if (user == null) {
            return StandInServer.Response.html(StandInServer.page("支付", "<p>登录已失效，请重新登录</p>"
                    + "<button onclick='appAndroidJS.payCancel()'>返回游戏</button>"));
        }
        Map<String, String> order = new LinkedHashMap<>(unsigned);
        String orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        order.put("orderNum", orderNum);
        order.put("userId", user.id);
        order.put("account", user.name);
        order.put("status", "unpaid");
        orders.add(order);
        String body = "<p>商品：" + StandInServer.esc(req.get("product")) + "</p><p>金额：" + StandInServer.esc(req.get("orderMoney")) + " 元</p>"
                + "<p>角色：" + StandInServer.esc(req.get("roleName")) + "</p><p>订单号：" + orderNum + "</p>"
                + "<button onclick=\"appAndroidJS.androidAliPay('1','1','" + orderNum + "')\">支付宝支付</button>"
                + "<button onclick='appAndroidJS.haveWeChat()'>微信支付</button>"
                + "<button onclick='appAndroidJS.bindIdentify()'>实名认证</button>"
                + "<button onclick='appAndroidJS.payCancel()'>取消支付</button>"
                + "<script>function haveWeChat(n){}function closePayNative(){appAndroidJS.payCancel();}</script>";
        return StandInServer.Response.html(StandInServer.page("支付", body));
    }

    private static StandInServer.Response updateFile(StandInServer.Request req) {
        return new StandInServer.Response(HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", updateBytes());
    }

    /* ---------------- helpers ---------------- */

    private static Map<String, Object> loginMap(QyUser user) {
        String userToken = StandInServer.randomText(32);
        String sign = StandInServer.randomText(32);
        tokens.put(userToken, user);
        signs.put(sign, user);
        Map<String, Object> map = ok("登录成功");
        map.put("userId", user.id);
        map.put("account", user.name);
        map.put("userToken", userToken);
        map.put("sign", sign);
        map.put("isBindPhone", !user.phone.isEmpty());
        map.put("gameName", GAME_NAME);
        map.put("webViewUrl", HOST + "/page/web");
        map.put("payWebViewUrl", HOST + "/page/pay");
        map.put("aliPayNotifyUrl", HOST + "/pay/alipay/notify");
        map.put("aliPayCoinNotifyUrl", HOST + "/pay/alipay/coin_notify");
        map.put("gameNoticeUrl", HOST + "/page/notice");
        map.put("bindUrl", HOST + "/page/bind_phone");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(floatingItem("用户中心", HOST + "/page/float/center", user.phone.isEmpty()));
        items.add(floatingItem("客服", HOST + "/page/float/service", false));
        map.put("floatingItems", items);
        return map;
    }

    private static Map<String, Object> floatingItem(String name, String linkUrl, boolean newMsg) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("icon", "");
        item.put("linkUrl", linkUrl);
        item.put("newMsg", newMsg);
        return item;
    }

    private static QyUser newUser(String name, String password) {
        QyUser user = new QyUser();
        user.id = String.valueOf(nextId++);
        user.name = name;
        user.password = password;
        users.put(name, user);
        return user;
    }

    private static QyUser byPhone(String phone) {
        for (QyUser user : users.values()) {
            if (!phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A code is good once: a right code is used up. */
    private static boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The password the login and register views sent, decoded with the shared key ("" when it does not decode). */
    private static String password(StandInServer.Request req) {
        String userTemp = req.get("userTemp");
        if (userTemp.isEmpty()) {
            return "";
        }
        String plain = new MD5Decode().authcodeDecode(userTemp, SdkUrl.AUTH_KEY);
        return plain == null ? "" : plain;
    }

    /** An 18-digit resident ID: region, a real birth date, and the ISO 7064 check character. */
    private static boolean validIdentify(String id) {
        Date birth = AuthRoutes.birthDate(id);
        return birth != null && !birth.after(new Date()) && !birth.before(new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime());
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The update package the newSdkVersion answer points at: an empty zip archive. */
    private static byte[] updateBytes() {
        byte[] end = new byte[22];
        end[0] = 0x50;
        end[1] = 0x4b;
        end[2] = 0x05;
        end[3] = 0x06;
        return end;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 1);
        map.put("msg", msg);
        return map;
    }

    private static StandInServer.Response fail(String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 0);
        map.put("msg", msg);
        return json(map);
    }

    private static StandInServer.Response json(Map<String, Object> map) {
        return StandInServer.Response.json(new GsonBuilder().disableHtmlEscaping().create().toJson(map));
    }
}
