/*
 * Fragment dialog offering an app update, titled with a fixed prefix plus the version name and
 * showing the description as HTML. is_force 1 hides the cancel button and swallows the back key,
 * while 0 shows cancel. OK only notifies the VersionFinishListener and leaves the dialog open, so
 * later setProgress calls can drive the progress bar. setListener and setProgress use views
 * assigned in initView, so initView must run before either.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvedor.mall.R;

/**
 * Suppresses the lint rule asking fragments for a no-argument constructor, since all state here
 * arrives through the constructor.
 */
@SuppressLint("ValidFragment")
public class DialogVersion extends BaseFragmentDialog implements
        View.OnClickListener, DialogInterface.OnKeyListener {

    private String versionname;
    private String description;
    private TextView dialog_version_title;
    private TextView dialog_version_description;
    private TextView dialog_version_ok;
    private TextView dialog_version_calcen;
    private NumberProgressBar number_progress_bar;
    private Context mContext;

    private VersionFinishListener mOnVersionFinishListener;

    /**
     * Only 0 and 1 are handled; any other value leaves the cancel button at its layout visibility
     * and never blocks the back key.
     */
    private int is_force;

    public DialogVersion(Context context, String versionname,
                         String description, int is_force, VersionFinishListener l) {
        this.versionname = versionname;
        this.mContext = context;
        this.description = description;
        this.is_force = is_force;
        this.mOnVersionFinishListener = l;
    }

    public interface VersionFinishListener {
        void versionok();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_version;
    }

    @Override
    public void initView(View contentView) {
        dialog_version_title = (TextView) contentView
                .findViewById(R.id.dialog_version_title);
        dialog_version_description = (TextView) contentView
                .findViewById(R.id.dialog_version_description);
        dialog_version_ok = (TextView) contentView
                .findViewById(R.id.dialog_version_ok);
        dialog_version_calcen = (TextView) contentView
                .findViewById(R.id.dialog_version_calcen);
        number_progress_bar = (NumberProgressBar) contentView.findViewById(R.id.number_progress_bar);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window follow the normal input-method
        // focus rules.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog_version_title.setText("发现新版本" + versionname);
        dialog_version_description.setText(Html
                .fromHtml(description));
        if (is_force == 0) {
            dialog_version_calcen.setVisibility(View.VISIBLE);
        } else if (is_force == 1) {
            dialog_version_calcen.setVisibility(View.GONE);
        }

        setOnkeyListener(this);// 强制更新时点击后退键不消失
    }

    @Override
    public void setListener(View contentView) {
        super.setListener(contentView);

        dialog_version_calcen.setOnClickListener(this);
        dialog_version_ok.setOnClickListener(this);
    }

    @Override
    public void setData() {
        super.setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_version_calcen:
                dismiss();
                break;
            case R.id.dialog_version_ok:
                // OK neither dismisses nor disables itself here; the listener is called without a
                // null check, so one must be supplied.
                mOnVersionFinishListener.versionok();
                break;
            default:
                break;
        }
    }

    public void setProgress(int progress) {
        // Once progress starts, OK stays unclickable, and nothing in this class turns it back on.
        dialog_version_ok.setClickable(false);
        number_progress_bar.setProgress(progress);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_force == 1) {
                // Returning true consumes the back press so a forced update cannot be closed with
                // it; false leaves the press to default handling.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }
}
