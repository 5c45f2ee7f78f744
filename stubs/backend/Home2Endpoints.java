// Stand-in for the app's backend (the real server can't be had): the home widgets' statistics and the forced password change.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The boss home page's subsidy and device figures, computed from the Store; and users whose profile
 * has "pwdState" (300270 password expired, 300271 not changed for long): their user-info query after
 * login is answered with that code until they change the password.
 */
public final class Home2Endpoints {

    private Home2Endpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("v3/statistics/subsidy", Home2Endpoints::subsidy);
        endpoints.put("v3/statistics/equipment", Home2Endpoints::equipment);
        Handler userInfo = endpoints.get("userInfo");
        endpoints.put("userInfo", (store, req, token) -> {
            String state = str(store.userByToken(token).profile, "pwdState");
            return state == null ? userInfo.handle(store, req, token)
                    : Result.error(state, "300270".equals(state) ? "登录密码已过期，请修改" : "长时间未修改密码，请重新设置密码");
        });
        Handler modifyPassword = endpoints.get("modifyPassword");
        endpoints.put("modifyPassword", (store, req, token) -> {
            Store.User user = store.userByToken(token);
            Result result = modifyPassword.handle(store, req, token);
            if (result.isSuccess()) user.profile.remove("pwdState");
            return result;
        });
    }

    /** No parameters. respDetail: HomeSubsidyRespBody {usedAmt}, the subsidy quota used by the user's merchants. */
    static Result subsidy(Store store, JsonObject req, String token) {
        Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        BigDecimal used = BigDecimal.ZERO;
        for (JsonElement e : store.subsidyQuotas) {
            JsonObject q = e.getAsJsonObject();
            if (mine.contains(str(q, "mercNo")) && str(q, "limitQuotaUse") != null) used = used.add(new BigDecimal(str(q, "limitQuotaUse")));
        }
        JsonObject body = new JsonObject();
        body.addProperty("usedAmt", used.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        return Result.ok(body);
    }

    /** No parameters. respDetail: HomeDeviceRespBody {equipCount}, the devices in the stores of the user's merchants. */
    static Result equipment(Store store, JsonObject req, String token) {
        Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        Set<String> stores = new HashSet<>();
        for (JsonElement e : store.stores) if (mine.contains(str(e.getAsJsonObject(), "mercNo"))) stores.add(str(e.getAsJsonObject(), "stoeNo"));
        int count = 0;
        for (JsonElement e : store.devices) if (stores.contains(str(e.getAsJsonObject(), "stoeNo"))) count++;
        JsonObject body = new JsonObject();
        body.addProperty("equipCount", String.valueOf(count));
        return Result.ok(body);
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
