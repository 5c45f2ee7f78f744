// Stand-in for the uni-app mini-program SDK (io.dcloud): the reply channel to the mini-program that sent an event.
// No mini-program runs here, so the replies are kept in order for whoever handed the event in.
package io.dcloud.feature.unimp;

import java.util.ArrayList;
import java.util.List;

public class DCUniMPJSCallback {
    private final List<Object> replies = new ArrayList<>();

    public void invoke(Object data) {
        replies.add(data);
    }

    public List<Object> getReplies() {
        return replies;
    }
}
