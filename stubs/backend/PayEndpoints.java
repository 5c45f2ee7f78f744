// Stand-in for the app's backend (the real server can't be had): payments, refunds, transactions and bills.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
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
        endpoints.put("mercTradeSum", PayEndpoints::mercTradeSum);
        endpoints.put("tradeList", PayEndpoints::tradeList);
        endpoints.put("tradeSummary", PayEndpoints::tradeSummary);
        endpoints.put("billList", PayEndpoints::billList);
        endpoints.put("billDetail", PayEndpoints::billDetail);
        endpoints.put("billLineChart", PayEndpoints::billLineChart);
        endpoints.put("deviceBillList", PayEndpoints::deviceBillList);
    }

    /**
     * QueryElecCodeParams {mercNo, stoeNo}; a store picked from the store list comes as its number (internalShopCode) in
     * both. respDetail: QueryElecCodeBody {elecCodeUrl, equipCsn}; no store given: the merchant's first code.
     */
    static Result elecCode(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo"), stoeNo = str(req, "stoeNo");
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        boolean known = mine.contains(mercNo);
        for (JsonElement e : store.qrCodes) {
            JsonObject q = e.getAsJsonObject();
            if (!mine.contains(str(q, "mercNo")) || !str(q, "mercNo").equals(mercNo) && !str(q, "stoeNo").equals(mercNo)) continue;
            known = true;
            if (stoeNo == null || stoeNo.equals(str(q, "stoeNo"))) {
                JsonObject body = new JsonObject();
                body.addProperty("elecCodeUrl", str(q, "elecCodeUrl"));
                body.addProperty("equipCsn", str(q, "equipCsn"));
                return Result.ok(body);
            }
        }
        return known ? Result.ok(new JsonObject()) : Result.error(TRADE_NOT_FOUND, "商户不存在");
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
        if ("3".equals(transStatus(t))) t.addProperty("tradeStatus", HomeEndpoints.PAID);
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

    /**
     * MerchantTradeSumReqParam {pageSize, currentPage, type, mercNo}: today's paid trades per merchant.
     * respDetail: MerchantTradeSumRespParam {currentMercInfo (type 2: the given merchant), totalNum,
     * tradeSumList (type 2: the others)}, TradeSum {tradeNum, tradeAmt, mercNo, mercName}.
     */
    static Result mercTradeSum(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo"), today = java.time.LocalDate.now().toString();
        boolean current = "2".equals(str(req, "type"));
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) {
            BigDecimal amt = BigDecimal.ZERO;
            int num = 0;
            for (JsonElement e : store.trades) {
                JsonObject t = e.getAsJsonObject();
                if (str(m, "mercNo").equals(str(t, "internalShopCode")) && HomeEndpoints.PAID.equals(str(t, "tradeStatus"))
                        && String.valueOf(str(t, "tradeBeginDate")).startsWith(today)) {
                    amt = amt.add(new BigDecimal(str(t, "tradeAmt")));
                    num++;
                }
            }
            JsonObject sum = new JsonObject();
            sum.addProperty("tradeNum", String.valueOf(num));
            sum.addProperty("tradeAmt", amt.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            sum.addProperty("mercNo", str(m, "mercNo"));
            sum.addProperty("mercName", str(m, "mercName"));
            (current && str(m, "mercNo").equals(mercNo) ? mine : others).add(sum);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", others.size() + mine.size());
        body.add("currentMercInfo", mine);
        body.add("tradeSumList", pageOf(others, str(req, "currentPage"), str(req, "pageSize")));
        return Result.ok(body);
    }

    /**
     * TradeListParams {beginDate, endDate (yyyy-MM-dd HH:mm:ss), mercNo, transType, transStatus,
     * payType, devType, devSn, cashNo (a subsidy record's trades), pageSize, currentPage}. respDetail: TradeListBody {totalNum,
     * tradeInfoList: [TradeDetail]}, newest first.
     */
    static Result tradeList(Store store, JsonObject req, String token) {
        JsonArray all = new JsonArray();
        for (JsonObject t : matching(store, req, token)) all.add(detail(t));
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", String.valueOf(all.size()));
        body.add("tradeInfoList", pageOf(all, str(req, "currentPage"), str(req, "pageSize")));
        return Result.ok(body);
    }

    /** TradeListParams as tradeList. respDetail: TradeSummaryBody {transAmt, transNum, refundAmt, feeAmt (merchant's settleFee %), preAuthorAmt, preAuthorCancelAmt}. */
    static Result tradeSummary(Store store, JsonObject req, String token) {
        BigDecimal amt = BigDecimal.ZERO, refund = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        List<JsonObject> trades = matching(store, req, token);
        for (JsonObject t : trades) {
            BigDecimal a = new BigDecimal(str(t, "tradeAmt"));
            amt = amt.add(a);
            if (t.has("refundInfoList")) for (JsonElement r : t.getAsJsonArray("refundInfoList")) refund = refund.add(new BigDecimal(r.getAsJsonObject().get("refundAmt").getAsString()));
            for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token)))
                if (str(m, "mercNo").equals(str(t, "internalShopCode")) && str(m, "settleFee") != null)
                    fee = fee.add(a.multiply(new BigDecimal(str(m, "settleFee"))).movePointLeft(2).setScale(2, BigDecimal.ROUND_UP));
        }
        JsonObject body = new JsonObject();
        body.addProperty("transAmt", amt.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        body.addProperty("transNum", String.valueOf(trades.size()));
        body.addProperty("refundAmt", refund.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        body.addProperty("feeAmt", fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        body.addProperty("preAuthorAmt", "0.00");
        body.addProperty("preAuthorCancelAmt", "0.00");
        return Result.ok(body);
    }

    /** The token's user's trades as TradeListParams filters them (empty or "-1" means any), newest first. */
    private static List<JsonObject> matching(Store store, JsonObject req, String token) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        String begin = str(req, "beginDate"), end = str(req, "endDate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.trades) {
            JsonObject t = e.getAsJsonObject();
            String at = String.valueOf(str(t, "tradeBeginDate"));
            if (mine.contains(str(t, "internalShopCode")) && any(req, "mercNo", str(t, "internalShopCode"))
                    && any(req, "transStatus", transStatus(t)) && any(req, "transType", transType(t)) && any(req, "payType", str(t, "tradeWay"))
                    && any(req, "devType", str(t, "devType")) && any(req, "devSn", str(t, "devSn"))
                    && (begin == null || at.compareTo(begin) >= 0) && (end == null || at.compareTo(end) <= 0)
                    && subsidised(store, str(req, "cashNo"), str(t, "tradeWaterId"))) out.add(t);
        }
        out.sort(Comparator.comparing((JsonObject t) -> String.valueOf(str(t, "tradeBeginDate"))).reversed());
        return out;
    }

    /** No cashNo: any trade; otherwise one the subsidy record cashNo pays for (Store.subsidyTrades). */
    private static boolean subsidised(Store store, String cashNo, String payNo) {
        if (cashNo == null || cashNo.isEmpty()) return true;
        for (JsonElement e : store.subsidyTrades)
            if (cashNo.equals(str(e.getAsJsonObject(), "cashNo")) && e.getAsJsonObject().getAsJsonArray("payNos").contains(new com.google.gson.JsonPrimitive(payNo))) return true;
        return false;
    }

    private static boolean any(JsonObject req, String field, String value) {
        String wanted = str(req, field);
        return wanted == null || wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(value);
    }

    /** One page (numbered from 1; page 0 taken as 1) of the items; no size means all. */
    static JsonArray pageOf(JsonArray items, String page, String size) {
        int p = Math.max(page == null ? 1 : Integer.parseInt(page), 1), n = size == null ? Integer.MAX_VALUE : Integer.parseInt(size);
        JsonArray out = new JsonArray();
        for (long i = (long) (p - 1) * n; i < items.size() && i < (long) p * n; i++) out.add(items.get((int) i));
        return out;
    }

    // ---- bills: day ("1") or month ("2") sums of the paid trades ----

    /** The token's user's paid trades of this merchant (null: all) whose date starts with the period. */
    private static List<JsonObject> paid(Store store, String token, String mercNo, String period) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.trades) {
            JsonObject t = e.getAsJsonObject();
            if (mine.contains(str(t, "internalShopCode")) && (mercNo == null || mercNo.isEmpty() || mercNo.equals(str(t, "internalShopCode")))
                    && HomeEndpoints.PAID.equals(str(t, "tradeStatus")) && (period == null || String.valueOf(str(t, "tradeBeginDate")).startsWith(period))) out.add(t);
        }
        return out;
    }

    private static BigDecimal amount(List<JsonObject> trades) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : trades) sum = sum.add(new BigDecimal(str(t, "tradeAmt")));
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** Percent change from the previous figure ("0" when there was none). */
    private static String compare(BigDecimal now, BigDecimal before) {
        return before.signum() == 0 ? "0" : now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before, 1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The period (yyyy-MM-dd or yyyy-MM) before this one. */
    private static String previous(String period) {
        return period.length() == 7 ? java.time.YearMonth.parse(period).minusMonths(1).toString() : java.time.LocalDate.parse(period).minusDays(1).toString();
    }

    /**
     * BillListParams {mercNo, billType, billDate (up to which), pageSize, currentPage}. respDetail:
     * BillListBody {totalNum, billList: [TransBill {billDate, transAmt, transNum, lastAmtCompare, lastNumCompare}]}, newest first.
     */
    static Result billList(Store store, JsonObject req, String token) {
        boolean month = "2".equals(str(req, "billType"));
        String upTo = str(req, "billDate");
        java.util.TreeSet<String> periods = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        for (JsonObject t : paid(store, token, str(req, "mercNo"), null)) {
            String p = str(t, "tradeBeginDate").substring(0, month ? 7 : 10);
            if (upTo == null || p.compareTo(upTo) <= 0) periods.add(p);
        }
        JsonArray bills = new JsonArray();
        for (String p : periods) {
            List<JsonObject> now = paid(store, token, str(req, "mercNo"), p), before = paid(store, token, str(req, "mercNo"), previous(p));
            JsonObject b = new JsonObject();
            b.addProperty("billDate", p);
            b.addProperty("transAmt", amount(now).toPlainString());
            b.addProperty("transNum", String.valueOf(now.size()));
            b.addProperty("lastAmtCompare", compare(amount(now), amount(before)));
            b.addProperty("lastNumCompare", compare(BigDecimal.valueOf(now.size()), BigDecimal.valueOf(before.size())));
            bills.add(b);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", String.valueOf(bills.size()));
        body.add("billList", pageOf(bills, str(req, "currentPage"), str(req, "pageSize")));
        return Result.ok(body);
    }

    /**
     * BillDetailParams {mercNo (empty: all), billType, billDate (the day or month)}. respDetail: BillDetailBody
     * {transAmt, transNum, aliAmt/Num, wxAmt/Num, ylAmt/Num, bankAmt/Num (other ways), mercName, refundAmt, deviceBillList}.
     */
    static Result billDetail(Store store, JsonObject req, String token) {
        List<JsonObject> trades = paid(store, token, str(req, "mercNo"), str(req, "billDate"));
        JsonObject body = new JsonObject();
        body.addProperty("transAmt", amount(trades).toPlainString());
        body.addProperty("transNum", String.valueOf(trades.size()));
        for (String way : new String[]{"ali", "wx", "yl", "bank"}) {
            List<JsonObject> of = new ArrayList<>();
            for (JsonObject t : trades) {
                String w = String.valueOf(str(t, "tradeWay")).toLowerCase();
                if (w.equals(way) || (way.equals("bank") && !w.equals("ali") && !w.equals("wx") && !w.equals("yl"))) of.add(t);
            }
            body.addProperty(way + "Amt", amount(of).toPlainString());
            body.addProperty(way + "Num", String.valueOf(of.size()));
        }
        BigDecimal refund = BigDecimal.ZERO;
        for (JsonObject t : trades) refund = refund.add(new BigDecimal(str(t, "tradeAmt"))).subtract(canRefund(t));
        body.addProperty("refundAmt", refund.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token)))
            if (str(m, "mercNo").equals(str(req, "mercNo"))) body.addProperty("mercName", str(m, "mercName"));
        body.add("deviceBillList", deviceBills(store, token, str(req, "mercNo"), str(req, "billDate")));
        return Result.ok(body);
    }

    /** BillDetailParams of a month. respDetail: BillLineChartBody {lineList: [LineItem {transDate, transAmt, transNum}]}, a day each with paid trades. */
    static Result billLineChart(Store store, JsonObject req, String token) {
        java.util.TreeMap<String, List<JsonObject>> days = new java.util.TreeMap<>();
        for (JsonObject t : paid(store, token, str(req, "mercNo"), str(req, "billDate")))
            days.computeIfAbsent(str(t, "tradeBeginDate").substring(0, 10), d -> new ArrayList<>()).add(t);
        JsonArray lines = new JsonArray();
        days.forEach((day, trades) -> {
            JsonObject l = new JsonObject();
            l.addProperty("transDate", day);
            l.addProperty("transAmt", amount(trades).toPlainString());
            l.addProperty("transNum", String.valueOf(trades.size()));
            lines.add(l);
        });
        JsonObject body = new JsonObject();
        body.add("lineList", lines);
        return Result.ok(body);
    }

    /** DeviceBillsParams {mercNo, billType, billDate, pageSize, currentPage}. respDetail: DeviceBillsBody {totalNum, deviceBillList}. */
    static Result deviceBillList(Store store, JsonObject req, String token) {
        JsonArray all = deviceBills(store, token, str(req, "mercNo"), str(req, "billDate"));
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", all.size());
        body.add("deviceBillList", pageOf(all, str(req, "currentPage"), str(req, "pageSize")));
        return Result.ok(body);
    }

    /** DeviceBill {devSn, deviceTypeName, deviceType, deviceTransAmt, deviceTransNum} of each bound device in the merchant's stores, by the paid trades made on it (devSn) in the period; highest first. */
    private static JsonArray deviceBills(Store store, String token, String mercNo, String period) {
        java.util.Set<String> stores = new java.util.HashSet<>(), mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        for (JsonElement e : store.stores)
            if (mine.contains(str(e.getAsJsonObject(), "mercNo")) && (mercNo == null || mercNo.isEmpty() || mercNo.equals(str(e.getAsJsonObject(), "mercNo"))))
                stores.add(str(e.getAsJsonObject(), "stoeNo"));
        List<JsonObject> bills = new ArrayList<>();
        List<JsonObject> trades = paid(store, token, mercNo, period);
        for (JsonElement e : store.devices) {
            JsonObject d = e.getAsJsonObject();
            if (!stores.contains(str(d, "stoeNo")) || !"1".equals(str(d, "bindStatus"))) continue;
            List<JsonObject> on = new ArrayList<>();
            for (JsonObject t : trades) if (str(d, "devSn").equals(str(t, "devSn"))) on.add(t);
            JsonObject b = new JsonObject();
            b.addProperty("devSn", str(d, "devSn"));
            b.addProperty("deviceTypeName", str(d, "devName"));
            b.addProperty("deviceType", str(d, "devType"));
            b.addProperty("deviceTransAmt", amount(on).toPlainString());
            b.addProperty("deviceTransNum", String.valueOf(on.size()));
            bills.add(b);
        }
        bills.sort(Comparator.comparing((JsonObject b) -> new BigDecimal(str(b, "deviceTransAmt"))).reversed());
        JsonArray out = new JsonArray();
        bills.forEach(out::add);
        return out;
    }

    // ---- trades as TradeDetail ----

    /** The water tradeStatus (2 paid, 1 failed, 0 processing) as the TradeDetail transStatus (1 success, 2 fail, 3 processing). */
    static String transStatus(JsonObject t) {
        String s = String.valueOf(str(t, "tradeStatus"));
        return s.equals(HomeEndpoints.PAID) ? "1" : s.equals("1") ? "2" : "3";
    }

    /** The trade's own transType (a refund: 2102, 2103), else 2101, a payment. */
    static String transType(JsonObject t) {
        return t.has("transType") ? str(t, "transType") : "2101";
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
        d.addProperty("transType", transType(t));
        d.addProperty("transStatus", transStatus(t));
        d.addProperty("authCode", str(t, "authCode"));
        d.addProperty("customerName", str(t, "customerName"));
        d.addProperty("customerIdFlag", "WX".equals(str(t, "tradeWay")) || "ALI".equals(str(t, "tradeWay")) ? "1" : "0");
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
