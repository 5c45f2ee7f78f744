// Stand-in for MPAndroidChart: Entry, one value (g/h = get/set x, c/e = get/set y, a/d = get/set the
// attached data, b = icon).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private float x, y;
    private Object data;
    private Drawable icon;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float g() { return x; }
    public void h(float x) { this.x = x; }
    public float c() { return y; }
    public void e(float y) { this.y = y; }
    public Object a() { return data; }
    public void d(Object data) { this.data = data; }
    public Drawable b() { return icon; }
}
