/*
 * Builds an image picker that asks the MediaStore for JPEG and PNG images. It groups them by
 * parent directory into folders, puts a "recent" folder in front, and shows one folder at a time
 * in a three-column grid. Selection state lives in the adapter: it is seeded from the intent or
 * saved state, carried across folder switches by showFolder, and written out by
 * onSaveInstanceState. The title back area opens AlbumFolderActivity for request 1005, and the
 * folder it returns is looked up in folders and shown. onCreate must read arguments before
 * building views, because the adapter needs maxCount and selectedPaths2. Views must exist before
 * the permission request, because the loader callback uses titleText and albumAdapter.
 */
package com.xiao.peiyou.control.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.adapter.AlbumImageAdapter;
import app.util.ToastUtils;
import core.lib.app.listener.click.ViewClickListener;

import app.util.DisplayUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.control.imageselector.entity.AlbumFolder;
import com.xiao.peiyou.control.imageselector.entity.AlbumImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

    /**
     * One key serves three purposes: the incoming preselection extra, the saved-state entry and
     * the returned result extra.
     */
    public static final String KEY_SELECTED_PATHS = "selected_paths";
    public static final String KEY_CAN_EMPTY_CHOICE = "can_empty_choice";

    public View titleBackLayout;
    public View titleNextText;
    public TextView titleText;
    public TextView finishTextView;
    public RecyclerView recyclerView;
    public AlbumImageAdapter albumAdapter;
    public AlbumFolder currentFolder;

    public int maxCount;
    public ArrayList<String> selectedPaths2;
    public boolean canEmptyChoice;

    public List<AlbumFolder> folders = new ArrayList<AlbumFolder>();
    /**
     * The title back area does not close the screen; it opens the folder list. The title next text
     * cancels the whole picker.
     */
    public ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v == titleBackLayout) {
                openFolderList();
            } else if (v == titleNextText) {
                cancelAndFinish();
            } else if (v == finishTextView) {
                confirm();
            }
        }
    };

    /**
     * Uses request code 1002. When the caller omits max_count, readArguments falls back to 1.
     */
    public static void startForResult(Activity activity, int maxCount, ArrayList<String> selectedPaths, boolean canEmptyChoice) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectedPaths);
        intent.putExtra(KEY_CAN_EMPTY_CHOICE, canEmptyChoice);
        activity.startActivityForResult(intent, 1002);
    }

    public static void startForResult(Fragment fragment, int maxCount, ArrayList<String> selectedPaths, boolean canEmptyChoice) {
        Intent intent = new Intent(fragment.getContext(), AlbumActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectedPaths);
        intent.putExtra(KEY_CAN_EMPTY_CHOICE, canEmptyChoice);
        fragment.startActivityForResult(intent, 1002);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments(savedInstanceState);
        initViews();
        requestStoragePermission();
    }

    /**
     * Saved state wins over the intent extra, so selections made before recreation survive. A null
     * list becomes empty so initViews can iterate it without a check.
     */
    public final void readArguments(Bundle savedInstanceState) {
        maxCount = getIntent().getIntExtra("max_count", 1);
        canEmptyChoice = getIntent().getBooleanExtra(KEY_CAN_EMPTY_CHOICE, false);

        if (savedInstanceState == null) {
            selectedPaths2 = getIntent().getStringArrayListExtra(KEY_SELECTED_PATHS);
        } else {
            selectedPaths2 = savedInstanceState.getStringArrayList(KEY_SELECTED_PATHS);
        }

        if (selectedPaths2 == null) {
            selectedPaths2 = new ArrayList<String>();
        }
    }

    @Override
    public void onDestroy() {
        // Loader id 0 is the same one started by initLoader.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Converts the adapter's selected images back to path strings, which readArguments reads
        // on recreation.
        ArrayList<String> tmpList = new ArrayList<String>();
        List<AlbumImage> data = albumAdapter.getSelectedImages();
        for (AlbumImage folder : data) {
            tmpList.add(folder.getPath());
        }

        outState.putStringArrayList(KEY_SELECTED_PATHS, tmpList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1004, a non-empty list with RESULT_OK becomes the final result and closes the
        // picker. A non-empty list with any other code replaces the adapter's selection and keeps
        // the current images. An empty or missing list with a non-OK code clears the selection,
        // while the same with RESULT_OK changes nothing.
        if (requestCode == 1004) {
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_list");
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                if (resultCode == RESULT_OK) {
                    setSelectedResult(selectedPaths);
                    finish();
                } else {
                    List<AlbumImage> data2 = new ArrayList<AlbumImage>();
                    for (String selectedPath : selectedPaths) {
                        data2.add(new AlbumImage(selectedPath));
                    }
                    albumAdapter.setData(albumAdapter.getImages(), data2);
                    albumAdapter.notifyDataSetChanged();
                }
            } else if (resultCode != RESULT_OK) {
                albumAdapter.setData(albumAdapter.getImages(), new ArrayList<AlbumImage>());
                albumAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                // A null currentFolder means no load has finished yet, so there is no list to
                // match against.
                if (currentFolder == null) {
                    return;
                }

                AlbumFolder target = data.getParcelableExtra(AlbumFolderActivity.KEY_CURRENT_FOLDER);
                for (AlbumFolder folder : folders) {
                    if (target.equals(folder)) {
                        showFolder(folder);
                        break;
                    }
                }
            } else {
                setCanceledResult();
                finish();
            }
        }
    }

    /**
     * The loader starts only after the permission is granted. On denial only a toast appears and
     * the grid gets no images.
     */
    public final void requestStoragePermission() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        getPermissions(permissions, 2002, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                initLoader();
            }

            @Override
            public void onPermissionsResult(List<String> deniedList, List<String> alwaysDeniedList) {
                ToastUtils.showToast(AlbumActivity.this, R.string.permission_no_storage, null, 0, 1);
            }
        });
    }

    public final void initLoader() {
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
    }

    public LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Callers index this array by position: 0 path, 2 date added, 3 MIME type, 4 size, 5 id.
        // Reordering it breaks the selection, the sort and the row reading.
        public final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID};

        // Null or empty paths return false without touching the file system.
        public final boolean isFileExists(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                return new File(filePath).exists();
            }
            return false;
        }

        // Linear search by absolute path. The recent folder's null path is never matched, because
        // lookups always pass a real path.
        public final AlbumFolder getFolderByPath(String path) {
            for (AlbumFolder folder : folders) {
                if (TextUtils.equals(folder.getPath(), path)) {
                    return folder;
                }
            }
            return null;
        }

        // Adds an empty recent folder at index 0 and shows it, so the title and currentFolder are
        // set even when no images exist.
        public final void addRecentFolder() {
            AlbumFolder folderRecent = new AlbumFolder();
            folderRecent.setPath(null);
            folderRecent.setName(getString(R.string.album_recent_image));
            folderRecent.setCover(null);
            folderRecent.setImages(new ArrayList<AlbumImage>());
            folders.add(0, folderRecent);
            showFolder(folderRecent);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Keeps rows with size above zero whose MIME type is image/jpeg or image/png, newest
            // first by date added.
            String selection = columns[4] + ">0 AND (" + columns[3] + "=? OR " + columns[3] + "=?) ";
            String[] selectionArgs = {
                    "image/jpeg", "image/png"
            };
            String sortOrder = columns[2] + " DESC";
            return new CursorLoader(AlbumActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The callback can arrive after the activity is gone; touching views then would fail.
            if (isDestroyed()) {
                return;
            }
            List<AlbumImage> recentImageList = new ArrayList<AlbumImage>();
            // An empty result adds the placeholder to the existing list without rebuilding it.
            if (cursor == null || cursor.getCount() == 0) {
                addRecentFolder();
                return;
            }

            // A real load rebuilds the folder list from scratch and clears currentFolder until the
            // recent folder is shown below.
            folders = new ArrayList<AlbumFolder>();
            currentFolder = null;
            if (cursor != null && cursor.getCount() > 0) {
                int recentImageCount = 0;
                String filePath;
                cursor.moveToFirst();// 游标移动到第一项
                do {
                    AlbumImage albumImage;
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                    // Rows whose file no longer exists on disk are skipped entirely.
                    if (isFileExists(filePath)) {
                        // On Q and later each image is identified by a content URI built from its
                        // _ID; for example, id 42 gives the images content URI plus "/42". Older
                        // versions use the raw path. Folder grouping uses the DATA path in both
                        // cases.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(columns[5]));
                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            albumImage = new AlbumImage(contentUri.toString());
                        }else{
                            albumImage = new AlbumImage(filePath);
                        }

                        // Because rows come newest first, the recent folder gets the first 100
                        // existing images.
                        if (recentImageCount < 100) {
                            recentImageCount++;
                            recentImageList.add(albumImage);
                        }

                        // An image without an existing parent directory still counts toward recent
                        // but joins no folder.
                        File parentFile = new File(filePath).getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            continue;
                        }

                        String currentFolderPath = parentFile.getAbsolutePath();
                        AlbumFolder folder = getFolderByPath(currentFolderPath);
                        if (folder == null) {
                            folder = new AlbumFolder();
                            folder.setPath(currentFolderPath);
                            folder.setName(parentFile.getName());
                            // The first image seen for a directory becomes its cover, which is its
                            // newest image because of the sort order.
                            folder.setCover(albumImage);
                            folder.getImages().add(albumImage);
                            folders.add(folder);
                        } else {
                            folder.getImages().add(albumImage);
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();

                // A count of zero means every row pointed at a missing file, so the empty
                // placeholder is used instead.
                if (recentImageCount > 0) {
                    AlbumFolder folderRecent = new AlbumFolder();
                    folderRecent.setPath(null);
                    folderRecent.setName(getString(R.string.album_recent_image));
                    folderRecent.setCover(recentImageList.get(0));
                    folderRecent.setImages(recentImageList);
                    folders.add(0, folderRecent);
                    showFolder(folderRecent);// 默认展示最近浏览图片
                } else {
                    addRecentFolder();
                }
                // The loader is destroyed after one pass, so later MediaStore changes do not
                // trigger a reload.
                LoaderManager.getInstance(AlbumActivity.this).destroyLoader(0);
            } else {
                addRecentFolder();
                LoaderManager.getInstance(AlbumActivity.this).destroyLoader(0);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Does nothing until a load has set currentFolder. Counts are refreshed from each folder's
     * image list just before the list is parcelled.
     */
    public final void openFolderList() {
        if (currentFolder == null) {
            return;
        }

        for (AlbumFolder folder : folders) {
            folder.setCount(folder.getImages().size());
        }

        // The raw cast holds because folders is only ever assigned ArrayList instances.
        AlbumFolderActivity.startForResult(this, (ArrayList) folders, currentFolder);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * On Q and later the returned strings are content URIs, not file paths.
     */
    public final void confirm() {
        ArrayList<String> data = new ArrayList<String>();
        List<AlbumImage> selectImageList = albumAdapter.getSelectedImages();
        for (AlbumImage albumImage : selectImageList) {
            data.add(albumImage.getPath());
        }
        setSelectedResult(data);
        finish();
    }

    public final void cancelAndFinish() {
        setCanceledResult();
        finish();
    }

    /**
     * The result also echoes canEmptyChoice back to the caller.
     */
    public final void setSelectedResult(ArrayList<String> selectedPaths) {
        Intent result = new Intent();
        result.putExtra(KEY_SELECTED_PATHS, selectedPaths);
        result.putExtra(KEY_CAN_EMPTY_CHOICE, canEmptyChoice);
        setResult(RESULT_OK, result);
    }

    public final void setCanceledResult() {
        setResult(RESULT_CANCELED);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_album;
    }

    public final void initViews() {
        titleBackLayout = findViewById(R.id.title_back_layout);
        titleNextText = findViewById(R.id.title_next_text);
        titleText = (TextView) findViewById(R.id.title_title_text);
        finishTextView = (TextView) findViewById(R.id.finish_textview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        titleBackLayout.setOnClickListener(clickListener);
        titleNextText.setOnClickListener(clickListener);
        finishTextView.setOnClickListener(clickListener);

        int leftpadding = getResources().getDimensionPixelSize(R.dimen.album_grid_padding_left);
        int rightpadding = getResources().getDimensionPixelSize(R.dimen.album_grid_padding_right);
        int toppadding = getResources().getDimensionPixelSize(R.dimen.album_grid_padding_top);
        int bottompadding = getResources().getDimensionPixelSize(R.dimen.album_grid_padding_bottom);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.album_grid_vertical_space);
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.album_grid_horizontal_space);
        // Must stay 3, because GridSpacingItemDecoration throws for any other column count.
        int columnCount = 3;
        int screenWidth = DisplayUtils.getScreenWidth(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(leftpadding, rightpadding, toppadding, bottompadding, verticalSpace, horizontalSpace, columnCount, screenWidth));
        recyclerView.getItemAnimator().setChangeDuration(0);// 取消默认的动画
        albumAdapter = new AlbumImageAdapter(this, finishTextView, maxCount, canEmptyChoice);
        recyclerView.addOnScrollListener(albumAdapter.getScrollListener());
        List<AlbumImage> data = new ArrayList<AlbumImage>();
        for (String selectedPath : selectedPaths2) {
            data.add(new AlbumImage(selectedPath));
        }
        // No images yet; only the preselected paths are set, so showFolder can carry them over
        // once loading ends.
        albumAdapter.setData(null, data);
        recyclerView.setAdapter(albumAdapter);
    }

    /**
     * Passes the adapter's current selection back in with the new images, so selections persist
     * across folders.
     */
    public final void showFolder(AlbumFolder folder) {
        currentFolder = folder;
        titleText.setText(currentFolder.getName());
        albumAdapter.setData(currentFolder.getImages(), albumAdapter.getSelectedImages());
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPageTag() {
        return "AlbumActivity";
    }

    /**
     * Precomputes per-column left and right offsets so three equal columns fill the screen, with
     * outer padding at the edges and horizontalSpace between neighbours.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int firstRowTop;
        public int lastRowBottom;
        public int otherRowTop;
        public int[] leftOffsets;
        public int[] rightOffsets;
        public int spanCount;

        /**
         * @param leftpadding     左padding
         * @param rightpadding    右padding
         * @param toppadding      第一行的top padding
         * @param bottompadding   最后一行的bottom padding
         * @param verticalSpace   其他行的top padding
         * @param horizontalSpace 列间距
         * @param columnCount     列数
         * @param screenWidth     屏幕宽度
         */
        public GridSpacingItemDecoration(int leftpadding, int rightpadding, int toppadding, int bottompadding, int verticalSpace, int horizontalSpace, int columnCount, int screenWidth) {
            if (columnCount != 3) {
                throw new RuntimeException("colnumCount must = 3");
            }

            this.firstRowTop = toppadding;
            this.lastRowBottom = bottompadding;
            this.otherRowTop = verticalSpace;
            this.spanCount = columnCount;
            leftOffsets = new int[columnCount];
            rightOffsets = new int[columnCount];

            // Example: screenWidth 1080, both paddings 30, horizontalSpace 15. Then contentWidth
            // is 990, inch 360 and itemWidth 330. Column 0 gets left 30 and right 0, column 2 gets
            // left 0 and right 30, and column 1 gets 15 on each side, so each gap between columns
            // is 15.
            int contentWidth = screenWidth - (horizontalSpace * (columnCount - 1)) - leftpadding - rightpadding;
            int inch = screenWidth / columnCount;
            int itemWidth = contentWidth / columnCount;
            leftOffsets[0] = leftpadding;
            rightOffsets[0] = inch - leftOffsets[0] - itemWidth;
            rightOffsets[2] = rightpadding;
            leftOffsets[2] = inch - rightOffsets[2] - itemWidth;
            leftOffsets[1] = rightOffsets[1] = (inch - itemWidth) / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            int column = pos % spanCount;// item的列号

            outRect.left = leftOffsets[column];
            outRect.right = rightOffsets[column];

            // The first row gets toppadding; every later row gets verticalSpace above it.
            if (pos < spanCount) {
                outRect.top = firstRowTop;
            } else {
                outRect.top = otherRowTop;
            }

            int itemCount = parent.getAdapter().getItemCount();
            // Rounds the row count up. For example, 7 items give 3 rows, so positions 6 to 8 form
            // the last row and position 6 gets the bottom padding.
            int rowCount = itemCount / spanCount;
            if (itemCount % spanCount != 0) {
                rowCount = rowCount + 1;
            }
            int currentRow = pos / spanCount;
            if (rowCount - 1 == currentRow) {
                outRect.bottom = lastRowBottom;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
