// Stand-in for the app's backend (the real server can't be had): files the app stored in COS, registered by id.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

import static backend.LoginEndpoints.string;

public final class CosEndpoints {

    private CosEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("cos/app/pic", CosEndpoints::pic);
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
}
