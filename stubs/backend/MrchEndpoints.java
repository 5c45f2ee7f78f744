// Stand-in for the app's backend (the real server can't be had): the merchant centre (merchant page, star rating, unbinding, WeChat authorisation).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Reads and changes Store.merchants (MrchInfo fields plus the merchant's status, star rating and WeChat
 * authorisation fields). Only the token's user's merchants (HomeEndpoints.merchants) are answered.
 * Day and month amounts are the merchant's paid trades of today and of this month.
 */
public final class MrchEndpoints {

    static final String NO_MERCHANT = "300201";
    /** The code MrchUnbindViewModel shows as "风险商户无法解绑". */
    static final String RISK_MERCHANT = "300280";

    private MrchEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("starMercInfo", MrchEndpoints::starMercInfo);
        endpoints.put("mercUnBind", MrchEndpoints::mercUnBind);
        endpoints.put("wxAuth/getAuthStatus", MrchEndpoints::authStatus);
        endpoints.put("wxAuth/getApplymentResult", MrchEndpoints::applymentResult);
        endpoints.put("wxAuth/getApplyShow", MrchEndpoints::applyShow);
    }

    /** StarMercInfoReqParams {mercNo}. respDetail: StarMercInfo. */
    static Result starMercInfo(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, str(req, "mercNo"));
        if (m == null || !"1".equals(str(m, "starMercFlag"))) return Result.error(NO_MERCHANT, "非星级商户");
        return Result.ok(copy(m, "mercName", "mercNo", "starLevel", "starTotal", "activityBeginTime", "activityEndTime", "introductionInfo", "uparadeInfo"));
    }

    /**
     * MerchantUnBindReqParam {mercNo, remark}. Unbinds the merchant from the user: later reads (mercList, userInfo)
     * no longer show it. A risk merchant (riskMrchFlag "1") is refused.
     */
    static Result mercUnBind(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        JsonObject m = mine(store, token, str(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        if ("1".equals(str(m, "riskMrchFlag"))) return Result.error(RISK_MERCHANT, "风险商户无法解绑");
        m.remove("usrNo");
        m.addProperty("unbindRemark", str(req, "remark"));
        if (str(m, "mercNo").equals(str(user.profile, "merchantCode"))) user.profile.addProperty("merchantCode", "0");
        List<JsonObject> left = HomeEndpoints.merchants(store, user);
        int stores = 0;
        for (JsonObject k : left) for (JsonElement s : store.stores) if (str(k, "mercNo").equals(str(s.getAsJsonObject(), "mercNo"))) stores++;
        user.profile.addProperty("merchantCount", String.valueOf(left.size()));
        user.profile.addProperty("storeCount", String.valueOf(stores));
        user.profile.addProperty("isMercBind", left.isEmpty() ? "0" : "1");
        return Result.ok(new JsonObject());
    }

    /** WXAuthStatusReqParam {mrchNo}. respDetail: WXAuthStatusData {channelCode, wxShopCode, internalShopCode, authorizeStatus, authorizeMsg}. */
    static Result authStatus(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, str(req, "mrchNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject body = copy(m, "channelCode", "wxShopCode", "authorizeStatus", "authorizeMsg");
        body.addProperty("internalShopCode", str(m, "mercNo"));
        return Result.ok(body);
    }

    /** ApplymentResultReqParam {mrchNo}. respDetail: WXAuthData (the applyment status and its QR pictures). */
    static Result applymentResult(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, str(req, "mrchNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject body = copy(m, "wxAuthPicUrl", "link", "wxApplyStatus", "wxApplyStatusMsg", "wxAuthPicUrl2", "applymentStatus", "applymentMsg", "wxSrvPicUrl", "channelCode", "wxShopCode");
        body.addProperty("internalShopCode", str(m, "mercNo"));
        return Result.ok(body);
    }

    /**
     * ApplyShowReqParam {position}. respDetail: ApplyShowRspParam: Store.wxApplyShows' entry for the position with
     * storeList, the stores of the user's merchants not yet authorised; showType "0" when there are none.
     */
    static Result applyShow(Store store, JsonObject req, String token) {
        String position = str(req, "position");
        JsonObject body = new JsonObject();
        for (JsonElement e : store.wxApplyShows) if (e.getAsJsonObject().get("position").getAsString().equals(position)) body = e.getAsJsonObject().deepCopy();
        com.google.gson.JsonArray stores = new com.google.gson.JsonArray();
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) {
            if ("1".equals(str(m, "authorizeStatus"))) continue;
            for (JsonElement s : store.stores) {
                if (!str(m, "mercNo").equals(str(s.getAsJsonObject(), "mercNo"))) continue;
                JsonObject info = copy(m, "crpName", "wxApplyStatus", "applymentStatus", "wxSrvPicUrl", "wxAuthPicUrl", "wxAuthPicUrl2", "applymentMsg");
                info.addProperty("storeName", str(s.getAsJsonObject(), "stoeName"));
                stores.add(info);
            }
        }
        if (stores.size() == 0 || !body.has("showType")) body.addProperty("showType", "0");
        body.addProperty("position", position);
        body.add("storeList", stores);
        return Result.ok(body);
    }

    // ---- helpers ----

    /** The token's user's merchant with this number, or null. */
    private static JsonObject mine(Store store, String token, String mercNo) {
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) if (str(m, "mercNo").equals(mercNo)) return m;
        return null;
    }

    /** The merchant's paid trades on the days starting with [datePrefix], in yuan. */
    static String paid(Store store, JsonObject m, String datePrefix) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : store.trades) {
            JsonObject t = e.getAsJsonObject();
            if (HomeEndpoints.PAID.equals(str(t, "tradeStatus")) && str(m, "mercNo").equals(str(t, "internalShopCode"))
                    && String.valueOf(str(t, "tradeBeginDate")).startsWith(datePrefix)) total = total.add(new BigDecimal(str(t, "tradeAmt")));
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JsonObject copy(JsonObject from, String... names) {
        JsonObject out = new JsonObject();
        for (String n : names) if (from.has(n)) out.add(n, from.get(n).deepCopy());
        return out;
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
