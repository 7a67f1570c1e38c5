package com.welvedor.mall.baseui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kymjs.frame.view.IDelegate;

/**
 * Base of the delegate fragments. After the view is bound (initWidget, bindEvenListener) it calls
 * loadData() once (lazy: once the fragment is first visible) and onUserVisibleLoadData() each time
 * the fragment becomes visible: shown at creation, setUserVisibleHint(true) in a ViewPager, or
 * shown again after hide().
 *
 * @param <T> the delegate type
 */
public abstract class BaseFragmentPresenter<T extends IDelegate> extends Fragment {

    public T viewDelegate;
    protected boolean isVisibleToUser;
    /**
     * true: loadData() waits until the fragment is visible.
     */
    protected boolean isLazyLoadEnabled;
    private boolean isDataLoaded;

    protected abstract Class<T> getDelegateClass();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initWidget();
        bindEvenListener();
        isDataLoaded = false;
        isVisibleToUser = false;
        onVisibleChanged();
    }

    protected void bindEvenListener() {
    }

    protected void loadData() {
    }

    protected void onUserVisibleLoadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged();
    }

    /**
     * Visible = user visible hint and not hidden. onUserVisibleLoadData() runs when the bound view
     * turns visible, so a hide/show switch that also sets the hint calls it once.
     */
    private void onVisibleChanged() {
        boolean wasVisible = isVisibleToUser;
        isVisibleToUser = getUserVisibleHint() && !isHidden();
        if (getView() == null) {
            return;
        }
        if (!isDataLoaded && (isVisibleToUser || !isLazyLoadEnabled)) {
            isDataLoaded = true;
            loadData();
        }
        if (isVisibleToUser && !wasVisible) {
            onUserVisibleLoadData();
        }
    }
}
