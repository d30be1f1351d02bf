/*
 * Exercises the image-picking screens: the album grid, the folder list, the preview pager and the
 * camera-or-album choice on MainActivity. The nested Media provider stands for the device image
 * store. Both its query and openFile read the static images list that makeImages fills, so
 * makeImages must run before any screen queries. Album screens are opened through album(), which
 * grants storage permission first. Grid cells are bound by hand with cell(), and outcomes are read
 * from Robolectric shadows of results, toasts, dialogs and started intents.
 */
package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.xiao.peiyou.control.imageselector.AlbumActivity;
import com.xiao.peiyou.control.imageselector.AlbumFolderActivity;
import com.xiao.peiyou.control.imageselector.entity.AlbumFolder;
import com.xiao.peiyou.control.imageselector.preview.PreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePickTest extends AppTest {
    /**
     * Shared by the provider and the tests; the list's order fixes both row order and the numeric
     * ids that openFile resolves.
     */
    static final List<File> images = new ArrayList<>();

    /** The device's image store: the rows of the image files the test made. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            // Rows are positional, so each six-value row only fits a six-column request in this
            // order; MatrixCursor rejects a row whose length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < images.size(); i++) {
                // For three images the third value runs 100, 99, 98 and the last runs 1, 2, 3,
                // which is the one-based id used by openFile.
                cursor.addRow(new Object[]{images.get(i).getPath(), images.get(i).getName(), 100 - i, "image/png",
                        images.get(i).length(), i + 1});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Last path segment "2" maps to images.get(1); a non-numeric segment throws
            // NumberFormatException and an id past the list throws IndexOutOfBoundsException.
            File file = images.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Three images in two folders of the device's storage. */
    private static void makeImages() throws IOException {
        // Clearing first keeps repeated calls in one test, as in the empty-choice test, at exactly
        // three images instead of piling up duplicates.
        images.clear();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Two files share DCIM and one sits in Download, which is why the folder test expects
        // Download at a later position.
        for (String name : new String[]{"DCIM/a.png", "DCIM/b.png", "Download/c.png"}) {
            File file = new File(root, name);
            // Creates DCIM or Download under the app's external files directory on first use;
            // mkdirs on an existing directory just returns false.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Four bytes are enough to give each file a non-zero length for the provider's
                // length column.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            images.add(file);
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static AlbumActivity album(int max, boolean canEmpty) throws IOException {
        makeImages();
        // Permission is granted before start, so the screen can query as soon as it is created
        // instead of going through a permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return start(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("max_count", max).putExtra("can_empty_choice", canEmpty));
    }

    private static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        // Binds a fresh holder outside the grid's own layout, so any position can be clicked
        // whether or not it is on screen; view type 0 is assumed for every position.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void albumSelectsUpToTheMaximumAndReturnsThem() throws IOException {
        AlbumActivity page = album(2, false);
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        // The grid loads asynchronously, so the test waits for all three rows before clicking.
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, page.folders.size());
        for (int i = 0; i < 3; i++) {
            // With max_count 2, the first two toggles select and the third is refused with the
            // limit toast checked below.
            cell(grid, i).itemView.findViewById(R.id.toggle_imageview).performClick();
        }
        assertEquals("最多只能选择2张图片", toast());
        page.findViewById(R.id.finish_textview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ArrayList<String> picked = shadowOf(page).getResultIntent().getStringArrayListExtra("selected_paths");
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).startsWith("content://media/"));
    }

    @Test
    public void emptyChoiceIsRefusedUnlessAllowedAndDeniedPermissionShowsNothing() throws IOException {
        // With can_empty_choice false and nothing selected, finish starts disabled; with true it
        // is usable at once.
        assertFalse(album(3, false).findViewById(R.id.finish_textview).isEnabled());
        assertTrue(album(3, true).findViewById(R.id.finish_textview).isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Started without extras after the permission was denied, so the screen must not load
        // images.
        AlbumActivity denied = start(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        // Calls the callback directly with request code 2002 and a denied grant, as the system
        // would after a refusal.
        denied.onRequestPermissionsResult(2002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_no_storage), toast());
        assertEquals(0, ((RecyclerView) denied.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void folderListReturnsTheChosenFolder() throws IOException {
        AlbumActivity page = album(1, false);
        await(() -> page.folders.size() == 3);
        page.findViewById(R.id.title_back_layout).performClick();
        // next() consumes the intent the back-title click started, and the folder screen is built
        // from that same intent.
        AlbumFolderActivity folders = start(AlbumFolderActivity.class, next(page));
        RecyclerView list = folders.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder download = list.getAdapter().createViewHolder(list, 0);
        // Position 2 is the Download folder; the name check guards the index before it is clicked.
        list.getAdapter().bindViewHolder(download, 2);
        assertEquals("Download", ((TextView) download.itemView.findViewById(R.id.name_textview)).getText().toString());
        download.itemView.performClick();
        AlbumFolder chosen = shadowOf(folders).getResultIntent().getParcelableExtra("current_folder");
        // The returned folder's path is c.png's parent directory, so choosing a folder hands back
        // its directory path.
        assertEquals(images.get(2).getParent(), chosen.getPath());
    }

    @Test
    public void previewTogglesTheSelection() throws IOException {
        makeImages();
        ArrayList<String> paths = new ArrayList<>();
        images.forEach(f -> paths.add(f.getPath()));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The list opens on index 1, hence title 2/3, and toggling the shown image selects
        // paths.get(1); finish stays disabled while the selection is empty.
        PreviewActivity.startForResult(caller, 1004, paths, new ArrayList<>(), 2, 1, false);
        PreviewActivity page = start(PreviewActivity.class, next(caller));
        assertEquals("2/3", ((TextView) page.findViewById(R.id.title_title_text)).getText().toString());
        assertFalse(page.findViewById(R.id.finish_textview).isEnabled());
        page.findViewById(R.id.toggle_imageview).performClick();
        page.findViewById(R.id.finish_textview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(List.of(paths.get(1)), shadowOf(page).getResultIntent().getStringArrayListExtra("select_list"));
    }

    @Test
    public void takePictureOffersCameraThroughFileProviderAndAlbum() {
        MainActivity page = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Arguments are path, block count, free blocks and available blocks; this small store
        // makes the camera option refuse with the low-space toast.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 10, 10);
        page.takePicture(9, null, null, "big_small");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.camera_textview).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.inner_sd_not_enough), toast());

        // Larger free space lets the camera choice proceed to a capture intent.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        page.takePicture(9, null, null, "big_small");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.camera_textview).performClick();
        Intent camera = next(page);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI from the app's FileProvider authority rather than a
        // raw file URI.
        assertEquals("com.xiao.peiyou.fileProvider", output.getAuthority());

        page.takePicture(9, null, null, "big_small");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.galley_textview).performClick();
        Intent album = next(page);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album option forwards the requested count 9 as max_count.
        assertEquals(9, album.getIntExtra("max_count", 0));

        // An interrupted permission request (empty results) does not open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.takePicture(9, null, null, "big_small");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.camera_textview).performClick();
        // Consumes the permission-request intent so the null check below sees only what the empty
        // result starts.
        next(page); // the system's permission dialog
        page.onRequestPermissionsResult(2001, new String[0], new int[0]);
        assertNull(next(page));
    }
}
