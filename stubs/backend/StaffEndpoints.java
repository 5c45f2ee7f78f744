// Stand-in for the app's backend (the real server can't be had): staff (operator) management.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.DeviceEndpoints.str;

/**
 * Staff are Store.users with role "2" whose profile merchantCode is one of the boss's merchants; the login
 * account is usrName (the app's operateNo, "jrnNo@NN"), nickName the staff name. The profile keeps
 * refundPermission, creTime, stoeNos (bound stores) and devSns (bound devices). jrnNo is the boss's first
 * merchant number.
 */
public final class StaffEndpoints {

    static final String NO_OPERATOR = "400101";

    private StaffEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("operator/list", StaffEndpoints::list);
        endpoints.put("operator/detail", StaffEndpoints::detail);
        endpoints.put("operator/setUp", StaffEndpoints::setUp);
        endpoints.put("operator/pwdReset", StaffEndpoints::pwdReset);
        endpoints.put("operator/stoeListWithDevices", StaffEndpoints::storeListWithDevices);
    }

    /**
     * OperatorListParams {operateNo, operateName, mercNos, stoeNos, curPage, pageSize}. respDetail:
     * OperatorListResult {totalSize, latestOperator, jrnNo, curPage, pageSize, mblNo, name, role, operators}.
     */
    static Result list(Store store, JsonObject req, String token) {
        Store.User boss = store.userByToken(token);
        List<Store.User> staff = staff(store, token);
        int latest = 0;
        for (Store.User u : staff) {
            String n = u.usrName.substring(u.usrName.indexOf('@') + 1);
            if (n.matches("\\d+")) latest = Math.max(latest, Integer.parseInt(n));
        }
        List<JsonObject> found = new ArrayList<>();
        for (Store.User u : staff) {
            String no = str(req, "operateNo"), name = str(req, "operateName");
            if (no != null && !no.isEmpty() && !u.usrName.contains(no)) continue;
            if (name != null && !name.isEmpty() && (u.nickName == null || !u.nickName.contains(name))) continue;
            Set<String> stoeNos = stoeNos(u);
            if (!anyIn(req, "stoeNos", stoeNos) || !anyIn(req, "mercNos", mercNosOf(store, stoeNos))) continue;
            found.add(operator(store, u));
        }
        int page = Math.max(1, parse(str(req, "curPage"), 1)), size = Math.max(1, parse(str(req, "pageSize"), 50));
        JsonArray operators = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) operators.add(found.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("totalSize", String.valueOf(found.size()));
        body.addProperty("latestOperator", String.valueOf(latest));
        body.addProperty("jrnNo", jrnNo(store, token));
        body.addProperty("curPage", String.valueOf(page));
        body.addProperty("pageSize", String.valueOf(size));
        body.addProperty("mblNo", boss.phone);
        body.addProperty("name", boss.nickName != null ? boss.nickName : boss.usrName);
        body.addProperty("role", boss.role);
        body.add("operators", operators);
        return Result.ok(body);
    }

    /** OperatorDetailParams {operateNo}. respDetail: Operator with stoeInfos. */
    static Result detail(Store store, JsonObject req, String token) {
        Store.User u = find(store, token, str(req, "operateNo"));
        return u == null ? Result.error(NO_OPERATOR, "员工不存在") : Result.ok(operator(store, u));
    }

    /**
     * Operator {operate add/update/delete, operateNo, operateName, operatePwd (SHA-256 as the app sends it),
     * operateMblNo, refundPermission, stoeInfos: [StoreInfo {stoeNo, deviceList: [{devSn}]}]}. respDetail: {}.
     */
    static Result setUp(Store store, JsonObject req, String token) {
        String no = str(req, "operateNo"), operate = str(req, "operate");
        Store.User u = find(store, token, no);
        if ("delete".equals(operate)) {
            if (u == null) return Result.error(NO_OPERATOR, "员工不存在");
            store.users.remove(u);
            return Result.ok(new JsonObject());
        }
        if ("add".equals(operate)) {
            if (no == null || !no.startsWith(jrnNo(store, token) + "@")) return Result.error(BackendServer.BAD_REQUEST, "员工账号不正确");
            if (store.userByAccount(no) != null) return Result.error("400102", "员工账号已存在");
            u = new Store.User();
            u.usrName = no;
            u.usrNo = "OP" + no.replace("@", "");
            u.role = "2";
            u.password = str(req, "operatePwd");
            u.profile.addProperty("merchantCode", jrnNo(store, token));
            u.profile.addProperty("creTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.users.add(u);
        } else if (!"update".equals(operate)) {
            return Result.error(BackendServer.BAD_REQUEST, "不支持的操作");
        } else if (u == null) {
            return Result.error(NO_OPERATOR, "员工不存在");
        }
        String mobile = str(req, "operateMblNo");
        if (mobile != null && !mobile.isEmpty()) {
            Store.User other = store.userByAccount(mobile);
            if (other != null && other != u) return Result.error("400103", "该手机号已被使用");
        }
        u.nickName = str(req, "operateName");
        u.phone = mobile == null || mobile.isEmpty() ? null : mobile;
        u.profile.addProperty("refundPermission", "1".equals(str(req, "refundPermission")) ? "1" : "0");
        if (req.has("stoeInfos") && req.get("stoeInfos").isJsonArray()) {
            JsonArray stoeNos = new JsonArray(), devSns = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("stoeInfos")) {
                stoeNos.add(str(e.getAsJsonObject(), "stoeNo"));
                JsonElement devices = e.getAsJsonObject().get("deviceList");
                if (devices != null && devices.isJsonArray()) for (JsonElement d : devices.getAsJsonArray()) devSns.add(str(d.getAsJsonObject(), "devSn"));
            }
            u.profile.add("stoeNos", stoeNos);
            u.profile.add("devSns", devSns);
        }
        return Result.ok(new JsonObject());
    }

    /** OperatorPwdSetParams {operateNo, operatePwd}. */
    static Result pwdReset(Store store, JsonObject req, String token) {
        Store.User u = find(store, token, str(req, "operateNo"));
        String pwd = str(req, "operatePwd");
        if (u == null) return Result.error(NO_OPERATOR, "员工不存在");
        if (pwd == null || pwd.isEmpty()) return Result.error(BackendServer.BAD_REQUEST, "密码不能为空");
        u.password = pwd;
        u.tokens.clear();
        return Result.ok(new JsonObject());
    }

    /**
     * StoreListWithDevicesParams {operationType (1 add, 2 update/show), operateNo}. respDetail: {stoeList}: the
     * boss's stores with their bound devices; with an operateNo, mercRelationFlag/operatorRelationFlag mark what
     * that staff member is bound to.
     */
    static Result storeListWithDevices(Store store, JsonObject req, String token) {
        Store.User u = find(store, token, str(req, "operateNo"));
        Set<String> mine = DeviceEndpoints.mercNos(store, token);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.stores) {
            JsonObject s = e.getAsJsonObject();
            if (mine.contains(str(s, "mercNo"))) list.add(storeInfo(store, s, u));
        }
        JsonObject body = new JsonObject();
        body.add("stoeList", list);
        return Result.ok(body);
    }

    // ---- helpers ----

    private static JsonObject storeInfo(Store store, JsonObject s, Store.User u) {
        String stoeNo = str(s, "stoeNo");
        JsonObject info = new JsonObject();
        info.addProperty("mercName", str(s, "stoeName"));
        info.addProperty("mercNo", str(s, "mercNo"));
        info.addProperty("stoeNo", stoeNo);
        info.addProperty("stoeName", str(s, "stoeName"));
        info.addProperty("mercRelationFlag", u != null && stoeNos(u).contains(stoeNo) ? "1" : "0");
        JsonArray devices = new JsonArray();
        for (JsonElement e : store.devices) {
            JsonObject d = e.getAsJsonObject();
            if (!stoeNo.equals(str(d, "stoeNo")) || !"1".equals(str(d, "bindStatus"))) continue;
            JsonObject dev = new JsonObject();
            dev.addProperty("devSn", str(d, "devSn"));
            dev.addProperty("trmNo", str(d, "trmNo"));
            dev.addProperty("deviceName", str(d, "devName"));
            dev.addProperty("deviceType", str(d, "devType"));
            dev.addProperty("deviceTypeName", str(d, "devName"));
            dev.addProperty("operatorRelationFlag", u != null && strings(u.profile, "devSns").contains(str(d, "devSn")) ? "1" : "0");
            devices.add(dev);
        }
        info.add("deviceList", devices);
        return info;
    }

    /** Operator {operateNo, operateName, operateMblNo, role, creTime, refundPermission, stoeInfos (the bound stores)}. */
    private static JsonObject operator(Store store, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("operateNo", u.usrName);
        o.addProperty("operateName", u.nickName);
        o.addProperty("operateMblNo", u.phone);
        o.addProperty("role", u.role);
        o.addProperty("creTime", str(u.profile, "creTime"));
        o.addProperty("refundPermission", str(u.profile, "refundPermission"));
        JsonArray stores = new JsonArray();
        for (JsonElement e : store.stores) {
            if (stoeNos(u).contains(str(e.getAsJsonObject(), "stoeNo"))) stores.add(storeInfo(store, e.getAsJsonObject(), u));
        }
        o.add("stoeInfos", stores);
        return o;
    }

    /** The token's user's staff: operators of one of the user's merchants. */
    private static List<Store.User> staff(Store store, String token) {
        Set<String> mine = DeviceEndpoints.mercNos(store, token);
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users) if ("2".equals(u.role) && mine.contains(str(u.profile, "merchantCode"))) out.add(u);
        return out;
    }

    private static Store.User find(Store store, String token, String operateNo) {
        if (operateNo == null) return null;
        for (Store.User u : staff(store, token)) if (operateNo.equals(u.usrName)) return u;
        return null;
    }

    private static String jrnNo(Store store, String token) {
        String code = str(store.userByToken(token).profile, "merchantCode");
        return code != null ? code : store.userByToken(token).usrNo;
    }

    private static Set<String> stoeNos(Store.User u) {
        return strings(u.profile, "stoeNos");
    }

    private static Set<String> mercNosOf(Store store, Set<String> stoeNos) {
        Set<String> out = new java.util.HashSet<>();
        for (String no : stoeNos) {
            JsonObject s = DeviceEndpoints.storeByNo(store, no);
            if (s != null) out.add(str(s, "mercNo"));
        }
        return out;
    }

    private static boolean anyIn(JsonObject req, String field, Set<String> have) {
        Set<String> want = strings(req, field);
        if (want.isEmpty()) return true;
        for (String w : want) if (have.contains(w)) return true;
        return false;
    }

    private static Set<String> strings(JsonObject o, String field) {
        Set<String> out = new java.util.LinkedHashSet<>();
        JsonElement e = o.get(field);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
