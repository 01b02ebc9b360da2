/*
 * A RecyclerView adapter for mirror frames, driven by two typed-array resources indexed in
 * parallel: thumbnails and overlays. Each item stacks the overlay under a thumbnail tinted with
 * tintColor, shows a done icon on selectedIndex, and gets a MirrorFrameClickListener holding this
 * adapter and its position. The locked flag is only read by that listener to decide whether a tap
 * selects or just explains.
 */
package app.mirror.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import velnetra.app.mirror.R;

public class MirrorFrameAdapter extends RecyclerView.Adapter {

    public interface OnFrameSelectListener {
    }

    public Context context;
    /**
     * Both arrays are read at the same positions, but the item count comes from thumbs only, so
     * overlays needs at least as many entries.
     */
    public TypedArray thumbs;
    public TypedArray overlays;

    public int tintColor;
    public int selectedIndex = 0;

    public OnFrameSelectListener listener;

    /**
     * When true, taps on any frame except position 0 show a message instead of selecting.
     */
    public boolean locked;

    public MirrorFrameAdapter(Context context, int thumbsResourceId, int overlaysResourceId, int selectedFrameIndex, int tintColor) {
        super();
        this.context = context;
        this.tintColor = tintColor;
        this.selectedIndex = selectedFrameIndex;

        thumbs = context.getResources().obtainTypedArray(thumbsResourceId);
        overlays = this.context.getResources().obtainTypedArray(overlaysResourceId);
    }

    public static class MirrorFrameViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup root;
        public ImageView selectedImage;
        public ImageView frameImage;

        public MirrorFrameViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.layoutRoot);
            selectedImage = itemView.findViewById(R.id.imgSelected);
            frameImage = itemView.findViewById(R.id.imgMirrorFrame);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MirrorFrameViewHolder viewHolder = (MirrorFrameViewHolder) holder;

        try {
            // An entry that is not a resource yields -1, and getDrawable then throws; the catch
            // below leaves that holder showing whatever it was last bound to.
            Drawable drawable = ContextCompat.getDrawable(context, thumbs.getResourceId(position, -1));
            Drawable overlay = ContextCompat.getDrawable(context, overlays.getResourceId(position, -1));

            // SRC_IN repaints the thumbnail in tintColor while keeping its alpha shape; the
            // overlay is drawn with its own colors.
            drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

            Drawable[] layers = new Drawable[2];
            // Layer 0 is drawn first, so the overlay sits underneath the tinted thumbnail.
            layers[0] = overlay;
            layers[1] = drawable;

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            viewHolder.frameImage.setImageDrawable(layerDrawable);

            viewHolder.root.setOnClickListener(new MirrorFrameClickListener(this, position));

            if (position == selectedIndex) {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
                // The icon is set on every bind of the selected item because recycled holders may
                // have had it hidden.
                viewHolder.selectedImage.setImageResource(R.drawable.ic_done_black_36dp);
            }
            else {
                viewHolder.selectedImage.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mirror_frame, parent, false);
        return new MirrorFrameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null thumbs array gives an empty list.
        return (thumbs == null ? 0 : thumbs.length());
    }
}
