/*
 * Stand-in for the channel SDKs' servers (the HuanJuYou verify call): answers from the tokens the channel
 * stand-ins issue. Also the QY server's record of orders paid through a channel (/order/channel).
 */
package standin;

import com.daldara.game.common.util.Md5;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelRoutes {

    /** The HuanJuYou apps its server knows, appId to serverKey (the pair in assets/qiyu_sdk_channel_key.json). */
    private static final Map<String, String> HJY_SERVER_KEYS = Collections.singletonMap("hjy-demo-1001", "hjy-demo-server-key");
    /** Login tokens the HuanJuYou SDK stand-in issued, token to channel user id. */
    private static final Map<String, String> hjyTokens = Collections.synchronizedMap(new HashMap<String, String>());
    private static final SecureRandom random = new SecureRandom();

    private ChannelRoutes() {
    }

    static void register(StandInServer server) {
        server.route("sdk.user.a.hjygame.com|/game/verify/login", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return hjyVerifyLogin(request);
            }
        });
        server.route("/order/channel", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return channelOrder(request);
            }
        });
    }

    /** The QY server's record of an order paid through a channel: kept with its pay way in QyRoutes.orders, unpaid. */
    private static StandInServer.Response channelOrder(StandInServer.Request req) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 0);
        if (req.get("userToken").isEmpty()) {
            map.put("msg", "登录已失效，请重新登录");
        } else if (req.get("orderNum").isEmpty() || req.get("payWay").isEmpty()) {
            map.put("msg", "订单信息不完整");
        } else {
            Map<String, String> order = new LinkedHashMap<>(req.params);
            order.put("status", "unpaid");
            QyRoutes.orders.add(order);
            map.put("status", 1);
            map.put("msg", "下单成功");
        }
        return StandInServer.Response.json(new Gson().toJson(map));
    }

    /** Issues a login token for a HuanJuYou channel user (the channel SDK stand-in calls this at sign-in). */
    public static String issueHjyToken(String userId) {
        String token = new java.math.BigInteger(128, random).toString(16);
        hjyTokens.put(token, userId);
        return token;
    }

    /** appId, token, sign = md5(appId + serverKey + token): answers the channel user id of the token, else 403. */
    private static StandInServer.Response hjyVerifyLogin(StandInServer.Request req) {
        String appId = req.get("appId");
        String token = req.get("token");
        String serverKey = HJY_SERVER_KEYS.get(appId);
        String userId = hjyTokens.get(token);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 0);
        if (serverKey == null) {
            map.put("msg", "应用不存在");
        } else if (!Md5.MD5(appId + serverKey + token).equalsIgnoreCase(req.get("sign"))) {
            map.put("msg", "签名错误");
        } else if (userId == null) {
            map.put("msg", "token无效");
        } else {
            map.put("status", 1);
            map.put("msg", "验证成功");
            map.put("userId", userId);
            return StandInServer.Response.json(new Gson().toJson(map));
        }
        return new StandInServer.Response(HttpURLConnection.HTTP_FORBIDDEN, "application/json; charset=utf-8",
                new Gson().toJson(map).getBytes(StandardCharsets.UTF_8));
    }
}
