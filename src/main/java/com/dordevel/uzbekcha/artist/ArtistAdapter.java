/*
 * Lists artists in cells that hold a picture above a name, all built in code rather than inflated.
 * Each holder keeps its ImageView and TextView, so binding sets the drawable and the name without
 * looking views up. A click passes the holder's current adapter position to the listener given at
 * construction.
 */
package com.dordevel.uzbekcha.artist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevel.uzbekcha.view.DisplayUtils;

import java.util.List;

/** Each artist's picture with the name below it; a tap calls onArtistSelected(position). */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.Holder> {

    /**
     * Held by reference, not copied, so the list's size is read on every getItemCount.
     */
    private final List<ArtistItem> artistItems;
    /**
     * Called without a null check on every click, so it must be given.
     */
    private final ArtistPickListener listener;

    public ArtistAdapter(List<ArtistItem> artistItems, ArtistPickListener listener) {
        this.artistItems = artistItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DisplayUtils.dpToPx(parent.getContext(), 64);
        // Cell width is the 64 dp picture plus 16 dp, leaving 8 dp on either side of the centred
        // picture; height fills the list.
        item.setLayoutParams(new RecyclerView.LayoutParams(size + DisplayUtils.dpToPx(parent.getContext(), 16), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView picture = new ImageView(parent.getContext());
        item.addView(picture, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        // The name stays on one line under the picture.
        name.setSingleLine();
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        item.addView(name);
        return new Holder(item, picture, name);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ArtistItem artistItem = artistItems.get(position);
        holder.picture.setImageResource(artistItem.getDrawableRes());
        holder.name.setText(artistItem.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than captured at bind, so it follows items that have
                // moved; it is RecyclerView.NO_POSITION (-1) while the holder is not bound to an
                // item.
                listener.onArtistSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return artistItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        Holder(View itemView, ImageView picture, TextView name) {
            super(itemView);
            this.picture = picture;
            this.name = name;
        }
    }
}
