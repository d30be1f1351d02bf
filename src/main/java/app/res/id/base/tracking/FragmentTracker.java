package app.res.id.base.tracking;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.collection.GrowingIO;

/**
 * Reports a tab fragment as the page on show, since fragments switched by hide/show are not
 * seen as pages by the analytics SDK on its own.
 */
public class FragmentTracker {

    /**
     * Call each time the fragment is shown, passing the activity it is shown in.
     */
    public static void track(Activity activity, Fragment fragment) {
        GrowingIO.getInstance().trackFragment(activity, fragment);
    }
}
