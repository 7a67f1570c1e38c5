/*
 * A form for adding or editing a shipping address. start passes a type ("1" add, "2" edit) and an
 * address id, and bindEvenListener loads the existing address when the id is non-empty. For edit
 * mode it also adds a delete action, wires the clicks and builds a region picker from the bundled
 * region.json asset. The picker callback stores the chosen indexes and shows their labels. Save
 * validates through isNext, then calls address_add or addressedit; delete runs through the
 * toolbar, a confirm dialog and then address_delete.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.ToolbarDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.event.EventAddAddress;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.mine.delegate.NewaddSiteDelegate;
import com.welvedor.mall.ui.widgets.areapickerview.AddressBean;
import com.welvedor.mall.ui.widgets.areapickerview.AreaPickerView;
import com.welvedor.mall.utils.UIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewaddSiteActivity extends BaseActivityPresenter<NewaddSiteDelegate> implements View.OnClickListener
        , ToolbarDelegate.ToolbarRightInterface, DialogComment.DialogCommentInterfaca {
    /**
     * A region tree parsed from region.json, with children nested up to three levels deep;
     * selectedIndexes index into it level by level.
     */
    private List<AddressBean> addressBeans;
    private AreaPickerView areaPickerView;
    private String type, id;
    /**
     * The last picker selection, which stays null until the first pick; it is handed back to
     * setSelect so the picker reopens at that choice.
     */
    private int[] selectedIndexes;

    private void city() {
        // A TypeToken is needed because List<AddressBean> loses its element type at runtime, which
        // Gson requires.
        addressBeans = new Gson().fromJson(getCityJson(), new TypeToken<List<AddressBean>>() {
        }.getType());
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... selectedIndexes) {
                NewaddSiteActivity.this.selectedIndexes = selectedIndexes;
                // Three indexes mean a three-level pick, joined with "-". For example, {2,0,5}
                // gives the label of entry 2, then its child 0, then that child's child 5.
                if (selectedIndexes.length == 3) {
                    viewDelegate.setCityText(addressBeans.get(selectedIndexes[0]).getLabel() + "-"
                            + addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getLabel() + "-"
                            + addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getChildren().get(selectedIndexes[2]).getLabel());
                } else {
                    // Any other length is treated as a two-level pick, so at least two indexes are
                    // required.
                    viewDelegate.setCityText(addressBeans.get(selectedIndexes[0]).getLabel() + "-"
                            + addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getLabel());
                }

            }
        });
    }

    /**
     * Lines are joined without separators, which keeps the JSON valid because newlines are only
     * whitespace there; on IOException the text read so far is returned.
     */
    private String getCityJson() {
        // 将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(
                new InputStreamReader(assetManager.open("region.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    protected Class<NewaddSiteDelegate> getDelegateClass() {
        return NewaddSiteDelegate.class;
    }

    /**
     * The form reads an empty id as a new address; a non-empty id triggers loading the existing
     * one.
     */
    public static void start(Context c, String type, String id) {
        Intent intent = new Intent(c, NewaddSiteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        c.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The delegate receives the raw type and id to set up its mode before any data arrives.
        viewDelegate.type(getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // The id extra must not be null, since equals is called on it.
        if (!getIntent().getStringExtra("id").equals("")) {
            addressinfo(getIntent().getStringExtra("id"));

        }
        if (TextUtils.equals(type, "2")) {
            viewDelegate.setRightText(UIUtils.getIdString(R.string.address_delete), this);
        }
        viewDelegate.get(R.id.ly_newaddsite_city).setOnClickListener(this);
        viewDelegate.get(R.id.newaddsite_save).setOnClickListener(this);
        // The picker is built here, so it exists before any click on the city row can call it.
        city();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_newaddsite_city:
                // On the first open selectedIndexes is still null and is passed as is.
                areaPickerView.setSelect(selectedIndexes);
                areaPickerView.show();
                break;
            case R.id.newaddsite_save:
                if (viewDelegate.isNext()) {
                    if (TextUtils.equals(type, "1")) {
                        address_add();
                    } else if (TextUtils.equals(type, "2")) {
                        addressedit();
                    }
                }
                break;
        }
    }

    public void address_add() {
        // Form values are read from the delegate at call time, and the request is authenticated
        // with the stored token.
        ApiWrapper.getApiService().address_add(SpUtils.getToken(), viewDelegate.getAddress(), viewDelegate.getRegion(),
                viewDelegate.getReceiver(), viewDelegate.getPhone(), viewDelegate.isDefault())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            // EventAddAddress is posted only after a successful add; edit and
                            // delete success just finish.
                            sendAddressComplete();
                            finish();
                        } else {
                            super.onNext(baseMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // These onError overrides only delegate to LoadingSubscriber.
                        super.onError(e);
                    }
                });
    }

    public void addressinfo(String id) {
        ApiWrapper.getApiService().addressinfo(SpUtils.getToken(), id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<AddressModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<AddressModel> baseMode) {
                        if (baseMode.code == 200) {
                            // On success the fetched address is used to fill the form fields.
                            viewDelegate.setAddressInfo(baseMode.data);
                        } else {
                            super.onNext(baseMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void addressedit() {
        // Edit sends the id from the intent along with the same fields as add.
        ApiWrapper.getApiService().addressedit(SpUtils.getToken(), id, viewDelegate.getAddress(), viewDelegate.getRegion(),
                viewDelegate.getReceiver(), viewDelegate.getPhone(), viewDelegate.isDefault())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            finish();
                        } else {
                            super.onNext(baseMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void sendAddressComplete() {
        EventAddAddress eventAddAddress = new EventAddAddress();
        EventBus.getDefault().post(eventAddAddress);
    }

    @Override
    public void onClickRightListener() {
        // This activity serves as the dialog's callback, so confirming it reaches
        // onConfirmListener.
        new DialogComment(UIUtils.getIdString(R.string.address_deleteAddressHint),this).showDilaog(getSupportFragmentManager(),"ATG");
    }

    @Override
    public void onConfirmListener() {
        // The delete request is sent only after the user confirms in the dialog.
        address_delete();
    }

    public void address_delete() {
        ApiWrapper.getApiService().address_delete(SpUtils.getToken(),id).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseMode>(this,true) {
            @Override
            public void onNext(BaseMode baseMode) {
                if (baseMode.code==200) {
                    finish();
                } else {
                    super.onNext(baseMode);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
