// Stand-in for the app's backend (the real server can't be had): the home screen's endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What the home screen asks first after login, answered from the Store: adverts, messages, the
 * user's merchants and stores, and the trades (statistics and water list computed from them).
 * A trade counts as paid with tradeStatus "2", the status the home water list keeps.
 */
public final class HomeEndpoints {

    static final String PAID = "2";

    private HomeEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("adsCenter/adsList", HomeEndpoints::adsList);
        endpoints.put("msgCenter/msgList", HomeEndpoints::msgList);
        endpoints.put("mercList", HomeEndpoints::mercList);
        endpoints.put("mercJurisdiction", HomeEndpoints::mercJurisdiction);
        endpoints.put("v3/statistics/summary", HomeEndpoints::summary);
        endpoints.put("v3/statistics/waterReport", HomeEndpoints::waterReport);
        endpoints.put("v3/trade/waterList", HomeEndpoints::waterList);
        endpoints.put("v3/appConfig/shopkeeper/status", HomeEndpoints::shopkeeperStatus);
        endpoints.put("v3/storeList", HomeEndpoints::storeList);
    }

    /** AdsListReqParam {adsPattern, adsPosition, page, pageSize}. respDetail: AdsList {totalCount, adsList, page, pageSize, adsPattern, adsPosition}. */
    static Result adsList(Store store, JsonObject req, String token) {
        List<JsonObject> ads = select(store.adverts, a -> same(a, req, "adsPattern") && same(a, req, "adsPosition"));
        JsonObject body = new JsonObject();
        body.addProperty("totalCount", String.valueOf(ads.size()));
        JsonArray list = page(ads, req.get("page"), req.get("pageSize"));
        // The seed's image names are files the stand-in serves at its own address (/files/, UpdateEndpoints).
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            for (String key : new String[]{"adsImgUrl", "adsImgTwoUrl"}) if (a.has(key)) a.addProperty(key, store.filesUrl + str(a, key));
        }
        body.add("adsList", list);
        body.add("page", req.get("page"));
        body.add("pageSize", req.get("pageSize"));
        body.add("adsPattern", req.get("adsPattern"));
        body.add("adsPosition", req.get("adsPosition"));
        return Result.ok(body);
    }

    /**
     * MessageListReqParam {tempCode (codes or their categories), page, pageSize, ...}. respDetail: MessageListRespBody {msgList,
     * page, pageSize, totalCount, isReadedCount (the unread count)}. The user's messages, newest first.
     */
    static Result msgList(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        Set<String> codes = strings(req, "tempCode");
        List<JsonObject> msgs = select(store.messages, m -> usrNo.equals(str(m, "usrNo")) && (codes == null || codes.isEmpty() || codes.stream().anyMatch(c -> String.valueOf(str(m, "msgCode")).startsWith(c))));
        msgs.sort(Comparator.comparing((JsonObject m) -> String.valueOf(str(m, "creTime"))).reversed());
        long unread = msgs.stream().filter(m -> !"1".equals(str(m, "isReaded"))).count();
        JsonObject body = new JsonObject();
        body.add("msgList", page(msgs, req.get("page"), req.get("pageSize")));
        body.addProperty("page", str(req, "page"));
        body.addProperty("pageSize", str(req, "pageSize"));
        body.addProperty("totalCount", msgs.size());
        body.addProperty("isReadedCount", String.valueOf(unread));
        return Result.ok(body);
    }

    /** MrchListParams {mercBelong, flag}. respDetail: MrchListBody {totalCount, mercInfoList: [MrchInfo]}. */
    static Result mercList(Store store, JsonObject req, String token) {
        List<JsonObject> mercs = merchants(store, store.userByToken(token));
        JsonObject body = new JsonObject();
        body.addProperty("totalCount", String.valueOf(mercs.size()));
        body.add("mercInfoList", page(mercs, null, null));
        return Result.ok(body);
    }

    /** MrchJurisdictionParams {mercSource}. respDetail: MrchJurisdictionBody {denyList}, from settings.denyLists[usrNo][mercSource]. */
    static Result mercJurisdiction(Store store, JsonObject req, String token) {
        JsonElement deny = new JsonArray();
        JsonElement lists = store.settings.get("denyLists");
        JsonElement mine = lists == null ? null : lists.getAsJsonObject().get(store.userByToken(token).usrNo);
        String source = str(req, "mercSource");
        if (mine != null && source != null && mine.getAsJsonObject().has(source)) deny = mine.getAsJsonObject().get(source).deepCopy();
        JsonObject body = new JsonObject();
        body.add("denyList", deny);
        return Result.ok(body);
    }

    /**
     * HomeAmt {tradeDate yyyyMMdd}. respDetail: HomeAmtRespBody {businessAmt, tradeNum, tradeDate,
     * customerNum, beforeDate, nextDate}: the paid trades of that day; nextDate "" for today (the app
     * then hides the next-day switch).
     */
    static Result summary(Store store, JsonObject req, String token) {
        String asked = str(req, "tradeDate");
        LocalDate day = asked == null || asked.isEmpty() ? LocalDate.now()
                : LocalDate.parse(asked.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
        List<JsonObject> paid = select(store.trades, mine(store, token).and(t -> PAID.equals(str(t, "tradeStatus"))
                && String.valueOf(str(t, "tradeBeginDate")).startsWith(day.toString())));
        Set<String> customers = new HashSet<>();
        for (JsonObject t : paid) if (str(t, "customerName") != null) customers.add(str(t, "customerName"));
        JsonObject body = new JsonObject();
        body.addProperty("businessAmt", sum(paid));
        body.addProperty("tradeNum", String.valueOf(paid.size()));
        body.addProperty("tradeDate", day.format(DateTimeFormatter.BASIC_ISO_DATE));
        body.addProperty("customerNum", String.valueOf(customers.size()));
        body.addProperty("beforeDate", day.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        body.addProperty("nextDate", day.isBefore(LocalDate.now()) ? day.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) : "");
        return Result.ok(body);
    }

    /** No parameters. respDetail: [HomeReportList {date yyyy-MM-dd, turnover}], the last seven days' paid trades, newest first. */
    static Result waterReport(Store store, JsonObject req, String token) {
        Predicate<JsonObject> mine = mine(store, token).and(t -> PAID.equals(str(t, "tradeStatus")));
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            String day = LocalDate.now().minusDays(i).toString();
            JsonObject report = new JsonObject();
            report.addProperty("date", day);
            report.addProperty("turnover", sum(select(store.trades, mine.and(t -> String.valueOf(str(t, "tradeBeginDate")).startsWith(day)))));
            days.add(report);
        }
        return Result.ok(days);
    }

    /**
     * HomeWaterListReqParam {internalShopCode, tradeStatus, tradeType, tradeWay (lists),
     * tradeCreateBeginDate, tradeCreateEndDate (yyyy-MM-dd HH:mm), currentPage, pageSize}.
     * respDetail: HomeWaterListRespParam {totalNum, list: [HomeWaterList]}, newest first.
     */
    static Result waterList(Store store, JsonObject req, String token) {
        Predicate<JsonObject> match = mine(store, token);
        for (String field : new String[]{"internalShopCode", "tradeStatus", "tradeType", "tradeWay"}) {
            Set<String> wanted = strings(req, field);
            if (wanted != null && !wanted.isEmpty()) match = match.and(t -> wanted.contains(str(t, field)));
        }
        String begin = str(req, "tradeCreateBeginDate");
        String end = str(req, "tradeCreateEndDate");
        match = match.and(t -> {
            String at = String.valueOf(str(t, "tradeBeginDate"));
            String minute = at.length() > 16 ? at.substring(0, 16) : at;
            return (begin == null || minute.compareTo(begin) >= 0) && (end == null || minute.compareTo(end) <= 0);
        });
        List<JsonObject> trades = select(store.trades, match);
        trades.sort(Comparator.comparing((JsonObject t) -> String.valueOf(str(t, "tradeBeginDate"))).reversed());
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", String.valueOf(trades.size()));
        body.add("list", page(trades, req.get("currentPage"), req.get("pageSize")));
        return Result.ok(body);
    }

    /** No parameters (sent without token). respDetail: HzgStatusRespParam {registerStatus, unpaid}, from settings.shopkeeper. */
    static Result shopkeeperStatus(Store store, JsonObject req, String token) {
        JsonElement status = store.settings.get("shopkeeper");
        return Result.ok(status == null ? new JsonObject() : status.deepCopy());
    }

    /**
     * The debit-status call (queryDebitStatus posts to v3/storeList). DebitStatusReqParam {currentPage,
     * pageSize, register, appConfigId}. respDetail: DebitStatusRespParam {bindStoreTotal, bindStores:
     * [BindStoresInfo {ShopCode, ShopName, internalShopCode, storeName}]}: the stores of the user's merchants.
     */
    static Result storeList(Store store, JsonObject req, String token) {
        Set<String> mercNos = mercNos(store, store.userByToken(token));
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject s : select(store.stores, s -> mercNos.contains(str(s, "mercNo")))) {
            JsonObject info = new JsonObject();
            info.addProperty("ShopCode", str(s, "stoeNo"));
            info.addProperty("ShopName", str(s, "stoeName"));
            info.addProperty("internalShopCode", str(s, "mercNo"));
            info.addProperty("storeName", str(s, "stoeName"));
            stores.add(info);
        }
        JsonObject body = new JsonObject();
        body.addProperty("bindStoreTotal", String.valueOf(stores.size()));
        body.add("bindStores", page(stores, req.get("currentPage"), req.get("pageSize")));
        return Result.ok(body);
    }

    // ---- helpers ----

    /** The user's merchants: those bound to the user's usrNo or named by the user's merchantCode. */
    static List<JsonObject> merchants(Store store, Store.User user) {
        String code = str(user.profile, "merchantCode");
        return select(store.merchants, m -> user.usrNo.equals(str(m, "usrNo")) || (code != null && code.equals(str(m, "mercNo"))));
    }

    static Set<String> mercNos(Store store, Store.User user) {
        Set<String> nos = new HashSet<>();
        for (JsonObject m : merchants(store, user)) nos.add(str(m, "mercNo"));
        return nos;
    }

    /** Trades of the token's user's merchants. */
    private static Predicate<JsonObject> mine(Store store, String token) {
        Set<String> nos = mercNos(store, store.userByToken(token));
        return t -> nos.contains(str(t, "internalShopCode"));
    }

    private static List<JsonObject> select(JsonArray all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** One page (numbered from 1) as copies; no page or size given means all. */
    private static JsonArray page(List<JsonObject> items, JsonElement page, JsonElement size) {
        int p = number(page, 1);
        int n = number(size, Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        long from = (long) (Math.max(p, 1) - 1) * n;
        for (long i = from; i < items.size() && i < from + n; i++) out.add(items.get((int) i).deepCopy());
        return out;
    }

    private static int number(JsonElement e, int otherwise) {
        try {
            return e == null || e.isJsonNull() ? otherwise : Integer.parseInt(e.getAsString());
        } catch (NumberFormatException ex) {
            return otherwise;
        }
    }

    private static String sum(List<JsonObject> trades) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject t : trades) if (str(t, "tradeAmt") != null) total = total.add(new BigDecimal(str(t, "tradeAmt")));
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** True when the request leaves the field out or the item has no such field or the same value. */
    private static boolean same(JsonObject item, JsonObject req, String field) {
        String wanted = str(req, field);
        return wanted == null || !item.has(field) || wanted.equals(str(item, field));
    }

    /** A list of strings in the request, or null when absent. */
    private static Set<String> strings(JsonObject req, String field) {
        JsonElement e = req.get(field);
        if (e == null || !e.isJsonArray()) return null;
        Set<String> out = new HashSet<>();
        for (JsonElement v : e.getAsJsonArray()) out.add(v.getAsString());
        return out;
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
