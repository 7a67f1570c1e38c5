/*
 * Provides a search bar built from an input field plus optional back, delete and cancel controls,
 * and pads it below the status bar. Callers configure it with setters, and each setter attaches a
 * click or editor listener that wraps a callback, which may be null. A text watcher keeps the
 * delete icon in step with the input. The keyboard's search action passes the trimmed, non-empty
 * text to OnSearchListener, or shows a toast when the text is empty. setData sets only the hint.
 */
package com.welvedor.mall.ui.home.area;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.welvedor.mall.utils.UltimateBarUtils;

/**
 * 搜索区域
 */
public class SearchArea extends BaseRelativeLayout<String> implements TextWatcher {

    private EditText      mEtInput;
    private LinearLayout  mLayout;
    public SearchArea(Context context) { super(context); }
    public SearchArea(Context context, AttributeSet attrs) { super(context, attrs); }
    public SearchArea(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    @Override protected int bindLayout() { return R.layout.area_search; }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mLayout = (LinearLayout) findViewById(R.id.layout_search);
        // The top padding equals the status bar height, so the bar's content starts below the
        // status bar.
        mLayout.setPadding(0, UltimateBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // Registering the watcher makes onTextChanged run on every edit, which keeps the delete
        // icon's visibility current.
        mEtInput.addTextChangedListener(this);

    }

    @Override
    public void setData(String str) {
        // Only the hint changes here; any text already typed stays.
        mEtInput.setHint(str);

    }

    /**
     * 是否可输入
     */
    public void isInput(boolean input) {

        // Passing false keeps the field from taking focus by touch, so it can act as a plain tap
        // target through setOnLayoutListener.
        mEtInput.setFocusable(input);
        mEtInput.setFocusableInTouchMode(input);

    }

    /**
     * 设置editText内容
     * @param history
     */
    public void setEditTextText(String history) {
        // setText fires onTextChanged, so the delete icon also updates for the new text.
        mEtInput.setText(history);
    }

    public interface OnSearchListener {

        void searchListener(String str);
    }

    public interface OnEditTextListener {

        void editTextClick();

    }

    public interface OnRightListener {

        void rightClick();
    }

    public interface OnLeftListener {

        void leftClick();
    }

    public interface DeleteListener {
        void onDelete();
    }

    /**
     * 退出按钮监听
     */
    public void setRightClick(final OnRightListener onRightListener) {

        // Each call replaces the cancel view's click listener; with a null callback the click does
        // nothing.
        findViewById(R.id.tv_search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightListener != null) {
                    onRightListener.rightClick();
                }
            }
        });
    }

    /**
     * 返回按钮隐藏
     */
    public void setHideLeft() {
        findViewById(R.id.iv_search_back).setVisibility(GONE);
    }

    /**
     * 删除按钮点击监听
     */
    public void setDeleteClickListener(final DeleteListener deleteClickListener) {

        // The delete icon does not clear the text itself; clearing is left to the DeleteListener.
        findViewById(R.id.iv_search_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDelete();
                }
            }
        });
    }

    /**
     * 搜索框内容改变事件
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Trimming means whitespace-only input counts as empty, so "  " hides the delete icon.
        if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
            findViewById(R.id.iv_search_delete).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.iv_search_delete).setVisibility(GONE);
        }
    }

    /**
     * 搜索框点击监听
     * @param onLayoutListener
     */
    public void setOnLayoutListener(final OnEditTextListener onLayoutListener) {
        mEtInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLayoutListener != null) {
                    onLayoutListener.editTextClick();
                }
            }
        });
    }

    /**
     * 修改editText的背景
     * @param bg
     */
    public void setEditTextBg(int bg) {
        // bg is a drawable resource id, which is resolved through UIUtils.getIdDrawable.
        findViewById(R.id.layout_search_search).setBackground(UIUtils.getIdDrawable(bg));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    /**
     * 退出按钮是否显示及内容
     * @param str
     */
    public void setRightText(String str) {
        // Setting text also makes the cancel view visible, so calling this is enough to show it.
        findViewById(R.id.tv_search_cancel).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.tv_search_cancel)).setText(str);
    }

    /**
     * 退出按钮是否显示及内容
     * @param str
     */
    public void setRightText(String str, int color) {
        // color goes to setTextColor(int), so it must be a resolved color value and not a color
        // resource id.
        findViewById(R.id.tv_search_cancel).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.tv_search_cancel)).setText(str);
        ((TextView)findViewById(R.id.tv_search_cancel)).setTextColor(color);
    }

    /**
     * 显示返回按钮及点击监听
     * @param onLeftListener
     */
    public void showLeftBack(final OnLeftListener onLeftListener) {
        findViewById(R.id.iv_search_back).setVisibility(VISIBLE);
        // With a null callback the back icon finishes the host; this needs getContext() to be an
        // Activity, or the cast throws ClassCastException.
        findViewById(R.id.iv_search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLeftListener != null) {
                    onLeftListener.leftClick();
                }else {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public View getView() {
        return findViewById(R.id.layout_search);
    }

    public int getViewHeight() {
        View layout = findViewById(R.id.layout_search);
        // Measuring with UNSPECIFIED specs of size 0 lets the layout report its natural height,
        // even before it has been laid out. That height includes the status-bar padding set in
        // initView.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        return layout.getMeasuredHeight();
    }
    /**
     * 键盘搜索按钮监听
     * @param onSearchListener
     */
    public void setOnSearchListener(final OnSearchListener onSearchListener) {

        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled here; other actions return false, so default
                // editor handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String inputContent = mEtInput.getText().toString().trim();

                    if (!TextUtils.isEmpty(inputContent)) {
                        if (onSearchListener != null) {
                            onSearchListener.searchListener(inputContent);
                        }
                    } else {
                        // Empty or whitespace-only input shows a hint toast, does not call the
                        // listener, and still consumes the action.
                        ToastUtils.showToast(UIUtils.getIdString(R.string.search_input));
                        return true;
                    }

                    // Returning true consumes the search action once the listener has been called.
                    return true;
                }
                return false;
            }
        });
    }
}
