// Stand-in for the app's backend (the real server can't be had): one endpoint of the stand-in.
package backend;

import com.google.gson.JsonObject;

/**
 * Answers one endpoint. reqDetail is the request's detail JSON (the app sends it as a JSON string
 * in the envelope's reqDetail; the server has already parsed it, "{}" when absent). token is the
 * envelope's tokenId, or null.
 */
public interface Handler {
    Result handle(Store store, JsonObject reqDetail, String token);
}
