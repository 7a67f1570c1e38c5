/*
 * A confirm dialog. The constructor stores the message and callback, initView writes the message
 * into the layout, and one click handler serves both buttons.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;

/**
 * A message with cancel and confirm; confirm calls back, then both close the dialog.
 */
@SuppressLint("ValidFragment")
public class DialogComment extends BaseFragmentDialog implements View.OnClickListener {

    private String mMessage;
    private DialogCommentInterfaca mDialogCommentInterfaca;

    public DialogComment(String message, DialogCommentInterfaca dialogCommentInterfaca) {
        mMessage = message;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((TextView) view.findViewById(R.id.tv_dialog_comment_hint)).setText(mMessage);
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.tv_dialog_comment_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_comment_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Confirm runs the callback first and only then dismisses. Cancel just dismisses, and with
        // a null callback confirm acts like cancel.
        if (view.getId() == R.id.tv_dialog_comment_confirm && mDialogCommentInterfaca != null) {
            mDialogCommentInterfaca.onConfirmListener();
        }
        dismiss();
    }
}
