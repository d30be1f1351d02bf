/*
 * Turns setUserVisibleHint and the resume state into onShow and onHide calls, which fire only when
 * the fragment is both resumed and marked visible.
 */
package com.xiao.peiyou.common.fragment;

import androidx.fragment.app.Fragment;

public class VisibleHintFragment extends Fragment {

    /**
     * -1 means no hint yet, 0 hidden and 1 visible. onPause and onResume use it to pair onHide and
     * onShow with the last hint.
     */
    public int visibleState = -1;
    public boolean resumed = false;

    public void onHide() {
        throw null;
    }

    public void onShow() {
        throw null;
    }

    public boolean isResumedFlag() {
        return resumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if(visibleState == 1) {
            onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if(visibleState == 1) {
            onShow();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(resumed) {
                onShow();
            }
            visibleState = 1;
        } else {
            if(resumed) {
                onHide();
            }
            visibleState = 0;
        }
    }
}
