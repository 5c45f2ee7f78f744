// Stand-in for the app's backend (the real server can't be had): D0 settlement and face verification.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each merchant's settlement account (Store.settleAccounts: mercNo, availBalance (withdrawable),
 * curBalance (not yet settled), settleType 1 T1 / 2 D1 / 3 D0, the settlement card cardNo/bankNam,
 * settleRate (per mille), minServiceAmt, minSettleAmt, autoCashFlag 0 manual / 1 above autoCashAmt / 2 each trade)
 * a settle-mode change request (exame: QueryExameBody, flags 1 passed / 2 refused / 3 pending; d0NeedsFace: a D0
 * request is answered 60001, face verification needed; appealPics: the settler's photos sent for a D0 appeal) and the withdrawals (Store.settleFlows, SettleSingleFlowBody fields; status 1 paid / 2 failed / 3 paying; times yyyyMMddHHmmss).
 */
public final class SettleEndpoints {

    private SettleEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("settle/settleHomePage", SettleEndpoints::settleHomePage);
        endpoints.put("settle/querySettleInfo", SettleEndpoints::querySettleInfo);
        endpoints.put("settle/cashCheck", SettleEndpoints::cashCheck);
        endpoints.put("settle/cash", SettleEndpoints::cash);
        endpoints.put("settle/settleFlow", SettleEndpoints::settleFlow);
        endpoints.put("settle/querySingleFlow", SettleEndpoints::querySingleFlow);
        endpoints.put("settle/autoCashSet", SettleEndpoints::autoCashSet);
        endpoints.put("settle/queryType", SettleEndpoints::queryType);
        endpoints.put("settle/queryExame", SettleEndpoints::queryExame);
        endpoints.put("settle/modifySettle", SettleEndpoints::modifySettle);
        endpoints.put("settle/queryFaceLicense", SettleEndpoints::queryFaceLicense);
        endpoints.put("settle/appealPicUpload", SettleEndpoints::appealPicUpload);
        endpoints.put("settle/D0FaceApprove", SettleEndpoints::faceApprove);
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

    static final String NO_ACCOUNT = "300401";
    static final String OVER_BALANCE = "300402";
    static final String FLOW_NOT_FOUND = "300403";
    static final String[] LIFTING_AMTS = {"100", "500", "1000"};

    /** SettleMrchParams {mercNo}. respDetail: SettleMrchInfoBody. */
    static Result querySettleInfo(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        JsonObject body = new JsonObject();
        for (String f : new String[]{"cardNo", "bankNam", "settleRate", "minServiceAmt", "minSettleAmt", "autoCashFlag", "autoCashAmt"}) body.add(f, a.get(f));
        body.addProperty("probableAmt", a.get("availBalance").getAsString());
        body.addProperty("withdrawTimeStart", "00:00");
        body.addProperty("withdrawTimeEnd", "23:59");
        JsonArray lifting = new JsonArray();
        for (String l : LIFTING_AMTS) lifting.add(l);
        body.add("liftingAmts", lifting);
        return Result.ok(body);
    }

    /** SettleCashCheckParams {mercNo, settleAmt (fen)}: refused above the withdrawable balance or under the minimum. */
    static Result cashCheck(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        Result refused = check(a, fen(req, "settleAmt"));
        return refused != null ? refused : Result.ok(new JsonObject());
    }

    /** SettleCashParams {mercNo, settleAmt, cardNo, charAmt} (fen): takes the amount off the balance and records the withdrawal. respDetail: SettleCashBody (yuan). */
    static Result cash(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        BigDecimal amt = fen(req, "settleAmt"), charge = fen(req, "charAmt");
        Result refused = check(a, amt);
        if (refused != null) return refused;
        a.addProperty("availBalance", new BigDecimal(a.get("availBalance").getAsString()).subtract(amt).setScale(2).toPlainString());
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String arrive = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        JsonObject flow = new JsonObject();
        flow.addProperty("cashNo", "C" + now + (store.settleFlows.size() + 1));
        flow.add("mercNo", a.get("mercNo"));
        flow.addProperty("mercName", mercName(store, a.get("mercNo").getAsString()));
        flow.addProperty("settleAmt", amt.toPlainString());
        flow.addProperty("charAmt", charge.toPlainString());
        flow.addProperty("realAmt", amt.subtract(charge).toPlainString());
        flow.add("cardNo", a.get("cardNo"));
        flow.add("bankName", a.get("bankNam"));
        flow.addProperty("status", "3");
        flow.addProperty("settleType", "3");
        flow.addProperty("settleTime", now);
        flow.addProperty("settleDate", now.substring(0, 8));
        flow.addProperty("arriveTime", arrive);
        JsonArray flows = new JsonArray();
        flows.add(flow);
        flows.addAll(store.settleFlows);
        store.settleFlows = flows;
        JsonObject body = new JsonObject();
        for (String f : new String[]{"cashNo", "settleAmt", "charAmt", "realAmt", "arriveTime"}) body.add(f, flow.get(f));
        body.addProperty("status", "100");
        return Result.ok(body);
    }

    /** SettleFlowParams {beginDate, endDate (yyyyMMddHHmmss), mercNo (empty: all the user's), curPage, pageSize}. respDetail: SettleFlowResult {totalSize, curPage, pageSize, settleFlows, monthAmts}. */
    static Result settleFlow(Store store, JsonObject req, String token) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        String mercNo = str(req, "mercNo"), begin = str(req, "beginDate"), end = str(req, "endDate");
        JsonArray all = new JsonArray();
        Map<String, BigDecimal> months = new java.util.TreeMap<>();
        for (JsonElement e : store.settleFlows) {
            JsonObject f = e.getAsJsonObject();
            String time = f.get("settleTime").getAsString();
            if (!mine.contains(f.get("mercNo").getAsString()) || mercNo != null && !mercNo.isEmpty() && !mercNo.equals(f.get("mercNo").getAsString())) continue;
            if (begin != null && !begin.isEmpty() && time.compareTo(begin) < 0 || end != null && !end.isEmpty() && time.compareTo(end) > 0) continue;
            all.add(f);
            months.merge(time.substring(0, 6), new BigDecimal(f.get("settleAmt").getAsString()), BigDecimal::add);
        }
        int page = req.has("curPage") ? req.get("curPage").getAsInt() : 1, size = req.has("pageSize") && req.get("pageSize").getAsInt() > 0 ? req.get("pageSize").getAsInt() : 10;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        JsonArray monthAmts = new JsonArray();
        for (Map.Entry<String, BigDecimal> m : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("month", m.getKey());
            o.addProperty("settleAmt", m.getValue().setScale(2).toPlainString());
            monthAmts.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalSize", all.size());
        body.addProperty("curPage", page);
        body.addProperty("pageSize", size);
        body.add("settleFlows", rows);
        body.add("monthAmts", monthAmts);
        return Result.ok(body);
    }

    /** SettleSingleFlowParams {cashNo}. respDetail: SettleSingleFlowBody. */
    static Result querySingleFlow(Store store, JsonObject req, String token) {
        java.util.Set<String> mine = HomeEndpoints.mercNos(store, store.userByToken(token));
        for (JsonElement e : store.settleFlows) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("cashNo").getAsString().equals(str(req, "cashNo")) && mine.contains(f.get("mercNo").getAsString())) return Result.ok(f);
        }
        return Result.error(FLOW_NOT_FOUND, "提现记录不存在");
    }

    /** AutoCashSetParams {mercNo, autoCashFlag, autoCashAmt (yuan)}. */
    static Result autoCashSet(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        String flag = str(req, "autoCashFlag"), amt = str(req, "autoCashAmt");
        if (!"0".equals(flag) && !"1".equals(flag) && !"2".equals(flag)) return Result.error(BackendServer.BAD_REQUEST, "提现方式不正确");
        if ("1".equals(flag)) {
            BigDecimal value;
            try {
                value = new BigDecimal(amt.replace(",", ""));
            } catch (RuntimeException e) {
                return Result.error(BackendServer.BAD_REQUEST, "请输入正确的金额");
            }
            if (value.signum() <= 0) return Result.error(BackendServer.BAD_REQUEST, "请输入正确的金额");
            a.addProperty("autoCashAmt", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
        } else {
            a.addProperty("autoCashAmt", "0.00");
        }
        a.addProperty("autoCashFlag", flag);
        return Result.ok(new JsonObject());
    }

    static final String FACE_NEEDED = "60001";
    static final String NO_FACE_LICENSE = "300410";
    static final String[][] SETTLE_TYPES = {{"1", "T1结算", "次工作日到账"}, {"2", "D1结算", "次日到账，节假日照常"}, {"3", "D0结算", "实时提现，当天到账"}};

    /** MrchNo {mercNo}. respDetail: QueryTypeBody {settleType, settleName, settleInfos [SettleInfo]}. */
    static Result queryType(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        JsonObject body = new JsonObject();
        body.add("settleType", a.get("settleType"));
        body.addProperty("settleName", settleName(a.get("settleType").getAsString()));
        JsonArray infos = new JsonArray();
        for (String[] t : SETTLE_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("settleType", t[0]);
            o.addProperty("settleName", t[1]);
            o.addProperty("settleDesc", t[2]);
            infos.add(o);
        }
        body.add("settleInfos", infos);
        return Result.ok(body);
    }

    /** MrchNo {mercNo}. respDetail: QueryExameBody of the last change request (respCode 000000 and no settleType when none). */
    static Result queryExame(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        if (a.has("exame")) return Result.ok(a.get("exame"));
        JsonObject body = new JsonObject();
        body.addProperty("respCode", Result.SUCCESS);
        body.addProperty("respMsg", "");
        return Result.ok(body);
    }

    /** ModifySettleParams {mercNo, settleType, curSettleType}: files a change request (pending review). respDetail: ModifySettleBody {respCode, respMsg}. */
    static Result modifySettle(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        String type = str(req, "settleType");
        if (settleName(type) == null || type.equals(a.get("settleType").getAsString())) return Result.error(BackendServer.BAD_REQUEST, "请选择新的结算方式");
        JsonObject exame = a.has("exame") ? a.getAsJsonObject("exame") : null;
        if (exame != null && ("3".equals(str(exame, "mercFlag")) || "3".equals(str(exame, "tranFlag")))) return Result.error(BackendServer.BAD_REQUEST, "结算方式变更审核中，请勿重复申请");
        boolean face = "3".equals(type) && a.has("d0NeedsFace") && a.get("d0NeedsFace").getAsBoolean();
        exame = new JsonObject();
        exame.addProperty("respCode", face ? FACE_NEEDED : Result.SUCCESS);
        exame.addProperty("respMsg", face ? "商户当前交易不满足实时结算开通要求，需人脸认证" : "");
        exame.addProperty("settleType", type);
        exame.addProperty("settleName", settleName(type));
        exame.addProperty("mercFlag", face ? "2" : "3");
        exame.addProperty("tranFlag", "3");
        exame.addProperty("faceStatus", "");
        a.add("exame", exame);
        JsonObject body = new JsonObject();
        body.add("respCode", exame.get("respCode"));
        body.add("respMsg", exame.get("respMsg"));
        return Result.ok(body);
    }

    /** The face SDK's licence: this stand-in has none to give and always refuses. */
    static Result queryFaceLicense(Store store, JsonObject req, String token) {
        return Result.error(NO_FACE_LICENSE, "人脸识别授权不可用");
    }

    /** D0FacePicUploadParams {mercNo, picData (Base64), picType}: keeps the settler's photo. respDetail: D0FacePicUploadBody {picId, respCode, respMsg}. */
    static Result appealPicUpload(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        byte[] pic;
        try {
            pic = java.util.Base64.getDecoder().decode(str(req, "picData"));
        } catch (RuntimeException e) {
            pic = new byte[0];
        }
        if (pic.length == 0) return Result.error(BackendServer.BAD_REQUEST, "请上传照片");
        if (!a.has("appealPics")) a.add("appealPics", new JsonObject());
        JsonObject pics = a.getAsJsonObject("appealPics");
        String picId = "P" + a.get("mercNo").getAsString() + "-" + (pics.size() + 1);
        pics.addProperty(picId, pic.length);
        JsonObject body = new JsonObject();
        body.addProperty("picId", picId);
        body.addProperty("respCode", Result.SUCCESS);
        body.addProperty("respMsg", "");
        return Result.ok(body);
    }

    /**
     * D0FaceApproveParams {mercNo, faceData, materialIds (picIds of uploaded photos, comma separated)}: files the D0
     * request again for review (mercFlag 3, faceStatus U). respDetail: D0FaceApproveBody {respCode, respMsg}.
     */
    static Result faceApprove(Store store, JsonObject req, String token) {
        JsonObject a = own(store, req, token);
        if (a == null) return Result.error(NO_ACCOUNT, "商户结算账户不存在");
        String ids = str(req, "materialIds"), face = str(req, "faceData");
        JsonObject pics = a.has("appealPics") ? a.getAsJsonObject("appealPics") : new JsonObject();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) if (!pics.has(id)) return Result.error(BackendServer.BAD_REQUEST, "照片不存在，请重新上传");
        } else if (face == null || face.isEmpty()) {
            return Result.error(BackendServer.BAD_REQUEST, "请上传照片");
        }
        JsonObject exame = new JsonObject();
        exame.addProperty("respCode", Result.SUCCESS);
        exame.addProperty("respMsg", "");
        exame.addProperty("settleType", "3");
        exame.addProperty("settleName", settleName("3"));
        exame.addProperty("mercFlag", "3");
        exame.addProperty("tranFlag", "3");
        exame.addProperty("faceStatus", "U");
        a.add("exame", exame);
        JsonObject body = new JsonObject();
        body.addProperty("respCode", Result.SUCCESS);
        body.addProperty("respMsg", "");
        return Result.ok(body);
    }

    private static String settleName(String type) {
        for (String[] t : SETTLE_TYPES) if (t[0].equals(type)) return t[1];
        return null;
    }

    private static Result check(JsonObject a, BigDecimal amt) {
        if (amt == null || amt.signum() <= 0) return Result.error(BackendServer.BAD_REQUEST, "请输入正确的提现金额");
        if (amt.compareTo(new BigDecimal(a.get("availBalance").getAsString())) > 0) return Result.error(OVER_BALANCE, "提现金额超出可提现余额");
        if (a.has("minSettleAmt") && amt.compareTo(new BigDecimal(a.get("minSettleAmt").getAsString())) < 0) return Result.error(OVER_BALANCE, "提现金额低于最低提现金额" + a.get("minSettleAmt").getAsString() + "元");
        return null;
    }

    /** The request's mercNo's account, if the merchant is the user's. */
    private static JsonObject own(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo");
        if (mercNo == null || !HomeEndpoints.mercNos(store, store.userByToken(token)).contains(mercNo)) return null;
        return account(store, mercNo);
    }

    private static String mercName(Store store, String mercNo) {
        for (JsonElement e : store.merchants) if (mercNo.equals(e.getAsJsonObject().get("mercNo").getAsString())) return e.getAsJsonObject().get("mercName").getAsString();
        return "";
    }

    /** A fen amount as yuan. */
    private static BigDecimal fen(JsonObject o, String name) {
        try {
            return new BigDecimal(str(o, name)).movePointLeft(2);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void dated(JsonObject flow) {
        if (!flow.has("daysAgo")) return;
        String day = java.time.LocalDate.now().minusDays(flow.remove("daysAgo").getAsLong()).toString().replace("-", "");
        flow.addProperty("settleTime", day + "101500");
        flow.addProperty("settleDate", day);
        flow.addProperty("arriveTime", day + "121500");
        flow.addProperty("realTime", day + "113000");
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }

    static JsonObject account(Store store, String mercNo) {
        for (JsonElement e : store.settleAccounts) if (mercNo.equals(e.getAsJsonObject().get("mercNo").getAsString())) return e.getAsJsonObject();
        return null;
    }
}
