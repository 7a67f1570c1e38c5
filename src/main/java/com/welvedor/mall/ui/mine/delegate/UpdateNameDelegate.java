/*
 * Nickname-editing page. initWidget binds the input and applies EditInputUtils filters for spaces
 * and special characters; a caller reads the trimmed name and checks it with isNext before using
 * it.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.utils.EditInputUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

public class UpdateNameDelegate extends BackToolbarDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("修改昵称");
        mContext = getActivity();

        updatename_name = get(R.id.updatename_name);

        EditInputUtils.setEditTextInhibitInputSpace(updatename_name);
        EditInputUtils.setEditTextInhibitInputSpeChat(updatename_name);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_update_name;
    }

    private EditText updatename_name;

    public String getNickName() {
        return updatename_name.getText().toString().trim();
    }

    /**
     * Accepts a trimmed nickname of 2 to 16 characters. Empty, shorter or longer input shows the
     * error toast and returns false; for example, " a " trims to one character and is rejected.
     */
    public boolean isNext() {
        if (TextUtils.isEmpty(getNickName()) || getNickName().length() < 2 || getNickName().length() > 16) {
            ToastUtils.showToast(UIUtils.getIdString(R.string.nickName_errorName));
            return false;
        } else return true;
    }
}
