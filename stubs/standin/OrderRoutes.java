/*
 * Stand-in for the BelvaZo order and pay servers: orders, pay ways, coupons and wallets in memory; pay ends unpaid.
 * Every POST is checked against the sign of the common parameters (as AccountRoutes checks it) and the signed-in
 * user's token. Orders are made at /order/create (its sdata packed as the SDK's ZipUtil unpacks it: gzip, then
 * Base64); channel pays hand out an Alipay trade (Base64 order string) or a WeChat H5 page and uuid, and no channel
 * ever reports paid. A wallet pay is paid when the balance covers the order (balances start at 0). Only test code
 * may credit a wallet. The H5 pay page (/h5/pay) calls the app's "fee" bridge.
 */
package standin;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class OrderRoutes {

    public static final String HOST = "http://pay.gamesdk.example";

    /** appPay of every order answer: 1 the native cashier, 0 the H5 pay page. */
    public static int appPay = 1;
    /** Pay switches (1 on) of the pay-ways answer: alipay, wechat, wallet, huabei, labor. */
    private static final Map<String, Integer> payWays = new LinkedHashMap<>();
    /** The manual top-up text of the pay-ways answer. */
    private static final String LABOR_TIPS = "人工充值请联系客服\\n工作时间 9:00-21:00";

    static {
        for (String way : new String[]{"alipay", "wechat", "wallet", "huabei", "labor"}) {
            payWays.put(way, 1);
        }
    }

    static final class Order {
        String moid;
        String uid;
        double money;
        boolean paid;
    }

    static final class Coupon {
        String code;
        String name;
        double amount;
        double minAmount;
        long etime;
    }

    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> wxPays = new HashMap<>();
    private static final Map<String, Double> balances = new HashMap<>();
    private static final Map<String, List<Coupon>> coupons = new HashMap<>();
    private static int nextId = 1;

    private OrderRoutes() {
    }

    /** Adds to a user's wallet (for tests). */
    public static synchronized void credit(String uid, double amount) {
        balances.put(uid, balance(uid) + amount);
    }

    /** Gives a user a coupon, valid for the given days (for tests). */
    public static synchronized void addCoupon(String uid, String code, String name, double amount, double minAmount, int days) {
        Coupon coupon = new Coupon();
        coupon.code = code;
        coupon.name = name;
        coupon.amount = amount;
        coupon.minAmount = minAmount;
        coupon.etime = System.currentTimeMillis() + days * 86400000L;
        coupons.computeIfAbsent(uid, k -> new ArrayList<>()).add(coupon);
    }

    static void register(StandInServer server) {
        api(server, "/order/create", OrderRoutes::create);
        api(server, "/pay/pways", OrderRoutes::pways);
        api(server, "/pay/coupons", OrderRoutes::coupons);
        api(server, "/pay/wallet", OrderRoutes::wallet);
        api(server, "/pay/wallet_pay", OrderRoutes::walletPay);
        api(server, "/pay/channel", OrderRoutes::channelPay);
        api(server, "/pay/check", OrderRoutes::check);
        server.route("/h5/pay", OrderRoutes::h5Pay);
        server.route("/wx/h5", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return page("微信支付", "<p>微信支付单 " + StandInServer.esc(request.get("uuid")) + "：请在微信中完成支付（演示环境不会扣款）。</p>");
            }
        });
    }

    /** A signed POST of a signed-in user: an unknown gid, a bad sign or a token not of that uid is refused. */
    private static void api(StandInServer server, String path, final StandInServer.Route route) {
        server.route(path, new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                String refusal = AccountRoutes.signRefusal(request);
                if (refusal != null) {
                    return answer(0, refusal, null);
                }
                synchronized (AccountRoutes.class) {
                    AccountRoutes.User user = AccountRoutes.tokens.get(request.get("token"));
                    if (user == null || !user.uid.equals(request.get("uid"))) {
                        return answer(0, "请先登录", null);
                    }
                }
                synchronized (OrderRoutes.class) {
                    return route.handle(request);
                }
            }
        });
    }

    /* ---------------- API ---------------- */

    private static StandInServer.Response create(StandInServer.Request req) throws Exception {
        double money = parse(req.get("dmoney"));
        if (!(money > 0)) {
            return answer(0, "订单金额错误", null);
        }
        Order order = new Order();
        order.moid = "M" + (System.currentTimeMillis() / 1000) + String.format(Locale.ROOT, "%04d", nextId++);
        order.uid = req.get("uid");
        order.money = money;
        orders.put(order.moid, order);
        Map<String, Object> sdata = new LinkedHashMap<>();
        sdata.put("code", 0);
        sdata.put("pay", HOST + "/h5/pay");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("moid", order.moid);
        data.put("appPay", appPay);
        data.put("pway", "");
        data.put("sdata", zip(toJson(sdata)));
        data.put("pon", 1);
        data.put("psapi", HOST + "/pay/check");
        return answer(1, "下单成功", data);
    }

    private static StandInServer.Response pways(StandInServer.Request req) {
        if (ownOrder(req) == null) {
            return answer(0, "订单不存在", null);
        }
        Map<String, Object> tips = new LinkedHashMap<>();
        tips.put("labor", LABOR_TIPS);
        Map<String, Object> promote = new LinkedHashMap<>();
        promote.put("alipay", "支付宝快捷支付");
        promote.put("huabei", "花呗分期");
        promote.put("wechat", "微信安全支付");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pways", payWays);
        data.put("pwaysTips", tips);
        data.put("promoteTips", promote);
        return answer(1, "", data);
    }

    /** The user's coupons; available: not expired, and the order reaches its minimum. */
    private static StandInServer.Response coupons(StandInServer.Request req) {
        Order order = ownOrder(req);
        if (order == null) {
            return answer(0, "订单不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon coupon : coupons.getOrDefault(order.uid, new ArrayList<Coupon>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", coupon.code);
            item.put("name", coupon.name);
            item.put("amount", coupon.amount);
            item.put("minAmount", coupon.minAmount);
            item.put("etime", coupon.etime);
            item.put("available", usable(coupon, order) ? 1 : 0);
            list.add(item);
        }
        return answer(1, "", list);
    }

    private static StandInServer.Response wallet(StandInServer.Request req) {
        Order order = ownOrder(req);
        if (order == null) {
            return answer(0, "订单不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ub", balance(order.uid));
        data.put("up", 0);
        return answer(1, "", data);
    }

    private static StandInServer.Response walletPay(StandInServer.Request req) {
        Order order = ownOrder(req);
        if (order == null) {
            return answer(0, "订单不存在", null);
        }
        if (order.paid) {
            return answer(0, "订单已支付", null);
        }
        if (balance(order.uid) < order.money) {
            return answer(0, "钱包余额不足", null);
        }
        balances.put(order.uid, balance(order.uid) - order.money);
        order.paid = true;
        return answer(1, "支付成功", null);
    }

    /** An Alipay trade (Base64 order string, Huabei as instalments) or a WeChat H5 page and uuid; never paid. */
    private static StandInServer.Response channelPay(StandInServer.Request req) {
        Order order = ownOrder(req);
        if (order == null) {
            return answer(0, "订单不存在", null);
        }
        double amount = order.money;
        String code = req.get("code");
        if (!code.isEmpty()) {
            Coupon coupon = null;
            for (Coupon c : coupons.getOrDefault(order.uid, new ArrayList<Coupon>())) {
                if (c.code.equals(code) && usable(c, order)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return answer(0, "代金券不可用", null);
            }
            amount = Math.max(0.01, amount - coupon.amount);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if ("alipay".equals(req.get("dpt"))) {
            data.put("trade", aliTrade(order, amount, "1".equals(req.get("huabei"))));
        } else if ("wxpay".equals(req.get("dpt"))) {
            String uuid = "W" + order.moid + String.format(Locale.ROOT, "%04d", nextId++);
            wxPays.put(uuid, order.moid);
            data.put("trade", wxPage(uuid, amount));
            data.put("uuid", uuid);
        } else {
            return answer(0, "不支持的支付方式", null);
        }
        return answer(1, "", data);
    }

    private static StandInServer.Response check(StandInServer.Request req) {
        Order order = orderOf(req.get("moid"));
        if (order == null || !order.uid.equals(req.get("uid"))) {
            return answer(0, "订单不存在", null);
        }
        return order.paid ? answer(1, "已支付", null) : answer(0, "未支付", null);
    }

    /** The H5 pay page of an order: Alipay and WeChat through the app's fee bridge; back and close end the page. */
    private static StandInServer.Response h5Pay(StandInServer.Request req) {
        synchronized (OrderRoutes.class) {
            Order order = orders.get(req.get("moid"));
            AccountRoutes.User user;
            synchronized (AccountRoutes.class) {
                user = AccountRoutes.tokens.get(req.get("token"));
            }
            if (order == null || user == null || !user.uid.equals(order.uid)) {
                return page("支付", "<p>订单不存在或未登录。</p><button onclick=\"fee.closePay('0')\">返回游戏</button>");
            }
            String money = String.format(Locale.ROOT, "%.2f", order.money);
            String ali = aliTrade(order, order.money, false);
            String uuid = "W" + order.moid + String.format(Locale.ROOT, "%04d", nextId++);
            wxPays.put(uuid, order.moid);
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("trade", wxPage(uuid, order.money));
            wx.put("uuid", uuid);
            String flag = order.paid ? "1" : "0";
            return page("支付", "<p>订单 " + StandInServer.esc(order.moid) + "</p><p>金额：¥" + money + "</p>"
                    + "<button onclick=\"fee.enAli('" + ali + "')\">支付宝支付</button>"
                    + "<button onclick=\"fee.enWX(JSON.stringify(wx))\">微信支付</button>"
                    + "<button onclick=\"fee.checkWX()\">已完成微信支付</button>"
                    + "<button onclick=\"back()\">返回游戏</button>"
                    + "<script>var wx = " + toJson(wx) + "; function back(){fee.closePay('" + flag + "');}</script>");
        }
    }

    /* ---------------- helpers ---------------- */

    private static Order ownOrder(StandInServer.Request req) {
        Order order = orders.get(req.get("moid"));
        return order != null && order.uid.equals(req.get("uid")) ? order : null;
    }

    private static Order orderOf(String id) {
        Order order = orders.get(id);
        return order != null || !wxPays.containsKey(id) ? order : orders.get(wxPays.get(id));
    }

    private static boolean usable(Coupon coupon, Order order) {
        return coupon.etime > System.currentTimeMillis() && order.money >= coupon.minAmount;
    }

    private static double balance(String uid) {
        Double balance = balances.get(uid);
        return balance == null ? 0 : balance;
    }

    /** The Alipay order string (Huabei as 3 instalments), Base64. */
    private static String aliTrade(Order order, double amount, boolean huabei) {
        String trade = "out_trade_no=" + order.moid + "&total_amount=" + String.format(Locale.ROOT, "%.2f", amount)
                + "&subject=" + order.moid + (huabei ? "&hb_fq_num=3" : "");
        return Base64.getEncoder().encodeToString(trade.getBytes(StandardCharsets.UTF_8));
    }

    private static String wxPage(String uuid, double amount) {
        return HOST + "/wx/h5?uuid=" + uuid + "&amount=" + String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** gzip, then Base64: what ZipUtil.sqUnZip unpacks. */
    static String zip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static StandInServer.Response page(String title, String body) {
        return StandInServer.Response.html(StandInServer.page(title, body));
    }

    private static String toJson(Object value) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
    }

    private static StandInServer.Response answer(int state, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state);
        map.put("msg", msg);
        map.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return StandInServer.Response.json(toJson(map));
    }
}
