package com.dravono.apps.core.ui.base.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.dravono.apps.core.ui.base.Coloring;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds its items with the colouring last set. A holder is unbound before it is bound again, and
 * when it is recycled.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private final List<T> items = new ArrayList<>();
    private Coloring coloring;

    /**
     * Bit 1 of mask set means no notify flag was passed, so the adapter is notified.
     */
    public static /* synthetic */ void setItems(final BaseAdapter adapter, final List items, boolean notify, final int mask, final Object marker) {
        if ((mask & 0x2) != 0x0) {
            notify = true;
        }
        adapter.setItems(items, notify);
    }

    public final void setItems(final List<T> items, final boolean notify) {
        this.items.clear();
        this.items.addAll(items);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public final List<T> getItems() {
        return items;
    }

    public final void setColoring(final Coloring coloring) {
        this.coloring = coloring;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<T> holder, final int position) {
        holder.unbind();
        holder.bind(items.get(position), coloring);
    }

    @Override
    public void onViewRecycled(final BaseViewHolder<T> holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
