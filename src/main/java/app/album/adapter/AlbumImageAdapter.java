/*
 * Drives the image grid of a photo picker. It shows album images, keeps the user's picks in a
 * selection list that it shares with the caller, and keeps a tip view's text and enabled state in
 * step with that list. On bind, each holder records its position, draws its selected or unselected
 * overlay, and either loads the image or sets a placeholder, depending on the scroll state
 * reported by ScrollStateAdapter; onBindItem later does the full load. Tapping the toggle adds or
 * removes the image, within maxCount, and calls updateTitle. Tapping the cell opens
 * PreviewActivity with the paths of all images and of the selected ones.
 */
package app.album.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.scroll.ScrollStateAdapter;

import app.image.ImageLoader;
import app.image.ImageRequestOptions;

import app.util.ToastUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiao.peiyou.R;
import com.xiao.peiyou.control.imageselector.entity.AlbumImage;
import com.xiao.peiyou.control.imageselector.preview.PreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageAdapter extends ScrollStateAdapter<AlbumImageAdapter.ImageViewHolder> {

    public ImageLoader imageLoader;
    public ImageRequestOptions requestOptions;

    /**
     * Source for the grid, indexed by each holder's stored position; setData replaces this
     * reference with the caller's list rather than copying it.
     */
    public List<AlbumImage> images = new ArrayList<>();
    /**
     * Selection membership is tested with indexOf, so it depends on AlbumImage.equals. Toggle
     * clicks change this list in place, and after setData that is the caller's own list.
     */
    public List<AlbumImage> selectedImages = new ArrayList<>();
    public TextView tipView;
    /**
     * Caps the selection in both modes; singleMode only changes whether the tip view stays
     * enabled.
     */
    public int maxCount;
    public boolean singleMode;
    public String finishFormat;
    public String finishHint;

    public AlbumImageAdapter(
            Activity context,
            TextView tipView,
            int maxCount,
            boolean singleMode
    ) {
        // The same loading drawable serves as placeholder, error and fallback image, so a missing
        // or failed image looks like one still loading.
        requestOptions = new ImageRequestOptions();
        requestOptions.setPlaceholder(R.drawable.image_selector_loading);
        requestOptions.setError(R.drawable.image_selector_loading);
        requestOptions.setFallback(R.drawable.image_selector_loading);
        requestOptions.setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
        imageLoader = ImageLoader.with(context);

        this.tipView = tipView;

        this.maxCount = maxCount;
        this.singleMode = singleMode;

        Resources res = context.getResources();

        finishFormat = res.getString(R.string.album_finish);
        finishHint = res.getString(R.string.finish_select_photo);
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public List<AlbumImage> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Null arguments become empty lists, so getItemCount, isSelected and updateTitle never touch
     * null; only the title is refreshed here.
     */
    public void setData(List<AlbumImage> images, List<AlbumImage> selectedImages) {
        if (images == null) {
            images = new ArrayList<>();
        }
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        this.images = images;
        this.selectedImages = selectedImages;
        updateTitle();
    }

    /**
     * Cancels any load still pending for this holder and drops its drawable, so a reused cell
     * cannot show the previous image.
     */
    @Override
    public void onViewRecycled(ImageViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        imageLoader.clear(viewHolder.imageView);
        viewHolder.imageView.setImageDrawable(null);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_grid, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int position) {
        // Position must be set first, because refreshState, isSelected and loadImage all index
        // images with it.
        viewHolder.setPosition(position);
        viewHolder.refreshState();
    }

    @Override
    public void onBindItem(ImageViewHolder viewHolder, int position) {
        // Always the full load: the second half of the placeholder-first path chosen in
        // refreshState.
        viewHolder.loadImage(false);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * With no selection the hint text is shown; with 3 selected, finishFormat is formatted with 3.
     * In single mode the view stays enabled even at 0; otherwise it is enabled only when count >
     * 0.
     */
    public final void updateTitle() {
        int count = selectedImages.size();
        if (count > 0) {
            tipView.setText(String.format(finishFormat, count));
        } else {
            tipView.setText(finishHint);
        }
        if (singleMode) {
            tipView.setEnabled(true);
        } else {
            tipView.setEnabled(count > 0);
        }
    }

    /**
     * Keeps its own position field, set on each bind, instead of asking RecyclerView for the
     * current adapter position at click time.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        public ImageView imageView;
        public View foregroundView;
        public ImageView toggleView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            foregroundView = itemView.findViewById(R.id.foreground_view);
            toggleView = (ImageView) itemView.findViewById(R.id.toggle_imageview);


            toggleView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Linear scan of the selection using equals, so the cost grows with the number of selected
         * images.
         */
        public boolean isSelected() {
            AlbumImage image = images.get(position);
            return selectedImages.indexOf(image) >= 0;
        }

        public void refreshState() {
            if (isSelected()) {
                foregroundView.setVisibility(View.VISIBLE);
                toggleView.setImageResource(R.drawable.album_toggle_s);
            } else {
                foregroundView.setVisibility(View.GONE);
                toggleView.setImageResource(R.drawable.album_toggle);
            }

            // While the list settles after a fling, only the placeholder is set; the real load
            // comes later via onBindItem.
            loadImage(isSettling());
        }

        /**
         * fast=true only sets the placeholder resource and starts no load; fast=false loads the
         * image's path with the shared options.
         */
        public void loadImage(boolean fast) {
            if (fast) {
                imageView.setImageResource(R.drawable.image_selector_loading);
            } else {
                AlbumImage image = images.get(position);
                imageLoader.load(image.getPath(), imageView, requestOptions);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == toggleView) {
                if (isSelected()) {
                    // Updates the overlay and toggle icon in place, matching refreshState, rather
                    // than rebinding the item.
                    selectedImages.remove(images.get(position));
                    foregroundView.setVisibility(View.GONE);
                    toggleView.setImageResource(R.drawable.album_toggle);

                    updateTitle();
                } else {
                    // With maxCount 9 and 9 images already selected, a toast shows the tip
                    // formatted with 9, and the method returns with no change to the selection or
                    // the title.
                    if (selectedImages.size() >= maxCount) {
                        String format = v.getContext().getString(R.string.album_select_max_count_tips);
                        ToastUtils.show(v.getContext(), String.format(format, maxCount), null, 0, 1);
                        return;
                    }
                    selectedImages.add(images.get(position));
                    foregroundView.setVisibility(View.VISIBLE);
                    toggleView.setImageResource(R.drawable.album_toggle_s);

                    updateTitle();
                }
            } else if (v == itemView) {
                // The cell's context must be an Activity, because the preview is started for a
                // result.
                Activity context = (Activity) itemView.getContext();
                // These local lists shadow the adapter fields, so the fields are reached through
                // AlbumImageAdapter.this; only the paths are passed on.
                ArrayList<String> images = new ArrayList<>();
                for (AlbumImage image : AlbumImageAdapter.this.images) {
                    images.add(image.getPath());
                }
                ArrayList<String> selectedImages = new ArrayList<>();
                for (AlbumImage image : AlbumImageAdapter.this.selectedImages) {
                    selectedImages.add(image.getPath());
                }
                // Request code 1004 marks this call's result; position tells the preview which
                // image to open first.
                PreviewActivity.startForResult(
                        context,
                        1004,
                        images,
                        selectedImages,
                        AlbumImageAdapter.this.maxCount,
                        position,
                        AlbumImageAdapter.this.singleMode
                );

            }
        }

    }
}
