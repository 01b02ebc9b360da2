/*
 * A RecyclerView adapter for a list of screenshot Uris. Each row shows the file name resolved
 * through ImageUtils and a remove button whose ScreenshotRemoveListener captures the row position.
 * New Uris are added one at a time or in bulk, and duplicates are detected by comparing resolved
 * file paths rather than Uri values, so two Uris for the same file count as one.
 */
package app.mirror.picker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import velnetra.app.mirror.R;

public class ScreenshotAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Public and possibly replaced from outside, so every method here treats null as an empty
     * list.
     */
    public ArrayList<Uri> uris = new ArrayList<>();

    public ScreenshotAdapter(Context context) {
        super();
        this.context = context;
    }

    public static class ScreenshotViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup root;
        public TextView fileName;
        public ImageView removeButton;

        public ScreenshotViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.layoutItemRoot);
            fileName = itemView.findViewById(R.id.tvFileName);
            removeButton = itemView.findViewById(R.id.btnRemove);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ScreenshotViewHolder viewHolder = (ScreenshotViewHolder) holder;

        try {
            final Uri uri = uris.get(position);
            // A null entry is skipped, so a recycled holder keeps the text from its previous
            // binding.
            if (uri == null) return;

            viewHolder.fileName.setText(ImageUtils.getFileName(context, uri));
            // The listener keeps this bind's position, which stays correct because each change
            // below rebinds the whole list.
            viewHolder.removeButton.setOnClickListener(new ScreenshotRemoveListener(this, position));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot, parent, false);
        return new ScreenshotViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (uris == null ? 0 : uris.size());
    }

    /**
     * A null item is ignored. For each existing Uri the method resolves both file paths and
     * compares them, so adding one item costs a path lookup per entry already present.
     */
    public void addUri(Uri item) {
        if (item == null) return;

        boolean exists = false;
        if (uris == null) {
            uris = new ArrayList<>();
        }

        //check if the item already exists in list
        for (Uri uri : uris) {
            // The new item's path is resolved again on every iteration rather than once before the
            // loop.
            if (ImageUtils.getFilePath(context, uri).equals(ImageUtils.getFilePath(context, item))) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            uris.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Into an empty list all items are appended at once without the duplicate check, so duplicates
     * or nulls inside items are kept. Into a non-empty list each item goes through addUri, which
     * checks duplicates and notifies on every addition before the final notify below.
     */
    public void addUris(List<Uri> items) {
        if (items == null) return;
        if (uris == null) {
            uris = new ArrayList<>();
        }

        if (uris.isEmpty()) {
            uris.addAll(items);
        }
        else {
            for (Uri item : items) {
                addUri(item);
            }
        }

        notifyDataSetChanged();
    }
}
