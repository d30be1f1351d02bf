package core.kit.app.base.activity;

import androidx.fragment.app.Fragment;

/**
 * Implemented by an activity that keeps references to the fragments attached to it.
 */
public interface OnFragmentAttachListener {
    void onFragmentAttach(Fragment fragment);
}
