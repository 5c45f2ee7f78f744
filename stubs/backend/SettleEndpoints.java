// Stand-in for the app's backend (the real server can't be had): D0 settlement and face verification.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Each merchant's settlement account (Store.settleAccounts: mercNo, availBalance (withdrawable),
 * curBalance (not yet settled), settleType 1 T1 / 2 D1 / 3 D0).
 */
public final class SettleEndpoints {

    private SettleEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("settle/settleHomePage", SettleEndpoints::settleHomePage);
    }

    /** No parameters. respDetail: SettleHomePageBody {settleHomePageList: [SettleMrchInfo {mercNo, mercName, availBalance, curBalance, settleType}]}. */
    static Result settleHomePage(Store store, JsonObject req, String token) {
        JsonArray list = new JsonArray();
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) {
            JsonObject a = account(store, m.get("mercNo").getAsString());
            JsonObject info = new JsonObject();
            info.add("mercNo", m.get("mercNo"));
            info.add("mercName", m.get("mercName"));
            info.addProperty("availBalance", a == null ? "0.00" : a.get("availBalance").getAsString());
            info.addProperty("curBalance", a == null ? "0.00" : a.get("curBalance").getAsString());
            info.addProperty("settleType", a == null ? "1" : a.get("settleType").getAsString());
            list.add(info);
        }
        JsonObject body = new JsonObject();
        body.add("settleHomePageList", list);
        return Result.ok(body);
    }

    static JsonObject account(Store store, String mercNo) {
        for (JsonElement e : store.settleAccounts) if (mercNo.equals(e.getAsJsonObject().get("mercNo").getAsString())) return e.getAsJsonObject();
        return null;
    }
}
