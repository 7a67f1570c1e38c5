/*
 * Bottom-anchored dialog asking whether to take a photo with the camera or pick one from the
 * album, forwarding the choice to the callback given to the constructor. Cancel calls no callback,
 * and every click ends with the dialog dismissed by the call after the switch.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;

/**
 * 相机相册选择处理
 */
@SuppressLint("ValidFragment")
public class DialogCamera extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvAlbum;
    private TextView tv_dialogCamera_cancel;
    private TextView mTvCamera;
    /**
     * Set only by the constructor; when null, the camera and album buttons just close the dialog.
     */
    private DialogCameraInterface mDialogCameraInterface;


    public DialogCamera(DialogCameraInterface dialogCameraInterface) {
        mDialogCameraInterface = dialogCameraInterface;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvCamera = view.findViewById(R.id.tv_dialogCamera_camera);
        mTvAlbum = view.findViewById(R.id.tv_dialogCamera_album);
        tv_dialogCamera_cancel = view.findViewById(R.id.tv_dialogCamera_cancel);
        // All three buttons share this class's onClick, which tells them apart by view id.
        mTvCamera.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        tv_dialogCamera_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialogCamera_camera:
                if (mDialogCameraInterface != null) {
                    mDialogCameraInterface.onCameraListener();
                }
                break;
            case R.id.tv_dialogCamera_album:
                if (mDialogCameraInterface != null) {
                    mDialogCameraInterface.onAlbumListener();
                }
                break;
            case R.id.tv_dialogCamera_cancel:
                // Cancel needs no callback; it is also covered by the dismiss after the switch.
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every click, so the dialog closes right after any callback.
        dismiss();
    }




    @Override
    public int bindView() {
        return R.layout.dialog_camera;
    }

    @Override
    protected int setAnimation() {
        return 0;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }


    public interface DialogCameraInterface {
        void onCameraListener();

        void onAlbumListener();
    }
}
