// Stand-in for the sticky-headers RecyclerView library's adapter interface, StickyRecyclerHeadersAdapter.
// The code implements it and calls none of its members.
package com.timehop.stickyheadersrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
}
