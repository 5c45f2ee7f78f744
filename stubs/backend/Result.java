// Stand-in for the app's backend (the real server can't be had): what an endpoint answers.
package backend;

import com.google.gson.JsonElement;

/**
 * Either a respDetail (success, retCode "000000") or an error code and message. The server puts
 * it into the app's NewPublicResp envelope: retCode, retMsg and respDetail as a JSON string.
 */
public final class Result {
    public static final String SUCCESS = "000000";

    public final String code;
    public final String msg;
    public final JsonElement detail;
    /** Also written to the envelope's tokenId when set (login does). */
    public String tokenId;

    private Result(String code, String msg, JsonElement detail) {
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public static Result ok(JsonElement detail) {
        return new Result(SUCCESS, "成功", detail);
    }

    public static Result error(String code, String msg) {
        return new Result(code, msg, null);
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        return code + ":" + msg + (detail == null ? "" : " " + detail);
    }
}
