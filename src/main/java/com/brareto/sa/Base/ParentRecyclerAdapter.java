package com.brareto.sa.Base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.sa.Listners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the rows, the context, an optional row layout and the
 * row click listener that each adapter hands to its holders. The list given to the constructor is
 * used as it is (shared with the caller); updateAll replaces it with a copy of the new rows.
 * Written in Java so that callers can use both the property form (data, layoutId,
 * itemClickListener) and the getter/setter form (getData(), setLayoutId(), setItemClickListener()).
 */
public abstract class ParentRecyclerAdapter<T> extends RecyclerView.Adapter<ParentRecyclerViewHolder> {

    private Context context;
    private List<T> data;
    private int layoutId;
    private OnItemClickListener itemClickListener;

    public ParentRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /** The row layout, for adapters whose layout is chosen by the screen. */
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** Shows exactly the given rows (copied, so the caller's list stays its own). */
    public void updateAll(List<T> newData) {
        this.data = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    /** Appends the given rows after the current ones. */
    public void InsertAll(List<T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** Removes the row at position. */
    public void Delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    /** Removes every row. */
    public void DeleteAll() {
        data.clear();
        notifyDataSetChanged();
    }
}
