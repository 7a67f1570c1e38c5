/*
 * Template for DialogFragments. onCreateView inflates the subclass layout, strips the title bar
 * and applies the cancel settings before the subclass hooks fill the view. onStart then applies
 * gravity, width and animation, once the window exists with its content. Every hook has a default,
 * so subclasses override only what they need.
 */
package com.welvedor.mall.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: the layout is bindView(); then initView (the dialog already exists),
 * initData, setListener and setData run in that order. Gravity, animation and cancel behaviour
 * come from the hooks.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    protected abstract int bindView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindView(), container, false);
        // requestWindowFeature must come before the dialog's content is set, and DialogFragment
        // sets that content after onCreateView returns, so this call sits here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(setCanCancel());
        getDialog().setCanceledOnTouchOutside(setCanceledOnTouchOutside());
        initView(view);
        initData();
        setListener(view);
        setData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(setGravity());
        // Bottom dialogs stretch to full width and wrap their height, like a sheet; other
        // gravities keep the size the theme gives.
        if (setGravity() == Gravity.BOTTOM) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // 0 means no animation, so the theme's window animation is left as is.
        if (setAnimation() != 0) {
            window.setWindowAnimations(setAnimation());
        }
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void setListener(View view) {
    }

    protected void setData() {
    }

    /**
     * @return a window animation style, 0 for none
     */
    protected int setAnimation() {
        return 0;
    }

    protected int setGravity() {
        return Gravity.CENTER;
    }

    protected boolean setCanCancel() {
        return true;
    }

    protected boolean setCanceledOnTouchOutside() {
        return true;
    }

    /**
     * This needs the dialog to exist, which is from onCreateView on; before show, getDialog
     * returns null.
     */
    public void setOnkeyListener(DialogInterface.OnKeyListener onKeyListener) {
        getDialog().setOnKeyListener(onKeyListener);
    }

    public void showDilaog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
