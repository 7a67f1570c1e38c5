/*
 * Each open method starts an activity for a result and records where its image will go, and the
 * caller reads that location back with the getters in onActivityResult on the same instance. A
 * typical path is openCamera or openAlbum, then openCrop with the resulting Uri as src, then
 * getCropFile.
 */
package com.welvedor.mall.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 通过系统相机、相册、裁剪获取图片，文件放在 getExternalFilesDir(dir) 下
 */
public class CameraUtils {

    public static final String DIRECTORY_PICTURE = Environment.DIRECTORY_PICTURES;

    private Activity mActivity;
    private Uri mOriginalUri;
    private File mCropFile;
    private Uri mCropUri;

    public CameraUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 拍照，原图保存到 getOriginalUri()（FileProvider 的 content Uri，相机应用才能写入）
     */
    public void openCamera(int requestCode, String dir) {
        // The timestamp gives each shot its own file, under dir in the app's external files
        // directory.
        File file = new File(mActivity.getExternalFilesDir(dir), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority has to equal the FileProvider authority declared for the app, which is the
        // package name plus ".fileprovider". getUriForFile throws if the file lies outside the
        // provider's configured paths.
        mOriginalUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginalUri);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册选图，结果在 onActivityResult 的 data.getData()
     */
    public void openAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪，结果保存到 getCropFile()
     */
    public void openCrop(int requestCode, String dir, Uri src, int aspectX, int aspectY, int outputX, int outputY) {
        // Each crop gets a new timestamped file, whose path stays readable through getCropFile
        // once the result returns.
        mCropFile = new File(mActivity.getExternalFilesDir(dir), "crop_" + System.currentTimeMillis() + ".jpg");
        // Unlike the camera output, the crop target is a plain file Uri.
        mCropUri = Uri.fromFile(mCropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        // Grants the crop activity read access to src, which a content Uri from openCamera needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the crop activity writes to EXTRA_OUTPUT instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        // The format is sent as the enum name, "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, requestCode);
    }

    public Uri getOriginalUri() {
        return mOriginalUri;
    }

    public Uri getCropUri() {
        return mCropUri;
    }

    public File getCropFile() {
        return mCropFile;
    }
}
