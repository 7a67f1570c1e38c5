/*
 * Profile screen that shows the avatar, nickname and phone, reloaded from the server on every
 * onResume. Tapping the name opens UpdateNameActivity. Tapping the avatar opens DialogCamera,
 * which calls back onCameraListener or onAlbumListener. Each callback records the choice in mWay
 * and requests the camera and storage permissions, and once they are granted the camera or album
 * opens. Both results are cropped, and the crop result is uploaded as multipart with the token,
 * after which the profile is loaded again to show the new avatar.
 */
package com.welvedor.mall.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogCamera;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.UserInfoModel;
import com.welvedor.mall.ui.mine.delegate.UserInfoDelegate;
import com.welvedor.mall.utils.CameraUtils;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.permission.MPermission;
import com.welvedor.mall.utils.permission.OnMPermissionDenied;
import com.welvedor.mall.utils.permission.OnMPermissionGranted;
import com.welvedor.mall.utils.permission.OnMPermissionNeverAskAgain;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivityPresenter<UserInfoDelegate> implements View.OnClickListener, DialogCamera.DialogCameraInterface {
    private Context mContext;
    private static final String TAG = "UserInfoActivity";
    private ImageView userinfo_icon;
    private TextView userinfo_name, userinfo_phone;
    private CameraUtils mCameraUtils;
    /**
     * Codes for the camera, album and crop results, which come back through onActivityResult, and
     * for the permission request, which the MPermission annotations match.
     */
    private static final int REQUEST_CODE_HEAD_CAMEAR = 101;
    private static final int REQUEST_CODE_PERMISSION = 102;
    private static final int REQUEST_CODE_HEAD_XIANGCE = 103;
    private static final int REQUEST_CODE_HEAD_CROP = 104;
    private static final int REQUEST_CODE_NICKNAME = 100;

    private static final int WAY_CAMREA = 0; //拍照
    private static final int WAY_ALBUM = 1;  //图册
    /**
     * -1 until a dialog callback sets it. With -1, onBasicPermissionSuccess opens neither the
     * camera nor the album.
     */
    private int mWay = -1;
    /**
     * All three permissions are requested together for both sources, so denying any one of them
     * leads to the failure toast.
     */
    private String[] mPermissions =
            new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        viewDelegate.get(R.id.ly_userinfo_icon).setOnClickListener(this);
        viewDelegate.get(R.id.ly_userinfo_name).setOnClickListener(this);
        viewDelegate.get(R.id.ly_userinfo_phone).setOnClickListener(this);

        userinfo_icon = (ImageView) viewDelegate.get(R.id.userinfo_icon);
        userinfo_name = (TextView) viewDelegate.get(R.id.userinfo_name);
        userinfo_phone = (TextView) viewDelegate.get(R.id.userinfo_phone);
        mCameraUtils = new CameraUtils(this);
    }

    @Override
    protected Class<UserInfoDelegate> getDelegateClass() {
        return UserInfoDelegate.class;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the screen on first show, after returning from
        // UpdateNameActivity, and whenever the activity comes back to the front.
        personal_information();
    }

    /**
     * 获取用户信息
     */
    public void personal_information() {
        ApiWrapper.getApiService()
                .personal_information(SpUtils.getToken())
                .compose(new DefaultTransformer<BaseMode<UserInfoModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<UserInfoModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseMode<UserInfoModel> response) {
                        if (response.code == 200) {
                            GlideUtils.loadCircleImage(mContext,response.data.avatar,userinfo_icon);
                            userinfo_name.setText(response.data.nickname);
                            userinfo_phone.setText(response.data.phone);
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_userinfo_icon:
                //更改头像
                new DialogCamera(UserInfoActivity.this).show(getSupportFragmentManager(), TAG);
                break;
            case R.id.ly_userinfo_name:
                //更改用户姓名
                startActivity( new Intent(mContext, UpdateNameActivity.class));
                break;
        }
    }

    @Override
    public void onCameraListener() {
        // mWay has to be set before the request, because the granted callback reads it to choose
        // between camera and album.
        mWay = WAY_CAMREA;
        requestBasicPermission(mPermissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onAlbumListener() {
        mWay = WAY_ALBUM;
        requestBasicPermission(mPermissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Called through MPermission for REQUEST_CODE_PERMISSION once the permissions are granted. It
     * opens the source that mWay recorded.
     */
    @OnMPermissionGranted(REQUEST_CODE_PERMISSION)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBasicPermissionSuccess() {
        if (mWay == WAY_CAMREA) {
            mCameraUtils.openCamera(REQUEST_CODE_HEAD_CAMEAR, CameraUtils.DIRECTORY_PICTURE);
        } else if (mWay == WAY_ALBUM) {
            mCameraUtils.openAlbum(REQUEST_CODE_HEAD_XIANGCE);
        }
    }

    /**
     * Denial and never-ask-again show the same hint; neither one opens the camera or album.
     */
    @OnMPermissionDenied(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionFailed() {
        ToastUtils.showToast(CodeUtils.getIdString(R.string.string_hintPermission));
    }

    @OnMPermissionNeverAskAgain(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionNeverAskAgain() {
        ToastUtils.showToast(CodeUtils.getIdString(R.string.string_hintPermission));
    }

    private void requestBasicPermission(String[] permissions, int requestCode) {
        MPermission.with(UserInfoActivity.this)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so that MPermission can call the methods annotated with this
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out at any step simply ends the
        // avatar flow.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera's image is read back through the URI that CameraUtils kept, and the
                // crop uses the same arguments as the album path.
                case REQUEST_CODE_HEAD_CAMEAR:
                    // 相机返回
                    mCameraUtils.openCrop(REQUEST_CODE_HEAD_CROP, CameraUtils.DIRECTORY_PICTURE,
                            mCameraUtils.getOriginalUri(), 1, 1, 94, 94);
                    break;
                case REQUEST_CODE_HEAD_XIANGCE:
                    // 相册返回
                    Uri uri = data.getData();
                    // An album result without data leaves the flow without cropping.
                    if (uri != null) {
                        mCameraUtils.openCrop(REQUEST_CODE_HEAD_CROP, CameraUtils.DIRECTORY_PICTURE,
                                uri, 1, 1, 94, 94);
                    }
                    break;
                // The upload runs only when a crop URI was produced, and it sends the file
                // CameraUtils holds for it.
                case REQUEST_CODE_HEAD_CROP:
                    // 裁剪返回
                    if (mCameraUtils.getCropUri() != null) {
                        upload_avatar(mCameraUtils.getCropFile());
                    }
                    break;
            }
        }
    }
    //相册上传头像
    public void upload_avatar(File file) {
        // The file goes as multipart part "image" under its own name. The token travels as a
        // separate text/plain part from getTokenParams.
        RequestBody requestFile = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        ApiWrapper.getApiService()
                .upload_avatar(getTokenParams(),body)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext,true) {
                    @Override
                    public void onNext(BaseMode response) {
                        if (response.code == 200) {
                            // On success the profile is fetched again, so the new avatar comes
                            // from the server reply and not from the local file.
                            personal_information();
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }

    /**
     * Builds the text parts of the upload, which holds only the "token" part next to the image
     * part.
     */
    private HashMap<String, RequestBody> getTokenParams() {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("token", toRequestBody(SpUtils.getToken()));
        return params;
    }

    /**
     * Wraps a string as a text/plain body so it can be sent as a plain multipart field.
     */
    private RequestBody toRequestBody(String value) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        return body;
    }



}
