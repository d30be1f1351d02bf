/*
 * Supplies a base fragment that inflates a subclass layout, tells an attaching host activity about
 * itself, logs show and hide events, and wraps runtime permission requests. Visibility runs in one
 * of two modes picked by getDefaultPageType. Type 10 follows user visibility hints and hidden
 * changes, and remembers the last one in visibleState so that resume and pause only log for a page
 * already shown. Type 12 follows resume and pause alone. checkAndRequestPermissions stores the
 * request code, a copy of the list and the callback, which onRequestPermissionsResult later reads
 * to report grants and denials.
 */
package com.xiao.peyou.framework.base.view.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core.kit.app.base.activity.OnFragmentAttachListener;
import core.lib.base.common.ui.page.callback.PageFragment;
import app.util.Logger;
import core.kit.app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements PageFragment {

    /**
     * Last visibility reported by a hint or a hidden change for type 10 pages; VIS_NULL means none
     * has arrived yet.
     */
    private static final int VIS_NULL = -1;
    private static final int VIS_HIDE = 0;
    private static final int VIS_SHOW = 1;

    public List<String> permissions;
    public int requestCode;
    public PermissionCallback permissionCallback;
    /**
     * True between a logShow and the next logHide; each transition checks it first so the same
     * event is not logged twice in a row.
     */
    public boolean visible = false;
    public int visibleState = VIS_NULL;
    public int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPageType runs before initData so pageType is fixed before any subclass setup and
        // before the first onResume reads it.
        initPageType();
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated layout exists when views are looked up and
        // listeners are set.
        initializeViews();
        setViewListeners();
    }

    public abstract int getLayoutId();

    public abstract String getLogTag();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that implement the listener are told about each fragment as it attaches; other
        // hosts are left alone.
        if (activity instanceof OnFragmentAttachListener) {
            ((OnFragmentAttachListener) activity).onFragmentAttach(this);
        }
    }

    @Override
    public boolean isUserVisible() {
        return visible;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionCallback != null) {
            permissionCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, as is an empty array, which Android
        // delivers when the request is interrupted.
        if (requestCode == this.requestCode && permissions != null && permissions.length != 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            // grantResults is parallel to permissions. Permissions that were already granted were
            // never asked, so they stay in this.permissions and are reported as granted. Example:
            // with CAMERA already held and RECORD_AUDIO denied in the dialog, the result is
            // onPartiallyGranted([CAMERA], [RECORD_AUDIO]).
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                    // Only denied entries are removed, so this.permissions ends as the requested
                    // list minus the denials. It is a copy, so the caller's list is left alone.
                    this.permissions.remove(permissions[i]);
                }
            }
            if (deniedPermissionList.isEmpty()) {
                permissionCallback.onAllGranted(this.permissions);
            } else {
                permissionCallback.onPartiallyGranted(this.permissions, deniedPermissionList);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initPageType() {
        pageType = getDefaultPageType();
        // Type 10 pages start as shown, so the first onResume reports onShow even if no visibility
        // hint ever arrives; a hint that came before onCreate (a pager's offscreen page) stays.
        if (pageType == 10 && visibleState == VIS_NULL) visibleState = VIS_SHOW;
    }

    // 10: visibility follows user hint / hidden state; 12: visibility follows resume / pause
    public int getDefaultPageType() {
        return 10;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For type 10, a resume logs onShow only when the last hint or hidden change said shown,
        // so an offscreen pager page stays hidden; type 12 always shows on resume.
        if (!visible) {
            if (pageType == 12) {
                visible = true;
                logShow();
            } else if (visibleState == VIS_SHOW) {
                visible = true;
                logShow();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: a type 10 page already hidden by a hint has visible false, so only a
        // page still marked shown is logged as hidden.
        if (visible) {
            if (pageType == 12) {
                visible = false;
                logHide();
            } else if (visibleState == VIS_SHOW) {
                visible = false;
                logHide();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(getLogTag(), "onHiddenchanged = " + hidden);
        // Only type 10 pages react to show and hide through the fragment manager; type 12 pages
        // ignore it.
        if (pageType == 10) {
            if (!hidden) {
                if (!visible) {
                    visible = true;
                    logShow();
                }
                // Stored even when nothing was logged, so a later onResume knows the page counts
                // as shown.
                visibleState = VIS_SHOW;
            } else {
                if (visible) {
                    visible = false;
                    logHide();
                }
                visibleState = VIS_HIDE;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(getLogTag(), "setUserVisibleHint = " + isVisibleToUser);
        // Pages driven by resume and pause ignore visibility hints.
        if (pageType == 12) {
            return;
        }
        // Example: a pager page swiped in gets true, logs onShow and stores VIS_SHOW. When swiped
        // out it gets false, logs onHide and stores VIS_HIDE, so its next onResume logs nothing.
        if (isVisibleToUser) {
            if (!visible) {
                visible = true;
                logShow();
            }
            visibleState = VIS_SHOW;
        } else {
            if (visible) {
                visible = false;
                logHide();
            }
            visibleState = VIS_HIDE;
        }
    }

    @Override
    public boolean isActive() {
        // getActivity() is checked for null first because the later checks call methods on it.
        return getActivity() != null && !isDetached() && isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    public void logShow() {
        Logger.info(getLogTag(), "onShow");
    }

    public void logHide() {
        Logger.info(getLogTag(), "onHide");
    }

    /**
     * 检查是否拥有此权限，有则直接回调onAllGranted,未有则popup询问获取。
     */
    public void checkAndRequestPermissions(List<String> permissions, int requestCode,
                                           PermissionCallback callback) {
        // State is saved before requesting so that onRequestPermissionsResult can match the code
        // and report to this callback.
        this.permissions = new ArrayList<>(permissions);
        this.requestCode = requestCode;
        this.permissionCallback = callback;
        // Runtime permission dialogs exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android 6.0

            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }

            if (!deniedList.isEmpty()) { //申请的权限中有为允许的。
                String[] deniedPermissions = deniedList.toArray(new String[deniedList.size()]);
                // Only the permissions not yet granted are asked for; the answer arrives in
                // onRequestPermissionsResult.
                requestPermissions(deniedPermissions, requestCode);
            } else {
                // Everything is already granted, so the callback fires at once with the caller's
                // own list, not the stored copy.
                callback.onAllGranted(permissions);
            }
        } else {
            // Below API 23 nothing is requested: each permission is sorted into allowed or denied
            // and the result is reported right away.
            List<String> deniedList = new ArrayList<>();
            List<String> allowedList = new ArrayList<>();
            for (String permission : permissions) {

                if (PermissionUtil.isGranted(getContext(), permission)) {
                    allowedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                callback.onAllGranted(permissions);
            } else {
                callback.onPartiallyGranted(allowedList, deniedList);
            }
        }
    }

    /**
     * Receives the outcome of checkAndRequestPermissions, either at once or after the dialog is
     * answered.
     */
    public interface PermissionCallback {

        /**
         * 全部被允许
         *
         * @param permissions 全部的权限
         */
        void onAllGranted(List<String> permissions);

        /**
         * 部分权限被允许
         *
         * @param deniedPermissions 被拒绝的权限
         */
        void onPartiallyGranted(List<String> allowedPermissions, List<String> deniedPermissions);
    }
}
