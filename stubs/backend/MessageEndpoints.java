// Stand-in for the app's backend (the real server can't be had): the message centre's endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Read receipts on the user's messages (msgList in HomeEndpoints counts the unread ones), the
 * billing-hold notice detail and the daily income detail a message links to.
 */
public final class MessageEndpoints {

    private MessageEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("msgCenter/msgReceipt", MessageEndpoints::msgReceipt);
        endpoints.put("msgCenter/msgBatchReceipt", MessageEndpoints::msgBatchReceipt);
        endpoints.put("msgCenter/onAccountDetail", MessageEndpoints::onAccountDetail);
        endpoints.put("point/billDetail", MessageEndpoints::billDetail);
    }

    /** MsgReceiptReqParam {userId, usrMsgId}: marks that message of the user read. respDetail: {}. */
    static Result msgReceipt(Store store, JsonObject req, String token) {
        JsonObject msg = message(store, token, str(req, "usrMsgId"));
        if (msg == null) return Result.error("MSG001", "消息不存在");
        msg.addProperty("isReaded", "1");
        return Result.ok(new JsonObject());
    }

    /**
     * MsgBatchReceiptReqParam {tempCode, userId, usrMsgId (list)}: marks the user's messages read,
     * those listed when usrMsgId is given, else those whose msgCode starts with tempCode (all without it).
     * respDetail: {count}.
     */
    static Result msgBatchReceipt(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        String code = str(req, "tempCode");
        Set<String> ids = new HashSet<>();
        if (req.has("usrMsgId") && req.get("usrMsgId").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("usrMsgId")) ids.add(e.getAsString());
        }
        int count = 0;
        for (JsonElement e : store.messages) {
            JsonObject m = e.getAsJsonObject();
            if (!usrNo.equals(str(m, "usrNo")) || "1".equals(str(m, "isReaded"))) continue;
            if (ids.isEmpty() ? code == null || String.valueOf(str(m, "msgCode")).startsWith(code) : ids.contains(str(m, "usrMsgId"))) {
                m.addProperty("isReaded", "1");
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", count);
        return Result.ok(body);
    }

    /** BillingNoticeDetailReqParam {batchNo}. respDetail: BillingNoticeDetailRespBody {title, detailList: [BillingNotice]}. */
    static Result onAccountDetail(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement e : store.billingNotices) {
            JsonObject n = e.getAsJsonObject();
            if (usrNo.equals(str(n, "usrNo")) && String.valueOf(str(n, "batchNo")).equals(str(req, "batchNo"))) {
                JsonObject body = new JsonObject();
                body.add("title", n.get("title"));
                body.add("detailList", n.get("detailList").deepCopy());
                return Result.ok(body);
            }
        }
        return Result.error("MSG002", "挂账批次不存在");
    }

    /**
     * DayBillDetailReqParam {billDate yyyy-MM-dd}. respDetail: DayBillDetailRespBody {billTotalAmt,
     * billList: [DayBillDetail {mercNo, mercName, billAmt, isBind}]}: the user's incomes of that day.
     */
    static Result billDetail(Store store, JsonObject req, String token) {
        String usrNo = store.userByToken(token).usrNo;
        String date = str(req, "billDate");
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : store.dayIncomes) {
            JsonObject d = e.getAsJsonObject();
            if (!usrNo.equals(str(d, "usrNo")) || date == null || !date.equals(str(d, "billDate"))) continue;
            JsonObject item = new JsonObject();
            for (String f : new String[]{"mercNo", "mercName", "billAmt", "isBind"}) item.add(f, d.get(f));
            list.add(item);
            total = total.add(new BigDecimal(str(d, "billAmt")));
        }
        JsonObject body = new JsonObject();
        body.addProperty("billTotalAmt", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        body.add("billList", list);
        return Result.ok(body);
    }

    private static JsonObject message(Store store, String token, String usrMsgId) {
        String usrNo = store.userByToken(token).usrNo;
        for (JsonElement e : store.messages) {
            JsonObject m = e.getAsJsonObject();
            if (usrNo.equals(str(m, "usrNo")) && usrMsgId != null && usrMsgId.equals(str(m, "usrMsgId"))) return m;
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return LoginEndpoints.string(o, name);
    }
}
