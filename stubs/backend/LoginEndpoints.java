// Stand-in for the app's backend (the real server can't be had): login and app start endpoints.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * login, userInfo, mobileFormat, agreement/info, version and cos/getTmpSecret, shaped after the
 * app's LoginReqParam / UserInfo, MobileFormatRespBody, AgreementRespParams, VersionBody and
 * CosSecretRspBody.
 */
public final class LoginEndpoints {

    /** Codes LoginFragment.onCodeError tells apart. */
    public static final String USER_NOT_FOUND = "200001";
    public static final String WRONG_PASSWORD = "200017";
    public static final String WX_NOT_BOUND = "200020";

    private LoginEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("login", LoginEndpoints::login);
        endpoints.put("userInfo", LoginEndpoints::userInfo);
        endpoints.put("mobileFormat", LoginEndpoints::mobileFormat);
        endpoints.put("agreement/info", LoginEndpoints::agreement);
        endpoints.put("version", LoginEndpoints::version);
        endpoints.put("cos/getTmpSecret", LoginEndpoints::cosTmpSecret);
    }

    /** reqDetail: LoginReqParam {mobileNo, password, unionId, openId}. respDetail: UserInfo. */
    static Result login(Store store, JsonObject req, String token) {
        String mobileNo = string(req, "mobileNo");
        String password = string(req, "password");
        String unionId = string(req, "unionId");

        Store.User user;
        if (unionId != null && !unionId.isEmpty() && (mobileNo == null || mobileNo.isEmpty())) {
            user = store.userByUnionId(unionId);
            if (user == null) return Result.error(WX_NOT_BOUND, "该微信未绑定账号");
        } else {
            if (mobileNo == null || mobileNo.isEmpty() || password == null || password.isEmpty()) {
                return Result.error(BackendServer.BAD_REQUEST, "账号或密码不能为空");
            }
            user = store.userByAccount(mobileNo);
            if (user == null) return Result.error(USER_NOT_FOUND, "用户名不存在");
            if (!Store.passwordMatches(user, password)) return Result.error(WRONG_PASSWORD, "密码错误，请重新输入");
        }
        String newToken = store.newToken(user);
        Result result = Result.ok(store.userInfo(user, newToken));
        result.tokenId = newToken;
        return result;
    }

    /** reqDetail: UserInfoReqParam {openId}. respDetail: UserInfo. Needs a valid token. */
    static Result userInfo(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        return Result.ok(store.userInfo(user, token));
    }

    /** respDetail: MobileFormatRespBody {format}, a regex the whole phone number must match. */
    static Result mobileFormat(Store store, JsonObject req, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("format", string(store.settings, "mobileFormat"));
        return Result.ok(body);
    }

    /** reqDetail: AgreementReqParams {type}. respDetail: AgreementRespParams {urlWithLatest, urlWithMarker, versionNo}. */
    static Result agreement(Store store, JsonObject req, String token) {
        return Result.ok(setting(store, "agreement"));
    }

    /** reqDetail: VersionParam {clientType, platformCode}. respDetail: VersionBody. */
    static Result version(Store store, JsonObject req, String token) {
        return Result.ok(setting(store, "version"));
    }

    /** The RxJava CosService call behind CosInterface.getRegion. respDetail: CosSecretRspBody. */
    static Result cosTmpSecret(Store store, JsonObject req, String token) {
        JsonObject body = setting(store, "cos");
        long now = System.currentTimeMillis() / 1000;
        body.addProperty("startTime", now);
        body.addProperty("expiredTime", now + 1800);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        body.addProperty("expiration", utc.format(new Date((now + 1800) * 1000)));
        return Result.ok(body);
    }

    private static JsonObject setting(Store store, String name) {
        synchronized (store) {
            JsonElement e = store.settings.get(name);
            return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
