// Stand-in for MPAndroidChart: Description, the chart's corner text. The stand-in has no text for
// it, so only enabling it is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
