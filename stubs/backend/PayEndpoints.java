// Stand-in for the app's backend (the real server can't be had): payments, refunds, transactions and bills.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The payment QR codes (Store.qrCodes: one per store, with its equipCsn, elecCodeUrl and fixed
 * amount), the customer-code payment (scanPay, tradeStatus) and the trades as the app's TradeDetail
 * reads them, built from the Store's trades (water list shape): payNo is the tradeWaterId,
 * outTransactionId the orderCode (else the tradeWaterId), canRefundAmt what refunds have left.
 */
public final class PayEndpoints {

    static final String NO_REFUND_PERMISSION = "300252";
    static final String TRADE_NOT_FOUND = "300201";
    static final String REFUND_OVER_AMOUNT = "300253";
    static final String BAD_PASSWORD = "300254";
    static final String BAD_AUTH_CODE = "300301";

    private PayEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("device/queryOperatorElecCode", PayEndpoints::elecCode);
        endpoints.put("v3/device/queryQrAmount", PayEndpoints::qrAmount);
        endpoints.put("v3/device/modifyAmt", PayEndpoints::modifyAmt);
        endpoints.put("v3/storeQrPic", PayEndpoints::storeQrPic);
        endpoints.put("scanPay", PayEndpoints::scanPay);
        endpoints.put("tradeStatus", PayEndpoints::tradeStatus);
        endpoints.put("tradeDetail", PayEndpoints::tradeDetail);
        endpoints.put("v3/trade/waterDetail", PayEndpoints::waterDetail);
        endpoints.put("refund", PayEndpoints::refund);
        endpoints.put("customer/save", PayEndpoints::saveCustomer);
    }

    /** QueryElecCodeParams {mercNo, stoeNo}. respDetail: QueryElecCodeBody {elecCodeUrl, equipCsn}; no store given: the merchant's first code. */
    static Result elecCode(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo"), stoeNo = str(req, "stoeNo");
        if (!HomeEndpoints.mercNos(store, store.userByToken(token)).contains(mercNo)) return Result.error(TRADE_NOT_FOUND, "商户不存在");
        for (JsonElement e : store.qrCodes) {
            JsonObject q = e.getAsJsonObject();
            if (mercNo.equals(str(q, "mercNo")) && (stoeNo == null || stoeNo.equals(str(q, "stoeNo")))) {
                JsonObject body = new JsonObject();
                body.addProperty("elecCodeUrl", str(q, "elecCodeUrl"));
                body.addProperty("equipCsn", str(q, "equipCsn"));
                return Result.ok(body);
            }
        }
        return Result.ok(new JsonObject());
    }

    /** IMrchSetTokenAmountParams {equipCsn, categoryScene}. respDetail: IMrchSetTokenAmountBody {fixedAmt, categoryName}. */
    static Result qrAmount(Store store, JsonObject req, String token) {
        JsonObject q = qrCode(store, str(req, "equipCsn"));
        if (q == null) return Result.error(TRADE_NOT_FOUND, "设备不存在");
        JsonObject body = new JsonObject();
        body.addProperty("fixedAmt", str(q, "fixedAmt") == null ? "0" : str(q, "fixedAmt"));
        body.addProperty("categoryName", "收款码");
        return Result.ok(body);
    }

    /** IMrchSetTokenAmountParams {equipCsn, categoryScene, fixedAmount}: the code's fixed amount ("0" clears it). */
    static Result modifyAmt(Store store, JsonObject req, String token) {
        JsonObject q = qrCode(store, str(req, "equipCsn"));
        if (q == null) return Result.error(TRADE_NOT_FOUND, "设备不存在");
        String amount = str(req, "fixedAmount");
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (RuntimeException e) {
            return Result.error(BackendServer.BAD_REQUEST, "请输入正确的金额");
        }
        if (value.signum() < 0) return Result.error(BackendServer.BAD_REQUEST, "请输入正确的金额");
        q.addProperty("fixedAmt", value.signum() == 0 ? "0" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        return qrAmount(store, req, token);
    }

    /** StoreQrPicReqParam {mercNo} (the app sends the store id). respDetail: StoreQrPicRespParam {qrPicUrl}. */
    static Result storeQrPic(Store store, JsonObject req, String token) {
        String no = str(req, "mercNo");
        for (JsonElement e : store.qrCodes) {
            JsonObject q = e.getAsJsonObject();
            if (no == null || no.equals(str(q, "stoeNo")) || no.equals(str(q, "mercNo"))) {
                JsonObject body = new JsonObject();
                body.addProperty("qrPicUrl", str(q, "elecCodeUrl"));
                return Result.ok(body);
            }
        }
        return Result.error(TRADE_NOT_FOUND, "门店不存在");
    }

    /**
     * ScanPayParams {mercNo, outOrderNo, amount, authCode, body}. A new trade, processing until its
     * status is asked (the customer's wallet confirms). respDetail: TradeDetail.
     */
    static Result scanPay(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo"), code = str(req, "authCode");
        JsonObject merc = null;
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) if (m.get("mercNo").getAsString().equals(mercNo)) merc = m;
        if (merc == null) return Result.error(TRADE_NOT_FOUND, "商户不存在");
        if (code == null || !code.matches("\\d{16,24}")) return Result.error(BAD_AUTH_CODE, "付款码无效，请顾客刷新付款码");
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(req, "amount")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return Result.error(BackendServer.BAD_REQUEST, "金额格式错误");
        }
        if (amount.signum() <= 0) return Result.error(BackendServer.BAD_REQUEST, "金额格式错误");
        String way = code.startsWith("62") ? "YL" : code.startsWith("1") ? "WX" : "ALI";
        JsonObject t = new JsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        t.addProperty("tradeWaterId", "W" + System.currentTimeMillis());
        t.addProperty("orderCode", str(req, "outOrderNo"));
        t.addProperty("tradeStatus", "0");
        t.addProperty("tradeType", "1");
        t.addProperty("tradeTypeDesc", "消费");
        t.addProperty("tradeWay", way);
        t.addProperty("tradeAmt", amount.toPlainString());
        t.addProperty("authCode", code);
        t.addProperty("internalShopCode", mercNo);
        t.addProperty("mercName", str(merc, "mercName"));
        t.addProperty("tradeBeginDate", now);
        t.addProperty("tradeEndDate", now);
        store.trades.add(t);
        return Result.ok(detail(t));
    }

    /** TradeStatusParams {payNo, outOrderNo}. A processing trade completes when asked. respDetail: TradeDetail. */
    static Result tradeStatus(Store store, JsonObject req, String token) {
        JsonObject t = find(store, token, str(req, "payNo"), str(req, "outOrderNo"));
        if (t == null) return Result.error(TRADE_NOT_FOUND, "交易不存在");
        if ("0".equals(str(t, "tradeStatus"))) t.addProperty("tradeStatus", HomeEndpoints.PAID);
        return Result.ok(detail(t));
    }

    /** TradeDetailParams {payNo, outTransactionId, checkRefundPerm}. respDetail: TradeDetail. */
    static Result tradeDetail(Store store, JsonObject req, String token) {
        JsonObject t = find(store, token, str(req, "payNo"), str(req, "outTransactionId"));
        if (t == null) return Result.error(TRADE_NOT_FOUND, "交易不存在");
        if ("1".equals(str(req, "checkRefundPerm")) && !refundable(store, token)) return Result.error(NO_REFUND_PERMISSION, "无权限退货");
        return Result.ok(detail(t));
    }

    /** WaterDetailReqParam {tradeWaterId, channelWaterId, checkRefundPerm}. respDetail: WaterDetail (the trade with channelWaterId and canRefundAmt). */
    static Result waterDetail(Store store, JsonObject req, String token) {
        JsonObject t = find(store, token, str(req, "tradeWaterId"), str(req, "channelWaterId"));
        if (t == null) return Result.error(TRADE_NOT_FOUND, "交易不存在");
        if ("1".equals(str(req, "checkRefundPerm")) && !refundable(store, token)) return Result.error(NO_REFUND_PERMISSION, "无权限退货");
        JsonObject body = t.deepCopy();
        body.remove("refundInfoList");
        body.addProperty("channelWaterId", orderNo(t));
        body.addProperty("canRefundAmt", canRefund(t).toPlainString());
        return Result.ok(body);
    }

    /**
     * TransRefundParams {outTransactionId, payNo, password (as the login sends it), refundAmt}.
     * Refused above the refundable amount; a refund lowers it. respDetail: none.
     */
    static Result refund(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        JsonObject t = find(store, token, str(req, "payNo"), str(req, "outTransactionId"));
        if (t == null) return Result.error(TRADE_NOT_FOUND, "交易不存在");
        if (!refundable(store, token)) return Result.error(NO_REFUND_PERMISSION, "无权限退货");
        if (!Store.passwordMatches(user, str(req, "password"))) return Result.error(BAD_PASSWORD, "登录密码错误");
        BigDecimal amt;
        try {
            amt = new BigDecimal(str(req, "refundAmt")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return Result.error(BackendServer.BAD_REQUEST, "退款金额格式错误");
        }
        if (amt.signum() <= 0 || amt.compareTo(canRefund(t)) > 0) return Result.error(REFUND_OVER_AMOUNT, "退款金额超过可退金额");
        JsonArray refunds = t.has("refundInfoList") ? t.getAsJsonArray("refundInfoList") : new JsonArray();
        JsonObject r = new JsonObject();
        r.addProperty("refundNo", "R" + System.currentTimeMillis());
        r.addProperty("refundType", amt.compareTo(new BigDecimal(str(t, "tradeAmt"))) == 0 ? "2103" : "2102");
        r.addProperty("refundAmt", amt.toPlainString());
        r.addProperty("refundTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        refunds.add(r);
        t.add("refundInfoList", refunds);
        return Result.ok(new JsonObject());
    }

    /** CustomerInfo {mercNo, stoeNo, payNo, customerName, customerPhone, customerAddress, customerRemark}: the trade's customer. */
    static Result saveCustomer(Store store, JsonObject req, String token) {
        JsonObject t = find(store, token, str(req, "payNo"), null);
        if (t == null) return Result.error(TRADE_NOT_FOUND, "交易不存在");
        t.add("customerInfo", req.deepCopy());
        if (str(req, "customerName") != null) t.addProperty("customerName", str(req, "customerName"));
        return Result.ok(new JsonObject());
    }

    // ---- trades as TradeDetail ----

    /** The water tradeStatus (2 paid, 1 failed, 0 processing) as the TradeDetail transStatus (1 success, 2 fail, 3 processing). */
    static String transStatus(JsonObject t) {
        String s = String.valueOf(str(t, "tradeStatus"));
        return s.equals(HomeEndpoints.PAID) ? "1" : s.equals("1") ? "2" : "3";
    }

    static JsonObject detail(JsonObject t) {
        JsonObject d = new JsonObject();
        d.addProperty("payNo", str(t, "tradeWaterId"));
        d.addProperty("outTransactionId", orderNo(t));
        d.addProperty("outOrderNo", str(t, "orderCode"));
        d.addProperty("mercNo", str(t, "internalShopCode"));
        d.addProperty("mercName", str(t, "mercName"));
        d.addProperty("stoeNo", str(t, "shopCode"));
        d.addProperty("stoeName", str(t, "storeName"));
        d.addProperty("transAmt", str(t, "tradeAmt"));
        d.addProperty("canRefundAmt", canRefund(t).toPlainString());
        d.addProperty("transTime", str(t, "tradeBeginDate"));
        d.addProperty("payType", str(t, "tradeWay"));
        d.addProperty("transType", "2101");
        d.addProperty("transStatus", transStatus(t));
        d.addProperty("authCode", str(t, "authCode"));
        d.addProperty("customerName", str(t, "customerName"));
        d.addProperty("remark", str(t, "remark"));
        if (t.has("customerInfo")) d.add("customerInfo", t.get("customerInfo").deepCopy());
        d.add("refundInfoList", t.has("refundInfoList") ? t.get("refundInfoList").deepCopy() : new JsonArray());
        return d;
    }

    static String orderNo(JsonObject t) {
        return str(t, "orderCode") != null ? str(t, "orderCode") : str(t, "tradeWaterId");
    }

    /** A paid trade's amount less its refunds; nothing for others. */
    static BigDecimal canRefund(JsonObject t) {
        if (!HomeEndpoints.PAID.equals(str(t, "tradeStatus"))) return BigDecimal.ZERO.setScale(2);
        BigDecimal left = new BigDecimal(str(t, "tradeAmt"));
        if (t.has("refundInfoList")) for (JsonElement r : t.getAsJsonArray("refundInfoList")) left = left.subtract(new BigDecimal(r.getAsJsonObject().get("refundAmt").getAsString()));
        return left.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** The token's user's trade with this payNo (tradeWaterId) or order number. */
    static JsonObject find(Store store, String token, String payNo, String orderNo) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        for (JsonElement e : store.trades) {
            JsonObject t = e.getAsJsonObject();
            if (!mine.contains(str(t, "internalShopCode"))) continue;
            if ((payNo != null && !payNo.isEmpty() && payNo.equals(str(t, "tradeWaterId")))
                    || (orderNo != null && !orderNo.isEmpty() && orderNo.equals(orderNo(t)))) return t;
        }
        return null;
    }

    private static boolean refundable(Store store, String token) {
        return "1".equals(str(store.userByToken(token).profile, "refundPermission"));
    }

    private static JsonObject qrCode(Store store, String csn) {
        for (JsonElement e : store.qrCodes) if (e.getAsJsonObject().get("equipCsn").getAsString().equals(csn)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
