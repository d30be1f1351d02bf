/*
 * Gives screens two shared services. First, it keeps a list of disposables (event-bus
 * subscriptions and network subscribers), which onDestroy disposes through ApiClient before the
 * base class tears down. Second, it runs a picture flow: takePicture shows a dialog offering the
 * camera or the album; the camera path asks for permissions and checks free space before starting
 * the capture intent; and onActivityResult hands the result to onPictureSelected or
 * onPicturesSelected. photoPath and pictureExtra are shared between takePicture and
 * onActivityResult, so calling takePicture again before a result arrives replaces them.
 */
package com.xiao.peiyou.common.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.FileProvider;

import app.event.EventBus;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.CacheDirs;
import app.util.StorageUtil;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.control.imageselector.AlbumActivity;

import com.xiao.peyou.framework.base.view.activity.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the app's newer screens: on top of BaseActivity's create steps it holds the screen's
 * requests and event subscriptions, and ends them when the screen is destroyed.
 */
public abstract class CommonActivity extends BaseActivity {
    public final List<Disposable> subscriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass's subscriptions are made once BaseActivity's
        // create steps are done.
        subscribeEvents();
    }

    /**
     * Where a screen subscribes to the events it handles.
     */
    public void subscribeEvents() {
    }

    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> receiver) {
        // No observeOn is applied, so the receiver runs on the thread the bus emits on. An error
        // is printed and ends that subscription.
        subscriptions.add(EventBus.getInstance().ofType(eventType).subscribe(receiver, Throwable::printStackTrace));
    }

    public void addRetrofitSubscriber(BaseSubscriber<?> subscriber) {
        // The subscriber is kept as a Disposable so that onDestroy ends it along with the event
        // subscriptions.
        subscriptions.add(subscriber);
    }

    public String photoPath;
    public String pictureExtra;

    /**
     * Offers the camera, which takes one photo to photoPath (the app's photo file when empty), or
     * the album, which picks up to maxSelect pictures; the choice reaches onPictureSelected or
     * onPicturesSelected with extra.
     */
    public void takePicture(int maxSelect, String photoPath, ArrayList<String> selectedPaths, String extra) {
        // A null or empty path falls back to the app's photo path. The camera writes to this path,
        // and onActivityResult checks it.
        this.photoPath = TextUtils.isEmpty(photoPath) ? CacheDirs.getPhotoPath(this) : photoPath;
        this.pictureExtra = extra;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_picture, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).show();
        contentView.findViewById(R.id.camera_textview).setOnClickListener(v -> {
            dialog.dismiss();
            // Request code 2001 identifies this permission request. onPermissionsResult only shows
            // a toast and never opens the camera.
            getPermissions(new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)), 2001, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> allPermissions) {
                    openCamera();
                }

                @Override
                public void onPermissionsResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                    ToastUtils.showToast(CommonActivity.this, R.string.permission_no_camera_and_storage, null, 0, 1);
                }
            });
        });
        contentView.findViewById(R.id.galley_textview).setOnClickListener(v -> {
            dialog.dismiss();
            AlbumActivity.startForResult(this, maxSelect, selectedPaths, false);
        });
    }

    /**
     * The camera needs 6 MiB free to write its photo.
     */
    public void openCamera() {
        // 6 * 1024 * 1024 is 6,291,456 bytes. With less space free, a toast is shown and no
        // capture intent is sent.
        if (StorageUtil.getAvailableBytes() < 6 * 1024 * 1024) {
            ToastUtils.showToast(this, R.string.inner_sd_not_enough, null, 0, 1);
            return;
        }
        File file = new File(photoPath);
        // Creates the parent folders so the camera has a place to write. The result of mkdirs is
        // not checked.
        file.getParentFile().mkdirs();
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.xiao.peiyou.fileProvider", file);
        // The write grant lets the camera app write into the content URI it receives as
        // EXTRA_OUTPUT.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick delivers nothing to the subclass.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The existence check skips the callback when the camera returned OK but wrote no file.
        // The extra passed on is whatever the last takePicture stored.
        if (requestCode == 1001 && new File(photoPath).exists()) {
            onPictureSelected(photoPath, pictureExtra);
        } else if (requestCode == 1002 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selected_paths");
            // A missing or empty list delivers nothing.
            if (paths != null && !paths.isEmpty()) {
                onPicturesSelected(paths, pictureExtra);
            }
        }
    }

    public void onPictureSelected(String localPath, String extra) {
    }

    public void onPicturesSelected(ArrayList<String> localPaths, String extra) {
    }

    @Override
    public void onDestroy() {
        for (Disposable subscription : subscriptions) {
            // Disposed before super.onDestroy, so requests and subscriptions end before the base
            // class's teardown. Clearing the list afterwards means a second pass has nothing to
            // dispose.
            ApiClient.dispose(subscription);
        }
        subscriptions.clear();
        super.onDestroy();
    }
}
