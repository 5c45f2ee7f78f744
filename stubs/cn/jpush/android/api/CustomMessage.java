// Stand-in for the JPush SDK (cn.jpush.android.api): a custom (in-app, not shown) push message.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    /** JSON object of the extras the sender attached. */
    public String extra;

    public CustomMessage() {
    }

    public CustomMessage(String messageId, String extra) {
        this.messageId = messageId;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', extra='" + extra + "'}";
    }
}
