/*
 * Builds one image page: getInstance stores the drawable id in the arguments under "IMG", and
 * onCreateView reads it back to fill the inflated ImageView.
 */
package com.welvedor.mall.ui.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvedor.mall.R;

/**
 * 欢迎页的一页：一张全屏图片
 */
public class WelcomeFragment extends Fragment {

    public static WelcomeFragment getInstance(int drawableRes) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        // Keeping the id in the arguments rather than in a field means it survives when the system
        // recreates the fragment through its no-argument constructor.
        bundle.putInt("IMG", drawableRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the root of fragment_welcome to be an ImageView.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_welcome, container, false);
        imageView.setImageResource(getArguments().getInt("IMG"));
        return imageView;
    }
}
