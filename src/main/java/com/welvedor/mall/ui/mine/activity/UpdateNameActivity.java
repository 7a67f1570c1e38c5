/*
 * Lets the user enter a new nickname and sends it to the server with the stored token. On a 200
 * reply it shows a confirmation toast and closes, returning to UserInfoActivity, which reloads the
 * profile in onResume and so shows the new name.
 */
package com.welvedor.mall.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.mine.delegate.UpdateNameDelegate;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

public class UpdateNameActivity extends BaseActivityPresenter<UpdateNameDelegate> implements View.OnClickListener {
    private EditText updatename_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatename_name=(EditText)viewDelegate.get(R.id.updatename_name);
        viewDelegate.get(R.id.updatename_complete).setOnClickListener(this);
    }
    @Override
    protected Class<UpdateNameDelegate> getDelegateClass() {
        return UpdateNameDelegate.class;
    }

    @Override
    public void onClick(View v) {
             switch (v.getId()){
                 case R.id.updatename_complete:
                     // The delegate decides whether the input may be sent. When isNext returns
                     // false, no request is made and the screen stays open.
                     if(viewDelegate.isNext()){
                         update_nickname(viewDelegate.getNickName());
                     }
                     break;
             }
    }
    /**
     * 修改用户昵称
     */
    public void update_nickname(String name) {
        ApiWrapper.getApiService()
                .update_nickname(SpUtils.getToken(),name)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {
                        // Only a 200 reply shows the toast and closes the screen; any other code
                        // goes to the base subscriber and the user can edit and retry.
                        if (response.code == 200) {
                            ToastUtils.showToast(UIUtils.getIdString(R.string.nickName_complete));
                            finish();//关闭当前activity
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }
}
