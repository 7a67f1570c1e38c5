/*
 * Runs the feedback screen: a text box, and a submit button that the text watcher enables only
 * while the box holds text after trimming. Submitting sends the trimmed text with the saved token
 * to the feedback API. A 200 reply shows the server's message and closes the activity, and any
 * other reply goes to LoadingSubscriber's own handling.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.utils.ToastUtils;

public class FeedbackDelegate extends BackToolbarDelegate implements View.OnClickListener {
    private Context mContext;
    private EditText feedback;
    private TextView feedback_submit;
    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("意见反馈");
        mContext=getActivity();
        feedback=(EditText)get(R.id.feedback);
        feedback_submit =(TextView)get(R.id.feedback_submit);
        feedback_submit.setOnClickListener(this);
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The whole field is checked on every change, so typing only spaces leaves the
                // button disabled, and deleting the last visible character disables it again.
                if(feedback.getText().toString().trim().length()>0){feedback_submit.setEnabled(true);}
                else{feedback_submit.setEnabled(false);}
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 意见反馈
     * @param content
     */
    public void feedback(String content)
    {
        ApiWrapper.getApiService()
                .feedback(SpUtils.getToken(),content)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext,true) {
                    @Override
                    public void onNext(BaseMode model) {
                        // Only code 200 counts as success; the activity is finished after the
                        // toast, so the user leaves the feedback screen.
                        if(model.code==200){
                            ToastUtils.showToast(model.message);
                            getActivity().finish();
                        }
                        else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.feedback_submit://提交
                // The text is trimmed here as well, so leading and trailing spaces are not sent to
                // the server.
                feedback(feedback.getText().toString().trim());
                break;
        }
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_feedback;
    }
}
