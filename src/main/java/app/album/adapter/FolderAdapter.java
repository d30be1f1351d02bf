/*
 * Drives the folder chooser list of a photo picker. Each row shows the folder name, its image
 * count formatted into a template, a flag when the folder equals currentFolder, and a cover image.
 * On bind, the cover is either loaded or left as a placeholder, depending on the scroll state
 * reported by ScrollStateAdapter; onBindItem later does the full load. Tapping a row hands the
 * folder to the hosting AlbumFolderActivity through setResultOKAndFinish.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiao.peiyou.R;
import com.xiao.peiyou.control.imageselector.AlbumFolderActivity;
import com.xiao.peiyou.control.imageselector.entity.AlbumFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends ScrollStateAdapter<FolderAdapter.FolderViewHolder> {

    public ImageLoader imageLoader;
    public ImageRequestOptions requestOptions;

    public List<AlbumFolder> folders;
    /**
     * Compared with equals against each bound folder to decide which row shows the current flag.
     */
    public AlbumFolder currentFolder;
    public String countFormat;


    /**
     * A null folder list becomes an empty one, so getItemCount returns 0 instead of failing.
     */
    public FolderAdapter(
            Activity context,
            List<AlbumFolder> folders,
            AlbumFolder currentFolder
    ) {
        this.requestOptions = new ImageRequestOptions();
        this.requestOptions.setPlaceholder(R.drawable.image_selector_loading);
        this.requestOptions.setError(R.drawable.image_selector_loading);
        this.requestOptions.setFallback(R.drawable.image_selector_loading);
        this.requestOptions.setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);

        this.imageLoader = ImageLoader.with(context);

        this.folders = folders;
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        this.currentFolder = currentFolder;

        Resources res = context.getResources();
        countFormat = res.getString(R.string.album_folder_item_count_text);
    }

    /**
     * Cancels the pending cover load and clears the drawable, so a reused row never shows the
     * previous folder's cover.
     */
    @Override
    public void onViewRecycled(FolderViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        imageLoader.clear(viewHolder.coverView);
        viewHolder.coverView.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder viewHolder, int position) {
        // Position is stored before binding, because bindFolder and loadCover read folders by it.
        viewHolder.setPosition(position);
        viewHolder.bindFolder();
    }

    @Override
    public void onBindItem(FolderViewHolder viewHolder, int position) {
        // Always the full cover load, following the placeholder that bindFolder may have set while
        // the list was settling.
        viewHolder.loadCover(false);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public int position;
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;
        public View currentFlag;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover_imageview);
            nameView = (TextView) itemView.findViewById(R.id.name_textview);
            countView = (TextView) itemView.findViewById(R.id.count_textview);
            currentFlag = itemView.findViewById(R.id.current_flag_imageview);

            itemView.setOnClickListener(this);
        }

        public void bindFolder() {
            AlbumFolder folder = folders.get(position);
            nameView.setText(folder.getName());

            // The folder's count is formatted into the template; for example, a count of 12 fills
            // the template's placeholder with 12.
            countView.setText(String.format(countFormat, folder.getCount()));

            if (folder.equals(currentFolder)) {
                currentFlag.setVisibility(View.VISIBLE);
            } else {
                currentFlag.setVisibility(View.GONE);
            }

            // Placeholder only while the list settles after a fling; onBindItem does the real load.
            loadCover(isSettling());
        }

        /**
         * fast=true only sets the placeholder. Otherwise a folder with a positive count loads its
         * cover path. An empty folder cancels any pending load and shows the placeholder, so
         * getCover is called only when count > 0.
         */
        public void loadCover(boolean fast) {
            if (fast) {
                coverView.setImageResource(R.drawable.image_selector_loading);
            } else {
                AlbumFolder folder = folders.get(position);
                if (folder.getCount() > 0) {
                    imageLoader.load(folder.getCover().getPath(), coverView, requestOptions);
                } else {
                    imageLoader.clear(coverView);
                    coverView.setImageResource(R.drawable.image_selector_loading);
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                AlbumFolder folder = folders.get(position);
                ((AlbumFolderActivity) itemView.getContext()).setResultOKAndFinish(folder);
            }
        }
    }
}
