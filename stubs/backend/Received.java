// Stand-in for the app's backend (the real server can't be had): one request it received.
package backend;

import com.google.gson.JsonObject;

/**
 * path is the endpoint path as written in the app's @POST (e.g. "login", "agreement/info"), or the
 * whole request path when no endpoint matched. reqDetail is the parsed detail, envelope the whole
 * request body as sent.
 */
public final class Received {
    public final String path;
    public final JsonObject reqDetail;
    public final String token;
    public final JsonObject envelope;

    public Received(String path, JsonObject reqDetail, String token, JsonObject envelope) {
        this.path = path;
        this.reqDetail = reqDetail;
        this.token = token;
        this.envelope = envelope;
    }

    @Override
    public String toString() {
        return path + " " + reqDetail;
    }
}
