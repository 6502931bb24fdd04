package com.valteza.base.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base list adapter holding the items and the click listener. Subclasses inflate their rows in
 * onBindViewHolder(parent, viewType) and fill them in onBindData.
 */
public abstract class FilterableAdapter<T, L extends BaseRecyclerListener<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<T> items = new ArrayList<>();
    private L listener;

    public FilterableAdapter(L listener) {
        this.listener = listener;
    }

    /**
     * Creates the row's view holder; called from onCreateViewHolder.
     */
    public abstract RecyclerView.ViewHolder onBindViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindData(RecyclerView.ViewHolder holder, T item);

    public abstract ArrayList<String> compareFieldValue(T item, ArrayList<String> constrains);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onBindViewHolder(parent, viewType);
    }

    /**
     * Binds the item and makes a tap on the row report its position and item to the listener.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final T item = items.get(position);
        onBindData(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends the items after the current ones.
     */
    public void addItems(ArrayList<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getAllItems() {
        return items;
    }
}
