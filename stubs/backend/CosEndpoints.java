// Stand-in for the app's backend (the real server can't be had): files the app stored in COS, registered by id, and
// the OCR of an uploaded licence or ID card photo (no OCR service can be had here).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

import static backend.LoginEndpoints.string;

public final class CosEndpoints {

    private CosEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("cos/app/pic", CosEndpoints::pic);
        endpoints.put("public/ocrInfo", CosEndpoints::ocrInfo);
    }

    /** FileReqBody {fileID, filePath, fileType, fileName}: kept in Store.cosFiles for the requests that name the file. */
    static Result pic(Store store, JsonObject req, String token) {
        String id = string(req, "fileID");
        if (id == null || id.isEmpty() || string(req, "filePath") == null) return Result.error(BackendServer.BAD_REQUEST, "文件信息不完整");
        JsonObject file = req.deepCopy();
        file.addProperty("usrNo", store.userByToken(token).usrNo);
        store.cosFiles.add(id, file);
        return Result.ok(new JsonObject());
    }

    /**
     * OcrInfoParams {picId, cardType}: reads the photo picId, a file the app registered (Store.cosFiles) whose object the
     * COS stand-in's private bucket holds. What the photo shows is what the stand-in holds for the merchant the user
     * last loaded for modification (nagentMercInfo): for "businessCard" the licence's registered name, number and term,
     * for "idCard" the legal person's name, ID number and term. respDetail: OcrInfoBody {picId, cardType, ocrStatus,
     * ocrCode, ocrMsg, cardInfo {name, cardNo, validBegin, validEnd}}; ocrStatus "1" read, "0" not read.
     */
    static Result ocrInfo(Store store, JsonObject req, String token) {
        String id = String.valueOf(string(req, "picId"));
        String type = string(req, "cardType");
        JsonObject body = new JsonObject();
        body.addProperty("picId", id);
        body.addProperty("cardType", type);
        JsonObject file = store.cosFiles.has(id) ? store.cosFiles.getAsJsonObject(id) : null;
        boolean held = file != null && store.cosObjects.containsKey(string(store.settings.getAsJsonObject("cos"), "bucketName") + "/" + string(file, "filePath") + id);
        String mercNo = null;
        for (Received r : store.received()) if ("nagentMercInfo".equals(r.path) && token.equals(r.token)) mercNo = string(r.reqDetail, "mercNo");
        JsonObject m = null;
        for (JsonObject mine : HomeEndpoints.merchants(store, store.userByToken(token))) if (string(mine, "mercNo").equals(mercNo)) m = mine;
        String[] fields = "businessCard".equals(type) ? new String[]{"mercRegisterName", "busLicNo", "busLicStart", "busLicExpire"}
                : "idCard".equals(type) ? new String[]{"crpName", "crpIdCardNo", "crpIdCardStart", "crpIdCardExpire"} : null;
        if (!held || m == null || fields == null) {
            body.addProperty("ocrStatus", "0");
            body.addProperty("ocrCode", held ? "OCR400" : "OCR404");
            body.addProperty("ocrMsg", held ? "无法识别该证件" : "图片不存在");
            return Result.ok(body);
        }
        JsonObject card = new JsonObject();
        String[] names = {"name", "cardNo", "validBegin", "validEnd"};
        for (int i = 0; i < names.length; i++) card.addProperty(names[i], string(m, fields[i]));
        body.addProperty("ocrStatus", "1");
        body.addProperty("ocrCode", "0000");
        body.addProperty("ocrMsg", "识别成功");
        body.add("cardInfo", card);
        return Result.ok(body);
    }
}
