// Stand-in for the app's backend (the real server can't be had): the app shell's endpoints (push registration id,
// WeChat trade-notify settings).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ShellEndpoints {

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("modifyRegId", ShellEndpoints::modifyRegId);
        endpoints.put("wxTradeNotify/query", ShellEndpoints::queryTradeNotify);
        endpoints.put("wxTradeNotify/update", ShellEndpoints::updateTradeNotify);
    }

    /** ModifyRegIdParams {regId}: the device's JPush registration id, kept on the user. */
    static Result modifyRegId(Store store, JsonObject req, String token) {
        String regId = LoginEndpoints.string(req, "regId");
        if (regId == null || regId.isEmpty()) return Result.error(BackendServer.BAD_REQUEST, "regId 不能为空");
        store.userByToken(token).profile.addProperty("regId", regId);
        return Result.ok(new JsonObject());
    }

    /** respDetail: WeChatTradeNotifyQueryRespBody {notifyOnOff, notifyBeginTime, notifyEndTime, mercDetails}. */
    static Result queryTradeNotify(Store store, JsonObject req, String token) {
        return Result.ok(tradeNotify(store, store.userByToken(token)));
    }

    /**
     * WeChatTradeNotifyUpdateReqParam: the fields sent change; mercNo with mercNotifyOnOff switches one merchant.
     * Switching on needs the user bound to the WeChat official account (isWxPubBind "1"), else 200022.
     */
    static Result updateTradeNotify(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        JsonObject settings = tradeNotify(store, user);
        if ("1".equals(LoginEndpoints.string(req, "notifyOnOff")) && !"1".equals(LoginEndpoints.string(user.profile, "isWxPubBind"))) {
            return Result.error("200022", "未绑定公众号");
        }
        for (String key : new String[]{"notifyOnOff", "notifyBeginTime", "notifyEndTime"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) settings.add(key, req.get(key));
        }
        String mercNo = LoginEndpoints.string(req, "mercNo");
        if (mercNo != null) {
            JsonObject merchant = null;
            for (JsonElement e : settings.getAsJsonArray("mercDetails")) {
                if (mercNo.equals(LoginEndpoints.string(e.getAsJsonObject(), "mercNo"))) merchant = e.getAsJsonObject();
            }
            if (merchant == null) return Result.error(BackendServer.BAD_REQUEST, "商户不存在");
            merchant.add("mercNotifyOnOff", req.get("mercNotifyOnOff"));
        }
        return Result.ok(settings);
    }

    /** The user's settings, made on first use: on if bound to the official account, all day, every merchant on. */
    private static JsonObject tradeNotify(Store store, Store.User user) {
        JsonObject settings = store.tradeNotify.get(user.usrNo);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("notifyOnOff", "1".equals(LoginEndpoints.string(user.profile, "isWxPubBind")) ? "1" : "0");
            settings.addProperty("notifyBeginTime", "00:00");
            settings.addProperty("notifyEndTime", "23:59");
            JsonArray merchants = new JsonArray();
            for (JsonElement e : store.merchants) {
                JsonObject m = e.getAsJsonObject();
                if (!user.usrNo.equals(LoginEndpoints.string(m, "usrNo"))) continue;
                JsonObject item = new JsonObject();
                item.add("mercNo", m.get("mercNo"));
                item.add("mercName", m.get("mercName"));
                item.addProperty("mercNotifyOnOff", "1");
                merchants.add(item);
            }
            settings.add("mercDetails", merchants);
            store.tradeNotify.put(user.usrNo, settings);
        }
        return settings;
    }
}
