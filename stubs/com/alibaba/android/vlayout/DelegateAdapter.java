// Stand-in for vlayout: DelegateAdapter, one RecyclerView adapter made of sub-adapters laid one
// after another, each laid out by the LayoutHelper it creates (a list or a grid) on AndroidX
// RecyclerView. View types are kept apart per sub-adapter.
package com.alibaba.android.vlayout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final List<Adapter<RecyclerView.ViewHolder>> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final List<long[]> viewTypes = new ArrayList<>();
    /** Any change in a sub-adapter shifts the positions after it, so the whole list is refreshed. */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { notifyDataSetChanged(); }
        @Override public void onItemRangeChanged(int start, int count) { notifyDataSetChanged(); }
        @Override public void onItemRangeInserted(int start, int count) { notifyDataSetChanged(); }
        @Override public void onItemRangeRemoved(int start, int count) { notifyDataSetChanged(); }
        @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
    };
    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int index = adapterIndexOf(position);
            if (index < 0) return;
            LayoutHelper helper = helpers.get(index);
            int local = position - startOf(index), span = helper.getSpanCount();
            int count = adapters.get(index).getItemCount(), column = local % span, row = local / span;
            int lastRow = (count - 1) / span;
            // Padding is taken from the outer cells while the grid spans stay equal, so cells end
            // up different widths, unlike vlayout, whose padding lies outside equal cells: 3
            // columns with padding 16 and hGap 10 lose 21, 10 and 21 pixels.
            out.left = column == 0 ? helper.getPaddingLeft() : helper.getHGap() / 2;
            out.right = column == span - 1 ? helper.getPaddingRight() : helper.getHGap() - helper.getHGap() / 2;
            out.top = row == 0 ? helper.getPaddingTop() : helper.getVGap();
            out.bottom = row == lastRow ? helper.getPaddingBottom() : 0;
        }
    };

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int index = adapterIndexOf(position);
                return index < 0 ? layoutManager.getSpanCount() : layoutManager.getSpanCount() / helpers.get(index).getSpanCount();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setAdapters(List<? extends Adapter<?>> list) {
        for (Adapter<RecyclerView.ViewHolder> adapter : adapters) adapter.unregisterAdapterDataObserver(observer);
        adapters.clear();
        helpers.clear();
        viewTypes.clear();
        int span = 1;
        if (list != null) for (Adapter<?> adapter : list) {
            if (adapter == null) continue;
            adapters.add((Adapter<RecyclerView.ViewHolder>) adapter);
            LayoutHelper helper = adapter.onCreateLayoutHelper();
            helpers.add(helper);
            // Unlike vlayout, which lays out each range by itself, all ranges here share one grid
            // sized to the least common multiple of their columns: 2 and 3 columns give 6 spans,
            // and their items take 3 and 2.
            span = lcm(span, helper.getSpanCount());
            adapter.registerAdapterDataObserver(observer);
        }
        layoutManager.setSpanCount(span);
        notifyDataSetChanged();
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    private int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) start += adapters.get(i).getItemCount();
        return start;
    }

    private int adapterIndexOf(int position) {
        if (position < 0) return -1;
        for (int i = 0, start = 0; i < adapters.size(); i++) {
            start += adapters.get(i).getItemCount();
            if (position < start) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return startOf(adapters.size());
    }

    @Override
    public int getItemViewType(int position) {
        int index = adapterIndexOf(position);
        long[] key = {index, adapters.get(index).getItemViewType(position - startOf(index))};
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == key[0] && viewTypes.get(i)[1] == key[1]) return i;
        }
        viewTypes.add(key);
        return viewTypes.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        long[] key = viewTypes.get(viewType);
        return adapters.get((int) key[0]).onCreateViewHolder(parent, (int) key[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndexOf(position);
        adapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
    }
}
