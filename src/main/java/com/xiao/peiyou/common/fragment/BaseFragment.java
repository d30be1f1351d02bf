/*
 * Base for the app's fragments. It ties RxJava subscriptions to two lifetimes: the view's,
 * disposed in onDestroyView, and the fragment's, disposed in onDestroy. Event-bus handlers are
 * hooked up in onCreate. Camera and picker results become onImagePicked and onImagesSelected
 * calls, and permission results become PermissionCallback calls. The photo path, extra info and
 * selections survive recreation through onSaveInstanceState and restoreState, and the show and
 * hide callbacks from the parent class are logged under getPageName.
 */
package com.xiao.peiyou.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.kit.app.base.activity.OnFragmentAttachListener;
import app.event.EventBus;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.model.Marker;
import app.model.Sentinel;
import app.util.Logger;
import app.util.ToastUtils;

import com.xiao.peiyou.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends VisibleHintFragment {

    /**
     * Receives the outcome of onRequestPermissionsResult, but only for a request whose code equals
     * permissionRequestCode.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);
        void onPermissionsDenied(List<String> allPermissions, List<String> denyPermission);
    }

    /**
     * Each entry is passed to ApiClient.dispose in onDestroyView, so these subscriptions end with
     * the view, not the fragment.
     */
    public List<Disposable> viewSubscriptions = new ArrayList<>();
    /**
     * Disposed in onDestroy; subscribe adds every event-bus subscription here.
     */
    public List<Disposable> destroySubscriptions = new ArrayList<>();

    /**
     * Must be set before the camera request is launched, because onActivityResult reads it back
     * and it is kept across recreation under the same keys used in restoreState.
     */
    public String takePicturePhotoPath;
    public String takePictureExtraInfo;
    public ArrayList<String> takePictureSelects;
    /**
     * Denied entries are removed from this list in onRequestPermissionsResult, so after a result
     * it holds only the granted permissions.
     */
    public List<String> permissions;
    public PermissionCallback permissionCallback;
    public int permissionRequestCode;

    /**
     * Reads the keys written by onSaveInstanceState. A null bundle, as on first creation, leaves
     * the fields unchanged.
     */
    public final void restoreState(Bundle state) {
        if(state != null) {
             takePicturePhotoPath = state.getString("take_picture_photo_path");
             takePictureExtraInfo = state.getString("take_picture_extra_info");
             takePictureSelects = state.getStringArrayList("take_picture_selects");
        }
    }

    public abstract String getPageName();

    @Override
    public void onHide() {
        Logger.debugIfEnabled(getPageName(), "onHide");
    }

    @Override
    public void onShow() {
        Logger.debugIfEnabled(getPageName(), "onShow");
    }

    public void clearViewSubscriptions() {
        for (Disposable subscription : viewSubscriptions) {
            ApiClient.dispose(subscription);
        }
        viewSubscriptions.clear();
    }

    public final void clearDestroySubscriptions() {
        for (Disposable subscription : destroySubscriptions) {
            if(subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
        destroySubscriptions.clear();
    }

    public boolean isActivityAlive() {
        return getActivity() != null && !isDetached() && isAdded()
                && !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    /**
     * Runs from onCreate. Each event's payload is ignored; subclasses react by overriding
     * onDataEvent or onStateEvent, and an override of this method that skips super loses both
     * handlers.
     */
    public void registerEventHandlers() {
        subscribe(Sentinel.class, data -> onDataEvent());
        subscribe(Marker.class, state -> onStateEvent());
    }

    public void onDataEvent() {
    }

    public void onStateEvent() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: photo taken with the camera, 1002: images chosen from the picker
        if (1001 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                File file = new File(takePicturePhotoPath);
                // A missing or empty path, or a file that no longer exists, shows the error toast
                // instead of reaching onImagePicked.
                if (!TextUtils.isEmpty(takePicturePhotoPath) && file.exists()) {
                    onImagePicked(takePicturePhotoPath, takePictureExtraInfo);
                } else {
                    ToastUtils.show(getActivity(), R.string.pick_image_error, null,
                            0, 1);
                }
            }
        } else   if (1002 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> list = data.getStringArrayListExtra("selected_paths");
                // When the picker allows an empty choice, onImagesSelected is still called with an
                // empty list.
                boolean emptySelect = data.getBooleanExtra("can_empty_choice", false);
                // Walks backwards so each removal does not shift indices still to be visited. For
                // example, with [a, b, c] and b unreadable, i=2 keeps c, i=1 removes b and i=0
                // keeps a, giving [a, c].
                for (int i = list.size() - 1; i >= 0; i--) {
                    File file = new File(list.get(i));
                    if (!file.exists() || !file.canRead()) {
                        list.remove(i);
                    }
                }
                if (list.size() > 0 || emptySelect) {
                    onImagesSelected(list, takePictureExtraInfo);
                }
            }
        }
    }

    public void onImagePicked(String picturePath,
                                 String extraInfo) {

    }

    public void onImagesSelected(ArrayList<String> paths,
                                    String extraInfo) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Lets a hosting activity that implements the listener know about each fragment as it
        // attaches.
        if (activity instanceof OnFragmentAttachListener) {
            ((OnFragmentAttachListener) activity).onFragmentAttach(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandlers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears before super so the subscriptions stop before the fragment finishes destroying.
        clearDestroySubscriptions();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        clearViewSubscriptions();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                    // Removing denied entries changes the list handed to the callback. For
                    // example, if [CAMERA, STORAGE] is requested and STORAGE is refused, the
                    // result is onPermissionsDenied([CAMERA], [STORAGE]).
                    this.permissions.remove(permissions[i]);
                }
            }
            if (deniedList.isEmpty()) {
                permissionCallback.onPermissionsGranted(this.permissions);
            } else {
                permissionCallback.onPermissionsDenied(this.permissions, deniedList);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("take_picture_photo_path", takePicturePhotoPath);
        outState.putString("take_picture_extra_info", takePictureExtraInfo);
        outState.putStringArrayList("take_picture_selects", takePictureSelects);
    }

    /**
     * Errors from the stream are only printed. The subscription is kept until onDestroy, so
     * handlers keep firing while the view is gone.
     */
    public <T> void subscribe(Class<T> cls, Consumer<T> func) {
        Disposable subscription = EventBus.getInstance().toObservable(cls)
                .subscribe(func, Throwable::printStackTrace);
        addDestroySubscription(subscription);
    }

    public void addViewSubscription(BaseSubscriber observer) {
        viewSubscriptions.add(observer);
    }

    public void addDestroySubscription(Disposable destroyable) {
        destroySubscriptions.add(destroyable);
    }

}
