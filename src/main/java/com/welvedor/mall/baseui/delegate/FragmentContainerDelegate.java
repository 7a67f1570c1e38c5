/*
 * A back-toolbar screen whose body is one fragment, placed with setFragment.
 */
package com.welvedor.mall.baseui.delegate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welvedor.mall.R;

/**
 * A back toolbar above a container holding one fragment.
 */
public class FragmentContainerDelegate extends BackToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_fragment_container;
    }

    /**
     * Replaces whatever fragment is in fl_fragment_container. The cast needs the host activity to
     * be a FragmentActivity, and commit applies the change asynchronously.
     */
    public void setFragment(Fragment fragment) {
        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, fragment).commit();
    }
}
