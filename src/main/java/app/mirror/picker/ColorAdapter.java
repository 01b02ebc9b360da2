/*
 * A RecyclerView adapter for color swatches. Each string in colors tints its item's background,
 * and a check mark shows on the item whose position equals selectedIndex. Every bound item gets a
 * ColorClickListener holding this adapter and its position, which does the selecting; this adapter
 * never changes selectedIndex itself.
 */
package app.mirror.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import velnetra.app.mirror.R;

public class ColorAdapter extends RecyclerView.Adapter {

    public interface OnColorSelectListener {
    }

    /**
     * Each entry must be a string Color.parseColor accepts, such as "#RRGGBB", or binding that
     * item throws IllegalArgumentException.
     */
    public String[] colors;
    public int selectedIndex = 0;

    /**
     * Must be set from outside and must be a ColorsHolder, because ColorClickListener casts it.
     */
    public OnColorSelectListener listener;

    public ColorAdapter(Context context, String[] colors, int selectedIndex) {
        super();
        this.colors = colors;
        this.selectedIndex = selectedIndex;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup root;
        public ImageView selectedImage;

        public ColorViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.layoutRoot);
            selectedImage = itemView.findViewById(R.id.imgSelected);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        final String color = colors[position];

        // SRC_IN keeps the background's shape and alpha and replaces its color with the swatch
        // color.
        viewHolder.root.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        viewHolder.root.setOnClickListener(new ColorClickListener(this, position));

        if (position == selectedIndex) {
            viewHolder.selectedImage.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.selectedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return (colors == null ? 0 : colors.length);
    }
}
