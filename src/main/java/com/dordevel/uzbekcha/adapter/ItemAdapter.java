/*
 * Shared base of the string-backed RecyclerView adapters: a subclass supplies createItemView for a
 * new view and bindItem to show one string in it, and this class creates holders, binds by
 * position and routes taps. The listener is stored through setListener, which each subclass wraps
 * with its own listener type.
 */
package com.dordevel.uzbekcha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevel.uzbekcha.view.DisplayUtils;

/**
 * What the sticker, font and colour lists share: one item view per string (an asset path or a
 * colour code), and a tap on an item hands that string to the list's listener, if one is set.
 */
abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /** What each list's own listener interface extends. */
    interface ItemClickListener {
        void onItemClick(View view, String item);
    }

    /**
     * Held as given, not copied; its length is the item count.
     */
    final String[] items;
    final Context context;
    private ItemClickListener listener;

    ItemAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    abstract View createItemView();

    abstract void bindItem(View view, String item);

    void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Gives the view the size in pixels (WRAP_CONTENT, MATCH_PARENT allowed) and a small margin. */
    View sized(View view, int width, int height) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        // The same 4 dp margin on all sides, so each item takes its size plus 8 dp in both
        // directions.
        int margin = DisplayUtils.dpToPx(context, 4);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return view;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(createItemView());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured at bind time, so a tap reports the item this view showed when it was last
        // bound.
        final String item = items[position];
        bindItem(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so a listener set after binding still receives taps; with
                // none set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
