/*
 * Stand-in for the BelvaZo anti-addiction, duration-report and share servers, and the notice, real-name and
 * anti-addiction pages the SDK's web dialogs load. The check (/antiindulge/pcheck) and the two duration reports
 * (/go/sdk/reportDevDuration, /go/sdk/reportUserDuration) are checked against their sign (md5 of the sorted k=v
 * pairs, then the game's app key) and the signed-in user's token. A user is real-named by the real-name page's form
 * (/auth/realname/submit: a name and a valid 18-digit ID; under 18 counts as a minor) or by a check whose pdata
 * carries the user's own id as puid (the QY channel's popup verified the identity: an adult). The check answers
 * {code, url, needStop} (the popup: 1 for a minor), {toastContent, allowRecharge} (0 for a minor, and for a user not
 * real-named while realNameRequired) and, for a user not real-named while realNameRequired, {authUrl, isForce}.
 * The share source (/share/source) answers the share of an invite code: its picture, title, text, landing page
 * and type (shareType: 1 picture, 2 web page). Every call it takes is kept in calls, as "<path> <detail>".
 */
package standin;

import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthRoutes {

    public static final String HOST = AccountRoutes.HOST;
    public static final String NOTICE = HOST + "/notice";

    /** Users not real-named are asked to (and may not recharge until then). */
    public static boolean realNameRequired = false;
    /** The real-name page cannot be closed without real-naming. */
    public static boolean forceAuth = false;
    /** type of the share source: 1 the picture, 2 the web page. */
    public static int shareType = 2;
    /** path of the share source's picture (one the server doesn't serve makes the picture fail). */
    public static String shareImg = "/share/img.png";
    /** The calls taken, in order (for tests). */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** uid to adult (true) or minor (false). */
    private static final Map<String, Boolean> realNamed = new HashMap<>();

    private AuthRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/antiindulge/pcheck", new Signed() {
            @Override
            StandInServer.Response answer(StandInServer.Request req, AccountRoutes.User user) {
                String pdata = req.get("pdata");
                calls.add("pcheck " + pdata);
                if (pdata.replace(" ", "").contains("\"puid\":\"" + user.uid + "\"")) {
                    realNamed.put(user.uid, true);
                }
                Boolean adult = realNamed.get(user.uid);
                Map<String, Object> data = new LinkedHashMap<>();
                boolean minor = Boolean.FALSE.equals(adult);
                data.put("code", minor ? 1 : 0);
                data.put("url", minor ? HOST + "/auth/anti" : "");
                data.put("needStop", 0);
                boolean ask = adult == null && realNameRequired;
                data.put("allowRecharge", minor || ask ? 0 : 1);
                data.put("toastContent", minor ? "根据防沉迷规定，未成年人暂不支持充值" : ask ? "请先完成实名认证后再充值" : "");
                if (ask) {
                    data.put("authUrl", HOST + "/auth/realname");
                    data.put("isForce", forceAuth ? 1 : 0);
                }
                return ok(data);
            }
        });
        server.route("/go/sdk/reportDevDuration", new Signed() {
            @Override
            StandInServer.Response answer(StandInServer.Request req, AccountRoutes.User user) {
                calls.add("reportDevDuration " + req.get("uname") + " " + req.get("dev"));
                return ok(new LinkedHashMap<String, Object>());
            }
        });
        server.route("/go/sdk/reportUserDuration", new Signed() {
            @Override
            StandInServer.Response answer(StandInServer.Request req, AccountRoutes.User user) {
                calls.add("reportUserDuration " + req.get("uname") + " " + req.get("type"));
                return ok(new LinkedHashMap<String, Object>());
            }
        });
        server.route("/share/source", new Signed() {
            @Override
            StandInServer.Response answer(StandInServer.Request req, AccountRoutes.User user) {
                calls.add("share " + req.get("invitecode"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("img", HOST + shareImg);
                data.put("title", "一起来玩");
                data.put("desc", "邀请码 " + req.get("invitecode"));
                data.put("landingPageUrl", HOST + "/share/landing?invitecode=" + req.get("invitecode"));
                data.put("type", shareType);
                return ok(data);
            }
        });
        server.route("/share/img.png", AccountRoutes.PICTURE);
        page(server, "/notice", "公告", "<p>欢迎来到游戏！本周活动火热进行中。</p>");
        page(server, "/auth/anti", "防沉迷提示", "<p>您是未成年人，每日游戏时间受限，且暂不支持充值。</p>");
        page(server, "/auth/realname", "实名认证", "<form method='post' action='/auth/realname/submit'>"
                + "<input type='hidden' name='token' value='{token}'/>"
                + "<p>姓名 <input name='name'/></p><p>身份证号 <input name='idcard'/></p>"
                + "<button type='submit'>提交</button></form>");
        server.route("/auth/realname/submit", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request req) {
                synchronized (AuthRoutes.class) {
                    AccountRoutes.User user = AccountRoutes.tokens.get(req.get("token"));
                    String id = req.get("idcard").toUpperCase();
                    String error = user == null ? "登录已失效" : req.get("name").trim().isEmpty() ? "请输入姓名"
                            : birthDate(id) == null ? "身份证号码不正确" : null;
                    calls.add("realname " + (error == null ? id : error));
                    if (error != null) {
                        return html("实名认证", "<p>" + error + "</p><button onclick=\"fee.enClose('1','" + error + "')\">关闭</button>");
                    }
                    Calendar adultSince = Calendar.getInstance();
                    adultSince.add(Calendar.YEAR, -18);
                    realNamed.put(user.uid, !birthDate(id).after(adultSince.getTime()));
                    return html("实名认证", "<p>认证成功</p><script>fee.enClose('0','')</script>");
                }
            }
        });
    }

    /** A signed POST of a signed-in user: an unknown gid, a bad sign or an unknown token is refused. */
    private abstract static class Signed implements StandInServer.Route {
        abstract StandInServer.Response answer(StandInServer.Request req, AccountRoutes.User user);

        @Override
        public StandInServer.Response handle(StandInServer.Request req) {
            if (AccountRoutes.signRefusal(req) != null) {
                return fail("签名错误");
            }
            synchronized (AuthRoutes.class) {
                AccountRoutes.User user = AccountRoutes.tokens.get(req.get("token"));
                if (user == null && !req.path.startsWith("/share/")) {
                    return fail("登录已失效");
                }
                return answer(req, user);
            }
        }
    }

    /** The birth date of an 18-digit resident ID (a real date, the ISO 7064 check character), or null. */
    static Date birthDate(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9X]")) {
            return null;
        }
        int sum = 0;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return "10X98765432".charAt(sum % 11) == id.charAt(17) ? format.parse(id.substring(6, 14)) : null;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static void page(StandInServer server, String path, final String title, final String body) {
        server.route(path, new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request req) {
                return html(title, body.replace("{token}", req.get("token").replaceAll("[^0-9a-zA-Z]", "")));
            }
        });
    }

    private static StandInServer.Response html(String title, String body) {
        return StandInServer.Response.html(StandInServer.page(title, body));
    }

    private static StandInServer.Response ok(Map<String, Object> data) {
        return answer(1, "", data);
    }

    private static StandInServer.Response fail(String msg) {
        return answer(0, msg, new LinkedHashMap<String, Object>());
    }

    private static StandInServer.Response answer(int state, String msg, Map<String, Object> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state);
        map.put("msg", msg);
        map.put("data", data);
        return StandInServer.Response.json(new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(map));
    }
}
