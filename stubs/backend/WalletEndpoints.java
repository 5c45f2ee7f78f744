// Stand-in for the app's backend (the real server can't be had): the wallet's endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The balance (point/*), its records and withdrawals to WeChat, answered from Store.wallets (one per
 * usrNo: balance, fees, limits, the WeChat it pays to, the SMS code last sent) and Store.cashRecords
 * (CashInfo fields plus usrNo). Amounts are yuan strings; point/cash takes fen, as the app sends.
 */
public final class WalletEndpoints {

    /** Codes the app tells apart: single-withdrawal limit, wrong SMS code, WeChat not bound. */
    public static final String OVER_SINGLE_LIMIT = "A0021";
    public static final String OVER_DAY_LIMIT = "A0022";
    public static final String WRONG_SMS_CODE = "300010";
    public static final String WX_NOT_BOUND = "200020";
    static final String WITHDRAW = "1";
    /** CashStatus: 1 done, 2 failed, 3 in progress. */
    static final String IN_PROGRESS = "3";
    /** WithdrawType 2: an incentive claimed to WeChat; IncentiveStatus 0 unclaimed and 2 failed may be claimed. */
    static final String INCENTIVE = "2";
    static final java.util.Set<String> CLAIMABLE = new java.util.HashSet<>(java.util.Arrays.asList("0", "2"));

    private WalletEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("point/balance", WalletEndpoints::balance);
        endpoints.put("point/tradeType", WalletEndpoints::tradeType);
        endpoints.put("point/cashList", WalletEndpoints::cashList);
        endpoints.put("point/userInfo", WalletEndpoints::userInfo);
        endpoints.put("wxInfo", WalletEndpoints::wxInfo);
        endpoints.put("point/cashLimit", WalletEndpoints::cashLimit);
        endpoints.put("point/msgCode", WalletEndpoints::msgCode);
        endpoints.put("point/cash", WalletEndpoints::cash);
        endpoints.put("point/cashDetail", WalletEndpoints::cashDetail);
        endpoints.put("point/myIncentive", WalletEndpoints::myIncentive);
        endpoints.put("point/incentiveDetail", WalletEndpoints::incentiveDetail);
        endpoints.put("activityMercList", WalletEndpoints::activityMercList);
        endpoints.put("activityMercDetail", WalletEndpoints::activityMercDetail);
        endpoints.put("mercAppeal2", WalletEndpoints::mercAppeal2);
    }

    /** respDetail: Balance {accountBalance, availableBalance, preserveBalance, preIncreBalance, cashLimitAmt}. */
    static Result balance(Store store, JsonObject req, String token) {
        JsonObject w = wallet(store, token);
        JsonObject body = new JsonObject();
        for (String f : new String[]{"accountBalance", "preserveBalance", "preIncreBalance", "cashLimitAmt"}) body.add(f, w.get(f));
        body.add("availableBalance", w.get("accountBalance"));
        return Result.ok(body);
    }

    /** TradeTypeReqParams {type}. respDetail: {typeList: [TradeType {tradeType, typeName, showType}]}. */
    static Result tradeType(Store store, JsonObject req, String token) {
        JsonObject body = new JsonObject();
        body.add("typeList", store.cashTradeTypes.deepCopy());
        return Result.ok(body);
    }

    /**
     * BillReq {creTime, updTime (yyyy-MM-dd HH:mm:ss), orderType (a cashType, empty for all), curentPage, size}.
     * respDetail: BillRsp {totalIncome, totalPay, curentPage, size, totalSize, cashInfos}, newest first;
     * withdrawals and refund deductions count as paid out.
     */
    static Result cashList(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        String from = str(req, "creTime"), to = str(req, "updTime"), type = str(req, "orderType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.cashRecords) {
            JsonObject r = e.getAsJsonObject();
            String time = str(r, "cashTime");
            if (!usrNo.equals(str(r, "usrNo")) || (type != null && !type.isEmpty() && !type.equals(str(r, "cashType")))) continue;
            if ((from != null && time.compareTo(from) < 0) || (to != null && time.compareTo(to) > 0)) continue;
            rows.add(r);
        }
        rows.sort((a, b) -> str(b, "cashTime").compareTo(str(a, "cashTime")));
        BigDecimal income = BigDecimal.ZERO, pay = BigDecimal.ZERO;
        for (JsonObject r : rows) {
            if (isPay(r)) pay = pay.add(new BigDecimal(str(r, "cashAmt")));
            else income = income.add(new BigDecimal(str(r, "cashAmt")));
        }
        int page = Math.max(1, req.has("curentPage") ? req.get("curentPage").getAsInt() : 1);
        int size = req.has("size") ? req.get("size").getAsInt() : 30;
        JsonArray infos = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) infos.add(rows.get(i).deepCopy());
        JsonObject body = new JsonObject();
        body.addProperty("totalIncome", yuan(income));
        body.addProperty("totalPay", yuan(pay));
        body.addProperty("curentPage", String.valueOf(page));
        body.addProperty("size", String.valueOf(size));
        body.addProperty("totalSize", String.valueOf(rows.size()));
        body.add("cashInfos", infos);
        return Result.ok(body);
    }

    /** respDetail: BalanceUserInfo {balance, chargeAmt, serviceRate, preserveBalance, cashLimitAmt}. */
    static Result userInfo(Store store, JsonObject req, String token) {
        JsonObject w = wallet(store, token);
        JsonObject body = new JsonObject();
        body.add("balance", w.get("accountBalance"));
        for (String f : new String[]{"chargeAmt", "serviceRate", "preserveBalance", "cashLimitAmt"}) body.add(f, w.get(f));
        return Result.ok(body);
    }

    /** respDetail: WxInfoRespBody {nickName, subScribe} of the bound WeChat; 200020 when none is bound. */
    static Result wxInfo(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        if (!"1".equals(str(user.profile, "isWxPubBind"))) return Result.error(WX_NOT_BOUND, "未绑定微信");
        JsonObject w = wallet(store, token);
        JsonObject body = new JsonObject();
        body.add("nickName", w.get("wxNickName"));
        body.add("subScribe", w.get("wxSubScribe"));
        return Result.ok(body);
    }

    /**
     * CashLimitReqBody {operate, cashAmt (yuan), type}. operate "check": refuses an amount over the
     * single or day limit (A0021/A0022) and answers the risk flag; otherwise the limits (CashLimitRespBody).
     */
    static Result cashLimit(Store store, JsonObject req, String token) {
        JsonObject limits = wallet(store, token).getAsJsonObject("limits");
        if ("check".equals(str(req, "operate")) && !risky(store, token).isEmpty()) {
            JsonObject body = limits.deepCopy();
            body.addProperty("riskMrchFlag", "1");
            JsonArray list = new JsonArray();
            for (JsonObject r : risky(store, token)) {
                JsonObject m = new JsonObject();
                for (String f : new String[]{"mercNo", "mercName", "mercAppealStatus"}) m.add(f, r.get(f));
                list.add(m);
            }
            body.add("riskMrchList", list);
            return Result.ok(body);
        }
        if ("check".equals(str(req, "operate"))) {
            BigDecimal amt = new BigDecimal(str(req, "cashAmt").replace(",", ""));
            if (amt.compareTo(new BigDecimal(str(limits, "singleMaxAmt"))) > 0)
                return Result.error(OVER_SINGLE_LIMIT, "单笔提现金额不能超过" + str(limits, "singleMaxAmt") + "元");
            if (amt.add(withdrawnToday(store, token)).compareTo(new BigDecimal(str(limits, "dayMaxAmt"))) > 0)
                return Result.error(OVER_DAY_LIMIT, "当日提现金额不能超过" + str(limits, "dayMaxAmt") + "元");
        }
        return Result.ok(limits.deepCopy());
    }

    /** MsgCode {phoneNo, msgType}: keeps the code it "sends" in the wallet (smsCode). respDetail: MsgCodeBody. */
    static Result msgCode(Store store, JsonObject req, String token) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        wallet(store, token).addProperty("smsCode", code);
        JsonObject body = new JsonObject();
        body.addProperty("respCode", Result.SUCCESS);
        body.addProperty("msgStatus", "1");
        return Result.ok(body);
    }

    /**
     * WithdrawReqBody {cashAmt, chargeAmt, serviceFee (fen), cashFlowNo, verifyCode, wxNickName, type}.
     * A wrong code is refused with 300010; otherwise the balance drops by amount plus fees and a
     * withdrawal record is added. respDetail: WithdrawRsp (yuan).
     */
    static Result cash(Store store, JsonObject req, String token) {
        JsonObject w = wallet(store, token);
        String sent = str(w, "smsCode");
        if (sent == null || !sent.equals(str(req, "verifyCode"))) return Result.error(WRONG_SMS_CODE, "验证码错误");
        w.remove("smsCode");
        if (INCENTIVE.equals(str(req, "type"))) return claim(store, req, token);
        BigDecimal amt = fen(req, "cashAmt");
        BigDecimal total = amt.add(fen(req, "chargeAmt")).add(fen(req, "serviceFee"));
        BigDecimal balance = new BigDecimal(str(w, "accountBalance"));
        if (total.compareTo(balance) > 0) return Result.error("300011", "余额不足");
        w.addProperty("accountBalance", yuan(balance.subtract(total)));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject record = new JsonObject();
        record.addProperty("usrNo", store.userByToken(token).usrNo);
        record.addProperty("cashNo", "C" + str(req, "cashFlowNo"));
        record.addProperty("cashFlowNo", str(req, "cashFlowNo"));
        record.addProperty("cashType", WITHDRAW);
        record.addProperty("cashName", "余额提现");
        record.addProperty("cashAmt", yuan(amt));
        record.addProperty("cashFee", yuan(total.subtract(amt)));
        record.addProperty("actDeductAmt", yuan(total));
        record.addProperty("currentBalance", str(w, "accountBalance"));
        record.addProperty("cashTime", now);
        record.addProperty("cashStatus", IN_PROGRESS);
        record.addProperty("wxNickName", str(req, "wxNickName"));
        store.cashRecords.add(record);
        JsonObject body = new JsonObject();
        body.addProperty("cashStatus", IN_PROGRESS);
        body.addProperty("cashFlowNo", str(req, "cashFlowNo"));
        body.addProperty("cashAmt", yuan(amt));
        body.addProperty("cashTime", now);
        body.addProperty("wxNickName", str(req, "wxNickName"));
        body.addProperty("balance", str(w, "accountBalance"));
        return Result.ok(body);
    }

    /** Seeded items may give daysAgo and time instead of the date field, so recent records stay recent. */
    static JsonArray dated(JsonArray items, String field) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("daysAgo")) continue;
            String day = java.time.LocalDate.now().minusDays(o.remove("daysAgo").getAsLong()).toString();
            JsonElement time = o.remove("time");
            o.addProperty(field, day + " " + (time == null ? "12:00:00" : time.getAsString()));
        }
        return items;
    }

    /**
     * MyIncentiveParams {pageSize, currentPage}. respDetail: MyIncentiveBody {totalNum, accruingAmt (what can
     * still be claimed: unclaimed and failed), incentiveList: [IncentiveObj]}, newest first.
     */
    static Result myIncentive(Store store, JsonObject req, String token) {
        List<JsonObject> mine = incentives(store, token);
        BigDecimal open = BigDecimal.ZERO;
        for (JsonObject i : mine) if (CLAIMABLE.contains(str(i, "incentiveStatus"))) open = open.add(new BigDecimal(str(i, "incentiveAmt")));
        int page = Math.max(1, req.has("currentPage") ? req.get("currentPage").getAsInt() : 1);
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) list.add(mine.get(i).deepCopy());
        JsonObject body = new JsonObject();
        body.addProperty("totalNum", mine.size());
        body.addProperty("accruingAmt", yuan(open));
        body.add("incentiveList", list);
        return Result.ok(body);
    }

    /** IncentiveDetailParams {orderNo}. respDetail: IncentiveDetailBody. */
    static Result incentiveDetail(Store store, JsonObject req, String token) {
        JsonObject i = incentive(store, token, str(req, "orderNo"));
        return i == null ? Result.error("300404", "激励金记录不存在") : Result.ok(i.deepCopy());
    }

    /** Claims an unclaimed or failed incentive (orderNo) to the WeChat: it becomes "受理中". */
    private static Result claim(Store store, JsonObject req, String token) {
        JsonObject i = incentive(store, token, str(req, "orderNo"));
        if (i == null || !CLAIMABLE.contains(str(i, "incentiveStatus"))) return Result.error("300404", "该激励金不可领取");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        i.addProperty("incentiveStatus", IN_PROGRESS);
        i.addProperty("receiveTime", now);
        i.addProperty("nickName", str(req, "wxNickName"));
        JsonObject body = new JsonObject();
        body.addProperty("cashStatus", IN_PROGRESS);
        body.addProperty("cashFlowNo", str(req, "cashFlowNo"));
        body.addProperty("cashAmt", str(i, "incentiveAmt"));
        body.addProperty("cashTime", now);
        body.addProperty("wxNickName", str(req, "wxNickName"));
        return Result.ok(body);
    }

    private static List<JsonObject> incentives(Store store, String token) {
        String usrNo = store.userByToken(token).usrNo;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.incentives) if (usrNo.equals(str(e.getAsJsonObject(), "usrNo"))) out.add(e.getAsJsonObject());
        out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return out;
    }

    private static JsonObject incentive(Store store, String token, String orderNo) {
        for (JsonObject i : incentives(store, token)) if (String.valueOf(orderNo).equals(str(i, "orderNo"))) return i;
        return null;
    }

    /**
     * QuerySubsidyLimitReqParam {currentPage, pageSize, sorting, mercName (part of the name)}. respDetail:
     * QuerySubsidyLimitRespBody {totalCount, mercInfoList: [SubsidyLimit]}: the subsidy quotas of the user's merchants.
     */
    static Result activityMercList(Store store, JsonObject req, String token) {
        String name = str(req, "mercName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : quotas(store, token)) if (name == null || str(q, "mercName").contains(name)) rows.add(q);
        int page = Math.max(1, Integer.parseInt(req.has("currentPage") ? str(req, "currentPage") : "1"));
        int size = Integer.parseInt(req.has("pageSize") ? str(req, "pageSize") : "10");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject q = rows.get(i).deepCopy();
            q.remove("subLimitQuotas");
            list.add(q);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalCount", String.valueOf(rows.size()));
        body.add("mercInfoList", list);
        return Result.ok(body);
    }

    /** QueryActivityMercDetailReqParam {mercNo, refresh}. respDetail: QueryActivityMercDetailRespParam with subLimitQuotas per channel. */
    static Result activityMercDetail(Store store, JsonObject req, String token) {
        for (JsonObject q : quotas(store, token)) {
            if (!String.valueOf(str(req, "mercNo")).equals(str(q, "mercNo"))) continue;
            JsonObject body = q.deepCopy();
            body.remove("mercNo");
            body.remove("mercName");
            return Result.ok(body);
        }
        return Result.error("300404", "该商户没有补贴活动");
    }

    /** Store.subsidyQuotas of the token user's merchants. */
    private static List<JsonObject> quotas(Store store, String token) {
        java.util.Set<String> mine = new java.util.HashSet<>();
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement m : store.merchants) if (usrNo.equals(str(m.getAsJsonObject(), "usrNo"))) mine.add(str(m.getAsJsonObject(), "mercNo"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.subsidyQuotas) if (mine.contains(str(e.getAsJsonObject(), "mercNo"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** Store.riskMerchants of the token user's merchants: they stop withdrawals until their appeal passes. */
    private static List<JsonObject> risky(Store store, String token) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.riskMerchants) if (mine.contains(str(e.getAsJsonObject(), "mercNo"))) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * MercAppealReq2Param {operType, mercNo, mercType, appealOrderNo, appealFiles: [AppealFile]}. "query":
     * respDetail MercAppealResp2Param {mercNo, mercName, mercType, appealOrders: [AppealOrder]}. "commit": every
     * file must have been uploaded (cos/app/pic); the merchant's appeal is then under review (mercAppealStatus 1).
     */
    static Result mercAppeal2(Store store, JsonObject req, String token) {
        JsonObject risk = null;
        for (JsonObject r : risky(store, token)) if (String.valueOf(str(req, "mercNo")).equals(str(r, "mercNo"))) risk = r;
        if (risk == null) return Result.error("300404", "该商户无需申诉");
        if ("commit".equals(str(req, "operType"))) {
            if (!String.valueOf(str(req, "appealOrderNo")).equals(str(risk, "appealOrderNo"))) return Result.error("300405", "申诉单不存在");
            JsonArray files = req.has("appealFiles") ? req.getAsJsonArray("appealFiles") : new JsonArray();
            if (files.size() == 0) return Result.error("300406", "请上传申诉材料");
            for (JsonElement f : files) {
                String id = str(f.getAsJsonObject(), "fileId");
                if (!store.cosFiles.has(String.valueOf(id))) return Result.error("300406", "申诉材料未上传");
            }
            risk.add("appealFiles", files.deepCopy());
            risk.addProperty("mercAppealStatus", "1");
            risk.addProperty("riskMrchStatus", "1");
            return Result.ok(new JsonObject());
        }
        JsonObject order = new JsonObject();
        for (String f : new String[]{"appealOrderNo", "appealFlowNo", "riskMrchStatus", "appealFailMsg", "appealInfo", "appealFiles"}) if (risk.has(f)) order.add(f, risk.get(f).deepCopy());
        JsonObject body = new JsonObject();
        for (String f : new String[]{"mercNo", "mercName", "mercType"}) body.add(f, risk.get(f));
        JsonArray orders = new JsonArray();
        orders.add(order);
        body.add("appealOrders", orders);
        return Result.ok(body);
    }


    /**
     * The COS stand-in (the app's cos.endpoint set to baseUrl + "cos"), a private bucket: PUT /cos/<bucket>/<key> keeps the
     * object in Store.cosObjects; GET serves it to a URL signed with the temporary keys of cos/getTmpSecret (q-ak,
     * q-signature: hex HMAC-SHA1 of "get\n/<bucket>/<key>" with the secret key, x-cos-security-token), else 403.
     * A GET is recorded under "cos/<bucket>/<key>" with its query parameters as reqDetail.
     */
    public static void registerCos(com.sun.net.httpserver.HttpServer server, Store store) {
        server.createContext("/cos/", ex -> {
            try {
                String key = ex.getRequestURI().getPath().substring("/cos/".length());
                byte[] bytes = ex.getRequestBody().readAllBytes();
                // Any PUT is stored in this stub without checking a signature or token. COS
                // refuses an unsigned write to a private bucket with 403.
                if ("PUT".equals(ex.getRequestMethod())) {
                    store.cosObjects.put(key, bytes);
                    ex.sendResponseHeaders(200, -1);
                    return;
                }
                JsonObject query = new JsonObject();
                String raw = ex.getRequestURI().getRawQuery();
                for (String p : raw == null ? new String[0] : raw.split("&")) {
                    int eq = p.indexOf('=');
                    if (eq > 0) query.addProperty(p.substring(0, eq), java.net.URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
                }
                store.record(new Received("cos/" + key, query, null, null));
                JsonObject keys = store.settings.getAsJsonObject("cos").getAsJsonObject("credentials");
                byte[] object = "GET".equals(ex.getRequestMethod()) ? store.cosObjects.get(key) : null;
                // This stub reads no q-sign-time or q-key-time, so a signed URL here never
                // expires. COS refuses a request whose key time has passed.
                boolean signed = str(keys, "tmpSecretId").equals(str(query, "q-ak"))
                        && str(keys, "sessionToken").equals(str(query, "x-cos-security-token"))
                        && cosSignature(str(keys, "tmpSecretKey"), "get\n/" + key).equals(str(query, "q-signature"));
                int code = object == null ? 404 : signed ? 200 : 403;
                ex.sendResponseHeaders(code, code == 200 ? object.length : -1);
                if (code == 200) ex.getResponseBody().write(object);
            } finally {
                ex.close();
            }
        });
    }

    /**
     * This stub signs with a single HMAC-SHA1 of the secret key over only the method and path. COS
     * first derives a sign key as HMAC-SHA1 of q-key-time. It then signs a string made of the
     * algorithm name, the key time and a SHA1 of the method, path, parameters and headers. A URL
     * signed the COS way therefore does not match this signature.
     */
    static String cosSignature(String secretKey, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secretKey.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** BillDetailReq {cashNo}. respDetail: BillDetailRsp, the record's fields. */
    static Result cashDetail(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement e : store.cashRecords) {
            JsonObject r = e.getAsJsonObject();
            if (usrNo.equals(str(r, "usrNo")) && String.valueOf(str(r, "cashNo")).equals(str(req, "cashNo"))) return Result.ok(r.deepCopy());
        }
        return Result.error("300404", "记录不存在");
    }

    /** The token user's wallet (created empty for a user the seed has none for). */
    static JsonObject wallet(Store store, String token) {
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement e : store.wallets) if (usrNo.equals(str(e.getAsJsonObject(), "usrNo"))) return e.getAsJsonObject();
        JsonObject w = new JsonObject();
        w.addProperty("usrNo", usrNo);
        w.addProperty("accountBalance", "0.00");
        w.add("limits", new JsonObject());
        store.wallets.add(w);
        return w;
    }

    private static BigDecimal withdrawnToday(Store store, String token) {
        String usrNo = store.userByToken(token).usrNo;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : store.cashRecords) {
            JsonObject r = e.getAsJsonObject();
            if (usrNo.equals(str(r, "usrNo")) && WITHDRAW.equals(str(r, "cashType")) && str(r, "cashTime").startsWith(today))
                sum = sum.add(new BigDecimal(str(r, "cashAmt")));
        }
        return sum;
    }

    private static boolean isPay(JsonObject record) {
        return WITHDRAW.equals(str(record, "cashType")) || "8".equals(str(record, "cashType"));
    }

    private static BigDecimal fen(JsonObject req, String name) {
        String v = str(req, name);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v).movePointLeft(2);
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
