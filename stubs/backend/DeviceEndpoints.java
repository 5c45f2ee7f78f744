// Stand-in for the app's backend (the real server can't be had): device activation and device management.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Devices are Store.devices (DevInfo fields plus stoeNo, bindTime, devBelong, needBindPay and "links", the
 * serials of linked devices). A device with bindStatus "0" is known to the server but bound to no store yet.
 * The app sends a store number (internalShopCode) or a merchant number as mercNo.
 */
public final class DeviceEndpoints {

    /** The code DeviceActivationFragment shows as "无法识别二维码". */
    static final String UNKNOWN_DEVICE = "300258";
    static final String ALREADY_BOUND = "300259";

    private DeviceEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("device/deviceAnalysis", DeviceEndpoints::analysis);
        endpoints.put("device/deviceOperation", DeviceEndpoints::operation);
        endpoints.put("device/devList", DeviceEndpoints::devList);
        endpoints.put("device/deviceDetail", DeviceEndpoints::detail);
        endpoints.put("device/modifyDevice", DeviceEndpoints::modify);
        endpoints.put("v3/shopListAndStoreList", DeviceEndpoints::shopListAndStoreList);
    }

    /** DeviceAnalysisReqParam {mercNo, devSn, url, devAttach}. respDetail: DeviceAnalysisResult {devSn, devFormType, devType, devBelong, needBindPay}. */
    static Result analysis(Store store, JsonObject req, String token) {
        JsonObject d = find(store, req);
        if (d == null) return Result.error(UNKNOWN_DEVICE, "无法识别的设备二维码");
        JsonObject body = new JsonObject();
        for (String f : new String[]{"devSn", "devFormType", "devType", "devBelong", "needBindPay"}) body.addProperty(f, str(d, f));
        return Result.ok(body);
    }

    /**
     * OperateDeviceReqParam {mercNo, devUrl, devSn, trmNo, devName, devFormType, devType, operate, devAttach,
     * relativeDevice}. "bind" binds the device to the store mercNo; "relate" renames it (devName) and links
     * (relateStatus "1") or unlinks ("0") each relativeDevice. respDetail: OperateDeviceResult {devName, trmNo}.
     */
    static Result operation(Store store, JsonObject req, String token) {
        JsonObject d = find(store, req);
        if (d == null) return Result.error(UNKNOWN_DEVICE, "设备不存在");
        if ("bind".equals(str(req, "operate"))) {
            String stoeNo = str(req, "mercNo");
            if (stoeNo == null || storeByNo(store, stoeNo) == null) return Result.error("300260", "请选择要绑定的门店");
            if ("1".equals(str(d, "bindStatus"))) return Result.error(ALREADY_BOUND, "该设备已被绑定");
            d.addProperty("stoeNo", stoeNo);
            d.addProperty("bindStatus", "1");
            d.addProperty("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else if ("relate".equals(str(req, "operate"))) {
            String name = str(req, "devName");
            if (name != null && !name.isEmpty()) d.addProperty("devName", name);
        } else {
            return Result.error(BackendServer.BAD_REQUEST, "不支持的操作");
        }
        if (req.has("relativeDevice") && req.get("relativeDevice").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("relativeDevice")) {
                JsonObject other = bySn(store, str(e.getAsJsonObject(), "devSn"));
                if (other == null) continue;
                boolean link = !"0".equals(str(e.getAsJsonObject(), "relateStatus"));
                link(d, str(other, "devSn"), link);
                link(other, str(d, "devSn"), link);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("devName", str(d, "devName"));
        body.addProperty("trmNo", str(d, "trmNo"));
        return Result.ok(body);
    }

    /**
     * DevListReqParam {mercNo, devFormType, devType, bindStatus, relaDevType, relaStatus}: the devices of that
     * store (or of all stores of that merchant); with relaDevType, relaStatus "1" keeps devices linked to a
     * device of that type and "0" those that are not. respDetail: DevList {devList, deviceDetails (counts per type)}.
     */
    static Result devList(Store store, JsonObject req, String token) {
        String mercNo = str(req, "mercNo");
        List<JsonObject> found = new ArrayList<>();
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonElement e : store.devices) {
            JsonObject d = e.getAsJsonObject();
            if (!inStore(store, d, mercNo)) continue;
            int[] c = counts.computeIfAbsent(str(d, "devFormType") + "/" + str(d, "devType"), k -> new int[2]);
            c[1]++;
            if ("1".equals(str(d, "bindStatus"))) c[0]++;
            if (!same(d, req, "devFormType") || !same(d, req, "devType") || !same(d, req, "bindStatus")) continue;
            String relaType = str(req, "relaDevType");
            if (relaType != null) {
                boolean linked = false;
                for (JsonObject other : linked(store, d)) linked |= relaType.equals(str(other, "devType"));
                if (linked != "1".equals(str(req, "relaStatus"))) continue;
            }
            found.add(d);
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : found) list.add(devInfo(store, d));
        JsonArray details = new JsonArray();
        for (Map.Entry<String, int[]> c : counts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("devFormType", c.getKey().split("/")[0]);
            t.addProperty("deviceType", c.getKey().split("/")[1]);
            t.addProperty("bindCount", String.valueOf(c.getValue()[0]));
            t.addProperty("totalCount", String.valueOf(c.getValue()[1]));
            details.add(t);
        }
        JsonObject body = new JsonObject();
        body.add("devList", list);
        body.add("deviceDetails", details);
        return Result.ok(body);
    }

    /** DevDetailReqParam {devSn, devFormType, devType, mercNo, trmNo}. respDetail: DevDetail with relativeDevice (the linked devices). */
    static Result detail(Store store, JsonObject req, String token) {
        JsonObject d = bySn(store, str(req, "devSn"));
        if (d == null || !"1".equals(str(d, "bindStatus"))) return Result.error(UNKNOWN_DEVICE, "设备不存在");
        JsonObject body = devInfo(store, d);
        body.addProperty("bindTime", str(d, "bindTime"));
        body.addProperty("devBelong", str(d, "devBelong"));
        JsonArray rel = new JsonArray();
        for (JsonObject other : linked(store, d)) rel.add(devInfo(store, other));
        body.add("relativeDevice", rel);
        return Result.ok(body);
    }

    /** ModifyDeviceParams {devName, devSn}: sets the device's alias. */
    static Result modify(Store store, JsonObject req, String token) {
        JsonObject d = bySn(store, str(req, "devSn"));
        String name = str(req, "devName");
        if (d == null) return Result.error(UNKNOWN_DEVICE, "设备不存在");
        if (name == null || name.length() < 2 || name.length() > 25) return Result.error("300261", "设备别名需为2-25个字符");
        d.addProperty("devName", name);
        return Result.ok(new JsonObject());
    }

    /**
     * MultiMerReqParam {shopCode, internalShopCode, mainStore, flag, currentPage, pageSize}. respDetail:
     * MultiMerRespParam {totalCount, shopCodeListVos: [{shopCode, shopName, storeVos: [{internalShopCode, storeName, ...}]}]}.
     */
    static Result shopListAndStoreList(Store store, JsonObject req, String token) {
        JsonArray mercs = new JsonArray();
        for (JsonObject m : HomeEndpoints.merchants(store, store.userByToken(token))) {
            String mercNo = str(m, "mercNo");
            if (str(req, "shopCode") != null && !str(req, "shopCode").isEmpty() && !str(req, "shopCode").equals(mercNo)) continue;
            JsonArray stores = new JsonArray();
            for (JsonElement e : store.stores) {
                JsonObject s = e.getAsJsonObject();
                if (!mercNo.equals(str(s, "mercNo"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("internalShopCode", str(s, "stoeNo"));
                vo.addProperty("storeName", str(s, "stoeName"));
                vo.addProperty("mercCode", mercNo);
                vo.addProperty("mainStore", stores.size() == 0 ? "1" : "0");
                stores.add(vo);
            }
            JsonObject merc = new JsonObject();
            merc.addProperty("shopCode", mercNo);
            merc.addProperty("shopName", str(m, "mercName"));
            merc.add("storeVos", stores);
            merc.addProperty("remainStoreCount", "0");
            mercs.add(merc);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalCount", String.valueOf(mercs.size()));
        body.add("shopCodeListVos", mercs);
        return Result.ok(body);
    }

    // ---- helpers (also used by the staff and card endpoints) ----

    /** The device the request names: by devSn, or the serial a scanned link (url/devUrl) or devAttach carries. */
    private static JsonObject find(Store store, JsonObject req) {
        JsonObject d = bySn(store, str(req, "devSn"));
        for (String f : new String[]{"url", "devUrl", "devAttach"}) {
            String code = str(req, f);
            if (d != null || code == null) continue;
            for (JsonElement e : store.devices) {
                String sn = str(e.getAsJsonObject(), "devSn");
                if (sn != null && code.contains(sn)) d = e.getAsJsonObject();
            }
        }
        return d;
    }

    public static JsonObject bySn(Store store, String sn) {
        if (sn == null) return null;
        for (JsonElement e : store.devices) if (sn.equals(str(e.getAsJsonObject(), "devSn"))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject storeByNo(Store store, String stoeNo) {
        for (JsonElement e : store.stores) if (stoeNo.equals(str(e.getAsJsonObject(), "stoeNo"))) return e.getAsJsonObject();
        return null;
    }

    /** The device is bound in this store, or in a store of this merchant. */
    static boolean inStore(Store store, JsonObject d, String mercNo) {
        String stoeNo = str(d, "stoeNo");
        if (mercNo == null || stoeNo == null || stoeNo.isEmpty()) return false;
        JsonObject s = storeByNo(store, stoeNo);
        return mercNo.equals(stoeNo) || (s != null && mercNo.equals(str(s, "mercNo")));
    }

    private static List<JsonObject> linked(Store store, JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        if (d.has("links")) for (JsonElement sn : d.getAsJsonArray("links")) {
            JsonObject other = bySn(store, sn.getAsString());
            if (other != null) out.add(other);
        }
        return out;
    }

    private static void link(JsonObject d, String sn, boolean on) {
        if (!d.has("links")) d.add("links", new JsonArray());
        JsonArray links = d.getAsJsonArray("links");
        for (int i = links.size() - 1; i >= 0; i--) if (links.get(i).getAsString().equals(sn)) links.remove(i);
        if (on) links.add(sn);
    }

    /** DevInfo {devName, devType, devSn, bindStatus, devFormType, trmNo, relateStatus ("1" when linked to any device)}. */
    private static JsonObject devInfo(Store store, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"devName", "devType", "devSn", "bindStatus", "devFormType", "trmNo"}) o.addProperty(f, str(d, f));
        o.addProperty("relateStatus", linked(store, d).isEmpty() ? "0" : "1");
        return o;
    }

    private static boolean same(JsonObject item, JsonObject req, String field) {
        String want = str(req, field);
        return want == null || want.isEmpty() || want.equals(str(item, field));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Set<String> mercNos(Store store, String token) {
        return HomeEndpoints.mercNos(store, store.userByToken(token));
    }
}
