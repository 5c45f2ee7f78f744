// Stand-in for MPAndroidChart: a, the short name of ChartAnimator. The stand-in draws charts without
// the show-up animation, so both phases (h = x, i = y) stay at 1.
package com.github.mikephil.charting.a;

public class a {
    public float h() {
        return 1f;
    }

    public float i() {
        return 1f;
    }
}
