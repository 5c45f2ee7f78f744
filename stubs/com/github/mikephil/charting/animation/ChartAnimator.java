// Stand-in for MPAndroidChart: ChartAnimator. The stand-in draws charts without the show-up
// animation, so both phases (getPhaseX, getPhaseY) stay at 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
