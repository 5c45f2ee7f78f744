// Stand-in for the app's backend (the real server can't be had): binding a merchant, its detail, and modifying it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.LoginEndpoints.string;

/**
 * Merchants are Store.merchants (MrchInfo fields; usrNo "" when bound to no one). What a merchant record lacks
 * (review status, store, application and picture fields) is read from Store.mrchDetails by mercNo; writes go to the
 * merchant record, so the next read shows them. Review status as the app's MrchStatus: "4" passed, "5" failed,
 * "6" modification opened, "7" modification under review.
 */
public final class MrchEditEndpoints {

    static final String NO_MERCHANT = "300301";
    static final String UNDER_REVIEW = "300302";

    private MrchEditEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("mercBind", MrchEditEndpoints::bind);
        endpoints.put("mercInfo", MrchEditEndpoints::info);
        endpoints.put("mercStatus", MrchEditEndpoints::status);
        endpoints.put("stoeInfo", MrchEditEndpoints::storeInfo);
        endpoints.put("nagentMercInfo", MrchEditEndpoints::applyInfo);
        endpoints.put("mercModifyApplication", MrchEditEndpoints::modifyApplication);
        endpoints.put("mercModify", MrchEditEndpoints::modify);
        endpoints.put("mercSubmit", MrchEditEndpoints::submit);
        endpoints.put("createEsign", MrchEditEndpoints::createEsign);
        endpoints.put("esignCode", MrchEditEndpoints::esignCode);
        endpoints.put("mercLimit", MrchEditEndpoints::areaLimit);
        endpoints.put("settleCardChange", MrchEditEndpoints::settleCardChange);
        Handler accountPhone = endpoints.get("mobileModify");
        endpoints.put("mobileModify", (store, req, token) -> legalPhone(store, req, token, accountPhone));
    }

    /** MerchantBindReqParam {mercNo, mobile, idCardNo, verifyCode}: the legal person's phone and ID must match, the code is SMS type 4. */
    static Result bind(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        JsonObject m = find(store, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户号不存在");
        String owner = string(m, "usrNo");
        if (owner != null && !owner.isEmpty()) return Result.error("300303", "该商户已被绑定");
        if (!String.valueOf(string(req, "mobile")).equals(string(m, "crpPhoneNo"))
                || !String.valueOf(string(req, "idCardNo")).equalsIgnoreCase(string(m, "crpIdCardNo"))) {
            return Result.error("300304", "法人手机号或身份证号与商户信息不符");
        }
        if (!AccountEndpoints.smsMatches(store, string(req, "mobile"), "4", req)) return AccountEndpoints.smsWrong();
        m.addProperty("usrNo", user.usrNo);
        user.profile.addProperty("isMercBind", "1");
        user.profile.addProperty("merchantCount", String.valueOf(HomeEndpoints.merchants(store, user).size()));
        user.profile.addProperty("merchantCode", string(m, "mercNo"));
        user.profile.addProperty("merchantName", string(m, "mercName"));
        return Result.ok(new JsonObject());
    }

    /** MrchInfoParams {mercNo}. respDetail: MrchInfo, with today's and this month's paid amounts. */
    static Result info(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject info = m.deepCopy();
        for (String f : new String[]{"mrchStatus", "needSupplement", "rectifyStatus", "rectifyReason", "riskMrchFlag", "riskMrchStatus"}) info.addProperty(f, value(store, m, f));
        String day = java.time.LocalDate.now().toString();
        info.addProperty("dayAmount", MrchEndpoints.paid(store, m, day));
        info.addProperty("monthAmount", MrchEndpoints.paid(store, m, day.substring(0, 7)));
        return Result.ok(info);
    }

    /** MrchInfoParams {mercNo}. respDetail: MrchStatusBody. */
    static Result status(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject body = new JsonObject();
        body.addProperty("mrchNo", string(m, "mercNo"));
        body.addProperty("mrchName", string(m, "mercName"));
        for (String f : new String[]{"outMrchNo", "mrchStatus", "useESign", "esignStatus", "needSupplement", "mrchMsg", "riskMrchFlag", "riskMrchStatus", "rectifyStatus", "rectifyReason"}) {
            body.addProperty(f, value(store, m, f));
        }
        return Result.ok(body);
    }

    /** MrchInfoParams {mercNo}. respDetail: StoreInfoDetail (the merchant's store, its settle account and fees). */
    static Result storeInfo(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonElement s = details(store, m).get("store");
        JsonObject body = s == null ? new JsonObject() : s.getAsJsonObject().deepCopy();
        body.addProperty("settleCardNo", string(m, "settleCard"));
        body.addProperty("settleBanKName", string(m, "settleBankName"));
        return Result.ok(body);
    }

    /** NagentMerchInfoReqBody {mercNo}. respDetail: NagentMerchInfoRespBody, the merchant's application as it stands. */
    static Result applyInfo(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject d = details(store, m);
        JsonObject body = d.has("apply") ? d.getAsJsonObject("apply").deepCopy() : new JsonObject();
        for (String[] f : APPLY_FIELDS) body.addProperty(f[0], string(m, f[1]));
        for (String f : new String[]{"mrchStatus", "useESign", "esignStatus", "esignUrl", "incomLogNo"}) body.addProperty(f, value(store, m, f));
        JsonElement s = d.get("store");
        if (s != null) body.addProperty("storeName", string(s.getAsJsonObject(), "stoeName"));
        return Result.ok(body);
    }

    /** MerchModifyApplicationReqParam {mrchNo or mercNo}: opens a modification. respDetail: {mrchNo, mrchStatus, incomLogNo}. */
    static Result modifyApplication(Store store, JsonObject req, String token) {
        String no = string(req, "mrchNo") != null ? string(req, "mrchNo") : string(req, "mercNo");
        JsonObject m = mine(store, token, no);
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        if (underReview(store, m)) return Result.error(UNDER_REVIEW, "商户信息审核中，请审核结束后再修改");
        if (!"6".equals(value(store, m, "mrchStatus"))) m.addProperty("incomLogNo", "IL" + System.nanoTime());
        m.addProperty("mrchStatus", "6");
        JsonObject body = new JsonObject();
        body.addProperty("mrchNo", no);
        body.addProperty("mrchStatus", "6");
        body.addProperty("incomLogNo", string(m, "incomLogNo"));
        return Result.ok(body);
    }

    /** MerchModifyReqParam: the application's fields as edited; written to the merchant. */
    static Result modify(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mrchNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        if (underReview(store, m)) return Result.error(UNDER_REVIEW, "商户信息审核中，请审核结束后再修改");
        for (String[] f : APPLY_FIELDS) {
            String v = string(req, f[0]);
            if (v != null && !f[1].equals("mercNo") && !f[1].equals("mercType")) m.addProperty(f[1], v);
        }
        return Result.ok(new JsonObject());
    }

    /** MrchSubmitReqParam {mrchNo, incomLogNo}: sends the merchant's info to review. */
    static Result submit(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mrchNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        if (underReview(store, m)) return Result.error(UNDER_REVIEW, "商户信息审核中，请勿重复提交");
        m.addProperty("mrchStatus", "6".equals(value(store, m, "mrchStatus")) ? "7" : "3");
        m.addProperty("mrchMsg", "");
        m.addProperty("needSupplement", "0");
        return Result.ok(new JsonObject());
    }

    /** Serves the e-contracts made at createEsign at /nagent-fds/<esignUrl> (the app's file host, pointed here by backend.url). */
    public static void registerEsignFiles(com.sun.net.httpserver.HttpServer server, Store store) {
        server.createContext("/nagent-fds/esign/", ex -> {
            try {
                byte[] pdf = store.esignPdfs.get(ex.getRequestURI().getPath().substring("/nagent-fds/".length()));
                ex.getResponseHeaders().set("Content-Type", "application/pdf");
                ex.sendResponseHeaders(pdf == null ? 404 : 200, pdf == null ? -1 : pdf.length);
                if (pdf != null) ex.getResponseBody().write(pdf);
            } finally {
                ex.close();
            }
        });
    }

    /**
     * A one-page A4 PDF, written by hand: the contract's title and the merchant's name in the standard Chinese font
     * STSong-Light (not embedded; the text as UCS-2 codes, so the file is plain ASCII).
     */
    static byte[] contractPdf(String mercName) {
        StringBuilder hex = new StringBuilder();
        for (char c : ("商户电子签约协议  商户名称：" + mercName).toCharArray()) hex.append(String.format("%04X", (int) c));
        String text = "BT /F1 16 Tf 56 770 Td <" + hex + "> Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** MrchInfoParams {mercNo}: makes the e-contract to sign. respDetail: CreateESignBody. */
    static Result createEsign(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        m.addProperty("esignStatus", "2");
        m.addProperty("esignUrl", "esign/" + string(m, "mercNo") + ".pdf");
        store.esignPdfs.put(string(m, "esignUrl"), contractPdf(string(m, "mercName")));
        JsonObject body = new JsonObject();
        body.addProperty("mrchNo", string(m, "mercNo"));
        body.addProperty("mrchName", string(m, "mercName"));
        body.addProperty("esignUrl", string(m, "esignUrl"));
        return Result.ok(body);
    }

    /**
     * ESignCodeParams {mrchNo, type, authCode}: type "1" sends a code to the legal person's phone (kept in
     * Store.smsCodes as phone + "/esign"), "2" signs with it. respDetail: ESignCodeBody {status "1"}.
     */
    static Result esignCode(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mrchNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        String key = string(m, "crpPhoneNo") + "/esign";
        if ("2".equals(string(req, "type"))) {
            String sent = store.smsCodes.get(key);
            if (sent == null || !sent.equals(string(req, "authCode"))) return Result.error(AccountEndpoints.SMS_CODE_WRONG, "验证码错误");
            store.smsCodes.remove(key);
            m.addProperty("esignStatus", "1");
        } else {
            store.smsCodes.put(key, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "1");
        return Result.ok(body);
    }

    /**
     * MobileModifyParams: the legal person's phone. busType "1" checks the code (SMS type 5) sent to a merchant's
     * legal phone; busType "2" with modifyType "2" moves merchant mercNo to the new phone, within an opened
     * modification. Anything else is the user's own phone (AccountEndpoints).
     */
    static Result legalPhone(Store store, JsonObject req, String token, Handler accountPhone) {
        String phone = string(req, "mobileNo");
        String busType = string(req, "busType");
        if ("2".equals(busType) && "2".equals(string(req, "modifyType"))) {
            JsonObject m = mine(store, token, string(req, "mercNo"));
            if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
            if (!"6".equals(value(store, m, "mrchStatus"))) return Result.error(BackendServer.BAD_REQUEST, "请先申请修改商户信息");
            if (String.valueOf(phone).equals(string(m, "crpPhoneNo"))) return Result.error(BackendServer.BAD_REQUEST, "新手机号不能与原手机号相同");
            if (!AccountEndpoints.smsMatches(store, phone, "5", req)) return AccountEndpoints.smsWrong();
            m.addProperty("crpPhoneNo", phone);
            return Result.ok(new JsonObject());
        }
        if ("1".equals(busType)) {
            for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) {
                if (!String.valueOf(phone).equals(string(m, "crpPhoneNo"))) continue;
                return AccountEndpoints.smsMatches(store, phone, "5", req) ? Result.ok(new JsonObject()) : AccountEndpoints.smsWrong();
            }
        }
        return accountPhone.handle(store, req, token);
    }

    /** MrchInfoParams {mercNo}. respDetail: MrchAreaLimitBody {flag ("0": the settle bank must be in province areaCode), areaCode}. */
    static Result areaLimit(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        JsonObject body = new JsonObject();
        String province = value(store, m, "limitProvince");
        body.addProperty("flag", province == null || province.isEmpty() ? "1" : "0");
        body.addProperty("areaCode", province);
        return Result.ok(body);
    }

    /**
     * SettleCardChangeParams {mercNo, settleName, settleCardNo, bankProv, bankName, bankBranchNo, settleCardNoPic,
     * settleAuthorizePic}, within an opened modification: the card's bin must be of bankName, its photo an uploaded file.
     */
    static Result settleCardChange(Store store, JsonObject req, String token) {
        JsonObject m = mine(store, token, string(req, "mercNo"));
        if (m == null) return Result.error(NO_MERCHANT, "商户不存在");
        if (!"6".equals(value(store, m, "mrchStatus"))) return Result.error(BackendServer.BAD_REQUEST, "请先申请修改商户信息");
        if (!store.cosFiles.has(String.valueOf(string(req, "settleCardNoPic")))) return Result.error(BackendServer.BAD_REQUEST, "请上传结算卡照片");
        JsonObject bin = new JsonObject();
        bin.addProperty("bankCardNo", string(req, "settleCardNo"));
        com.google.gson.JsonArray bins = CardEndpoints.cardBin(store, bin, token).detail.getAsJsonObject().getAsJsonArray("cardBinList");
        if (bins.size() == 0 || !String.valueOf(string(req, "bankName")).equals(string(bins.get(0).getAsJsonObject(), "bankName"))) {
            return Result.error(CardEndpoints.CARD_REFUSED, "卡号与开户银行不符，请核对");
        }
        m.addProperty("settleCard", string(req, "settleCardNo"));
        m.addProperty("settleBankName", string(req, "bankName"));
        return Result.ok(new JsonObject());
    }

    // ---- helpers ----

    /** NagentMerchInfoRespBody / MerchModifyReqParam field and the MrchInfo field it is kept in. */
    private static final String[][] APPLY_FIELDS = {
            {"mrchNo", "mercNo"}, {"mrchType", "mercType"}, {"mrchName", "mercName"}, {"busLicName", "mercRegisterName"},
            {"busLicNo", "busLicNo"}, {"busLicSat", "busLicStart"}, {"busLicExp", "busLicExpire"}, {"mrchIdName", "crpName"},
            {"mrchIdCardNo", "crpIdCardNo"}, {"mrchIdCardStart", "crpIdCardStart"}, {"mrchIdCardExpire", "crpIdCardExpire"},
            {"mrchPhoneNo", "crpPhoneNo"}, {"settBankAccNo", "settleCard"}, {"bankName", "settleBankName"}};

    private static boolean underReview(Store store, JsonObject m) {
        String s = value(store, m, "mrchStatus");
        return "2".equals(s) || "3".equals(s) || "7".equals(s);
    }

    /** The merchant's own value of a field, else the one in Store.mrchDetails. */
    private static String value(Store store, JsonObject m, String field) {
        return m.has(field) ? string(m, field) : string(details(store, m), field);
    }

    private static JsonObject details(Store store, JsonObject m) {
        JsonElement d = store.mrchDetails.get(string(m, "mercNo"));
        return d == null ? new JsonObject() : d.getAsJsonObject();
    }

    private static JsonObject find(Store store, String mercNo) {
        for (JsonElement e : store.merchants) if (mercNo != null && mercNo.equals(string(e.getAsJsonObject(), "mercNo"))) return e.getAsJsonObject();
        return null;
    }

    /** The token's user's merchant with this number, or null. */
    private static JsonObject mine(Store store, String token, String mercNo) {
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) if (mercNo != null && mercNo.equals(string(m, "mercNo"))) return m;
        return null;
    }
}
