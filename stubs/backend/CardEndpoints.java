// Stand-in for the app's backend (the real server can't be had): the user's bank cards and the lookups binding one needs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.DeviceEndpoints.str;

/**
 * Cards are Store.bankCards (BankCard fields plus usrNo; bankCardNo kept whole, answered masked). Real-name
 * results are Store.realNames by usrNo; card bins, banks, branches (by bankId and cityId) and areas (by
 * parAreaId, "" for provinces) are Store.cardBins, banks, bankBranches and areas.
 */
public final class CardEndpoints {

    /** BindCardFragment splits this code's message at the first space into a title and a message. */
    static final String CARD_REFUSED = "300250";
    static final String NO_CARD = "300251";

    private CardEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("bankCardList", CardEndpoints::list);
        endpoints.put("userAuthInfo", CardEndpoints::authInfo);
        endpoints.put("bankCardDetail", CardEndpoints::detail);
        endpoints.put("bankCardCashSet", CardEndpoints::cashSet);
        endpoints.put("bankCardUnBind", CardEndpoints::unbind);
        endpoints.put("cardBinInfo", CardEndpoints::cardBin);
        endpoints.put("bankCardBind", CardEndpoints::bind);
        endpoints.put("bank", CardEndpoints::banks);
        endpoints.put("bankBranch", CardEndpoints::branches);
        endpoints.put("area", CardEndpoints::areas);
        endpoints.put("realNameAuth", CardEndpoints::realNameAuth);
    }

    /** No parameters. respDetail: BankCardsBody {bankCardList}, the user's cards, the settle card first. */
    static Result list(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        JsonArray cards = new JsonArray();
        for (String flag : new String[]{"1", "0"}) for (JsonElement e : store.bankCards) {
            JsonObject c = e.getAsJsonObject();
            if (usrNo.equals(str(c, "usrNo")) && flag.equals("1".equals(str(c, "cashFlag")) ? "1" : "0")) cards.add(masked(c));
        }
        JsonObject body = new JsonObject();
        body.add("bankCardList", cards);
        return Result.ok(body);
    }

    /** No parameters. respDetail: RealNameVerifiedInfo {usrName, idCardNo, status ("1" verified)}. */
    static Result authInfo(Store store, JsonObject req, String token) {
        JsonElement info = store.realNames.get(store.userByToken(token).usrNo);
        if (info != null) return Result.ok(info.deepCopy());
        JsonObject none = new JsonObject();
        none.addProperty("status", "0");
        return Result.ok(none);
    }

    /** BankCard {bankCardId}. respDetail: BankCard. */
    static Result detail(Store store, JsonObject req, String token) {
        JsonObject c = card(store, token, str(req, "bankCardId"));
        return c == null ? Result.error(NO_CARD, "银行卡不存在") : Result.ok(masked(c));
    }

    /** BankCardCashSetParams {bankCardId, cashFlag}: "1" makes it the user's only settle card. */
    static Result cashSet(Store store, JsonObject req, String token) {
        JsonObject c = card(store, token, str(req, "bankCardId"));
        if (c == null) return Result.error(NO_CARD, "银行卡不存在");
        if ("1".equals(str(req, "cashFlag"))) {
            for (JsonElement e : store.bankCards) if (str(c, "usrNo").equals(str(e.getAsJsonObject(), "usrNo"))) e.getAsJsonObject().addProperty("cashFlag", "0");
        }
        c.addProperty("cashFlag", "1".equals(str(req, "cashFlag")) ? "1" : "0");
        return Result.ok(new JsonObject());
    }

    /** BankCard {bankCardId}: a settle card can't be unbound. */
    static Result unbind(Store store, JsonObject req, String token) {
        JsonObject c = card(store, token, str(req, "bankCardId"));
        if (c == null) return Result.error(NO_CARD, "银行卡不存在");
        if ("1".equals(str(c, "cashFlag"))) return Result.error("300252", "结算卡不能解绑，请先设置其他结算卡");
        store.bankCards.remove(c);
        return Result.ok(new JsonObject());
    }

    /** CardBinInfoParam {bankCardNo}. respDetail: CardBinInfoBody {cardBinList}: the bins the number starts with (none for an unknown bin). */
    static Result cardBin(Store store, JsonObject req, String token) {
        JsonObject body = new JsonObject();
        body.add("cardBinList", bins(store, str(req, "bankCardNo")));
        return Result.ok(body);
    }

    /**
     * BindCardReqParam {bankName, name, bankCardNo, bankId, bankProv, bankCity, bankBranchName, bankBranchNo}.
     * The number's bin must be known and of the chosen bank, the name the user's real name.
     */
    static Result bind(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        String no = str(req, "bankCardNo");
        JsonArray bins = bins(store, no);
        if (bins.size() == 0) return Result.error(CARD_REFUSED, "暂不支持该银行卡 请核对卡号或更换其他银行的储蓄卡");
        if (!str(bins.get(0).getAsJsonObject(), "bankId").equals(str(req, "bankId"))) return Result.error(CARD_REFUSED, "卡号与开户银行不符 请重新选择开户银行");
        JsonElement real = store.realNames.get(user.usrNo);
        if (real == null || !String.valueOf(str(req, "name")).equals(str(real.getAsJsonObject(), "usrName"))) return Result.error(CARD_REFUSED, "持卡人与实名信息不符 请绑定本人的银行卡");
        for (JsonElement e : store.bankCards) if (no.equals(str(e.getAsJsonObject(), "bankCardNo"))) return Result.error(CARD_REFUSED, "该银行卡已绑定 请勿重复绑定");
        JsonObject c = new JsonObject();
        c.addProperty("usrNo", user.usrNo);
        c.addProperty("bankCardId", "BC" + System.nanoTime());
        c.addProperty("bankCardNo", no);
        for (String f : new String[]{"bankName", "bankId", "bankProv", "bankCity", "bankBranchName", "bankBranchNo"}) c.addProperty(f, str(req, f));
        c.addProperty("cashFlag", "0");
        c.addProperty("cardType", str(bins.get(0).getAsJsonObject(), "binType"));
        c.add("mercList", new JsonArray());
        store.bankCards.add(c);
        return Result.ok(new JsonObject());
    }

    /** BankListParams {provId, cityId, bankId, bankName}. respDetail: BankListBody {bankInfoList}, by name when given. */
    static Result banks(Store store, JsonObject req, String token) {
        JsonArray list = new JsonArray();
        String name = str(req, "bankName");
        for (JsonElement e : store.banks) {
            if (name == null || name.isEmpty() || String.valueOf(str(e.getAsJsonObject(), "bankName")).contains(name)) list.add(e.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("bankInfoList", list);
        return Result.ok(body);
    }

    /** BankListParams {bankId, cityId, bankName}. respDetail: BankBranchListBody {bankBranchList}: that bank's branches in that city. */
    static Result branches(Store store, JsonObject req, String token) {
        JsonArray list = new JsonArray();
        String name = str(req, "bankName");
        for (JsonElement e : store.bankBranches) {
            JsonObject b = e.getAsJsonObject();
            if (!String.valueOf(str(req, "bankId")).equals(str(b, "bankId")) || !String.valueOf(str(req, "cityId")).equals(str(b, "cityId"))) continue;
            if (name != null && !name.isEmpty() && !str(b, "bankBranchName").contains(name) && !name.equals(str(b, "bankName"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("bankBranchId", str(b, "bankBranchId"));
            o.addProperty("bankBranchName", str(b, "bankBranchName"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("bankBranchList", list);
        return Result.ok(body);
    }

    /** AreaInfoParams {parAreaId}: provinces for none, else that area's cities. respDetail: AreaInfoBody {areaInfoList}. */
    static Result areas(Store store, JsonObject req, String token) {
        String parent = str(req, "parAreaId");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.areas) {
            JsonObject a = e.getAsJsonObject();
            if (!String.valueOf(parent == null ? "" : parent).equals(String.valueOf(str(a, "parAreaId")))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("areaId", str(a, "areaId"));
            o.addProperty("areaName", str(a, "areaName"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("areaInfoList", list);
        return Result.ok(body);
    }

    /**
     * RealNameAuthReqParam {name, idCardNo, bankCardNo, mobileNo, verifyCode (the SMS code of type 6 sent to
     * mobileNo), idCardFrontId, idCardBackId (files the user registered through cos/app/pic)}: the user's
     * real name, which userAuthInfo answers from then on.
     */
    static Result realNameAuth(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        for (String side : new String[]{"idCardFrontId", "idCardBackId"}) {
            JsonObject file = store.cosFiles.has(String.valueOf(str(req, side))) ? store.cosFiles.getAsJsonObject(str(req, side)) : null;
            if (file == null || !user.usrNo.equals(str(file, "usrNo"))) return Result.error(BackendServer.BAD_REQUEST, "请上传身份证照片");
        }
        if (!AccountEndpoints.smsMatches(store, str(req, "mobileNo"), "6", req)) return AccountEndpoints.smsWrong();
        JsonObject info = new JsonObject();
        info.addProperty("usrName", str(req, "name"));
        info.addProperty("idCardNo", str(req, "idCardNo"));
        info.addProperty("status", "1");
        store.realNames.add(user.usrNo, info);
        return Result.ok(new JsonObject());
    }

    // ---- helpers ----

    private static JsonArray bins(Store store, String cardNo) {
        JsonArray out = new JsonArray();
        if (cardNo != null) for (JsonElement e : store.cardBins) {
            if (cardNo.startsWith(String.valueOf(str(e.getAsJsonObject(), "binValues")))) out.add(e.deepCopy());
        }
        return out;
    }

    private static JsonObject card(Store store, String token, String id) {
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement e : store.bankCards) {
            JsonObject c = e.getAsJsonObject();
            if (usrNo.equals(str(c, "usrNo")) && id != null && id.equals(str(c, "bankCardId"))) return c;
        }
        return null;
    }

    /** The card as BankCard, its number masked but for the last four digits. */
    private static JsonObject masked(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"bankCardId", "bankName", "bankId", "cashFlag", "cardType"}) o.addProperty(f, str(c, f));
        String no = String.valueOf(str(c, "bankCardNo"));
        o.addProperty("bankCardNo", no.length() > 4 ? "*".repeat(no.length() - 4) + no.substring(no.length() - 4) : no);
        o.add("mercList", c.has("mercList") ? c.get("mercList").deepCopy() : new JsonArray());
        return o;
    }
}
