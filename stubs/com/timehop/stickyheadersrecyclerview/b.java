// Stand-in for the sticky-headers RecyclerView library's adapter interface, under the short name the code uses.
// The code implements it and calls none of its members.
package com.timehop.stickyheadersrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface b<VH extends RecyclerView.ViewHolder> {
}
