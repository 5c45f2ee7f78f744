// Stand-in for vlayout: VirtualLayoutManager, here an AndroidX GridLayoutManager whose span count
// and span sizes the DelegateAdapter sets from its layout helpers.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
