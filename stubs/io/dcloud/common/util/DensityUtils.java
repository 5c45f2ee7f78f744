// Stand-in for the uni-app mini-program SDK's DensityUtils (io.dcloud.common.util): dp to pixels.
package io.dcloud.common.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
