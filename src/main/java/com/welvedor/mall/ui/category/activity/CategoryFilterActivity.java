/*
 * Filter screen that edits category and price choices passed in as an EventFilter and posts a new
 * EventFilter on EventBus when the user completes. Parent categories hold child types with an
 * isChecked flag, and price presets hold an isCheck flag. These flags are toggled through
 * EventPrice and EventCategoryType bus events and cleared by reset or, for presets, by typing a
 * price. getChooseFilter turns the flags and the two input boxes into the result, using -1 to mean
 * "none".
 */
package com.welvedor.mall.ui.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.event.EventCategoryType;
import com.welvedor.mall.event.EventFilter;
import com.welvedor.mall.event.EventPrice;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.welvedor.mall.model.PriceModel;
import com.welvedor.mall.ui.category.delegate.CategoryFilterDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFilterActivity extends BaseActivityPresenter<CategoryFilterDelegate> implements View.OnClickListener, TextWatcher {


    /**
     * After onTypeMessage runs, at most one child across all parents is checked. getChooseFilter
     * relies on this to pick a single type.
     */
    private List<CategoryModel> mCategoryData;
    private List<PriceModel> mPriceData;
    private EventFilter mEventFilter;
    private boolean isSetTag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<CategoryFilterDelegate> getDelegateClass() {
        return CategoryFilterDelegate.class;
    }

    public static void open(Context context, EventFilter eventFilter) {
        Intent intent = new Intent(context, CategoryFilterActivity.class);
        intent.putExtra("FILTER_MODEL", eventFilter);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        keyboardControl = false;
        viewDelegate.get(R.id.tv_filter_reset).setOnClickListener(this);
        viewDelegate.get(R.id.tv_filter_complete).setOnClickListener(this);
        viewDelegate.get(R.id.view_filter_finish).setOnClickListener(this);

        mCategoryData = new ArrayList<>();
        mPriceData = new ArrayList<>();
        // The intent must carry this extra with non-null categoryData and priceData, because
        // addAll is called on both.
        EventFilter eventFilter = (EventFilter) getIntent().getSerializableExtra("FILTER_MODEL");
        mCategoryData.addAll(eventFilter.categoryData);
        viewDelegate.setCategoryData(mCategoryData);

        mPriceData.addAll(eventFilter.priceData);
        viewDelegate.setPriceData(mPriceData);

        // -1 means no typed bound, matching what getChooseFilter writes when a box is empty.
        long maxPrice = eventFilter.inputMaxPrice;
        long minPrice = eventFilter.inputMinPrice;

        boolean isChecked = false;
        for (int i = 0; i < mPriceData.size(); i++) {
            if (mPriceData.get(i).isCheck){
                isChecked = true;
                break;
            }
        }
        // Typed bounds are restored only when no preset is checked and they are not both -1. For
        // example, min 100 and max 500 fill the boxes with "100" and "500". The text watchers are
        // attached afterwards, so this restore does not trigger resetPrice.
        if (!isChecked && !(maxPrice == -1 && minPrice == -1)) {
            viewDelegate.setMinPrice(minPrice+"");
            viewDelegate.setMaxPrice(maxPrice+"");
        }

        ((EditText)viewDelegate.get(R.id.et_filter_minPrice)).addTextChangedListener(this);
        ((EditText)viewDelegate.get(R.id.et_filter_maxPrice)).addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears all checks and then empties both boxes. onTextChanged does fire, but it finds
            // both boxes empty and leaves the presets alone.
            case R.id.tv_filter_reset:
                resetType();//重置分类
                resetPrice();//重置价格
                ((EditText)viewDelegate.get(R.id.et_filter_minPrice)).setText("");
                ((EditText)viewDelegate.get(R.id.et_filter_maxPrice)).setText("");
                break;
            case R.id.tv_filter_complete:
                sendResultMessage();
                break;
            case R.id.view_filter_finish:
                finish();
                break;
        }
    }

    /**
     * Posts the result before closing this screen, so subscribers get the EventFilter built from
     * the current state.
     */
    public void sendResultMessage() {
        EventBus.getDefault().post(getChooseFilter());
        finish();
    }

    public EventFilter getChooseFilter() {
        EventFilter eventFilter = new EventFilter();
        // Each box is parsed with Long.parseLong, and an empty box becomes -1.
        long inputMinPrice = !TextUtils.isEmpty(viewDelegate.getInputMinPrice()) ? Long.parseLong(viewDelegate.getInputMinPrice()) : -1;
        long inputMaxPrice = !TextUtils.isEmpty(viewDelegate.getInputMaxPrice()) ? Long.parseLong(viewDelegate.getInputMaxPrice()) : -1;
        eventFilter.inputMinPrice = inputMinPrice;
        eventFilter.inputMaxPrice = inputMaxPrice;
        // This sentinel, with id -1 and both bounds -1, means no preset. A preset replaces it only
        // when both boxes are empty. For example, min "50" with max empty gives 50 and -1, and any
        // checked preset is ignored.
        PriceModel priceModel = new PriceModel();
        priceModel.id = -1;
        priceModel.minPrice = -1L;
        priceModel.maxPrice = -1L;
        if (eventFilter.inputMinPrice == -1 && eventFilter.inputMaxPrice == -1) {//如果输入为空,及选中价格单选按钮,否则以输入的为标准
            for (int i = 0; i < mPriceData.size(); i++) {
                if (mPriceData.get(i).isCheck) {
                    priceModel = mPriceData.get(i);
                    break;
                }
            }
        }
        eventFilter.mPriceModel = priceModel;
        // Sentinel with id and father_id both -1, kept when no child type is checked.
        CategoryTypeModel categoryTypeModel = new CategoryTypeModel();
        categoryTypeModel.id = -1;
        categoryTypeModel.father_id = -1;

        // The break exits only the inner loop, so the outer loop keeps scanning. If several
        // children were checked, the first one under the last such parent would win.
        for (int i = 0; i < mCategoryData.size(); i++){
            for (int j = 0; j < mCategoryData.get(i).children.size();j++){
                    if (mCategoryData.get(i).children.get(j).isChecked) {
                        categoryTypeModel = mCategoryData.get(i).children.get(j);
                        break;
                    }
            }
        }
        eventFilter.mCategoryTypeModel = categoryTypeModel;
        // Whether the second child level is checked comes from the delegate, not from
        // mCategoryData.
        eventFilter.isSelectSecondType = viewDelegate.isSecondChildCheck();
        return eventFilter;
    }

    /**
     * 重置
     */
    public void resetType() {
        // Each parent's children list is read without a null check, so it must be non-null here
        // and in getChooseFilter.
        for (int i = 0; i < mCategoryData.size(); i++) {
            for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                mCategoryData.get(i).children.get(j).isChecked = false;
            }
        }
        viewDelegate.setCategoryData(mCategoryData);
    }

    /**
     * 重置
     */
    public void resetPrice() {
        for (int i = 0; i < mPriceData.size(); i++) {
            mPriceData.get(i).isCheck = false;
        }
        viewDelegate.setPriceData(mPriceData);
    }
    /**
     * Tapping a preset empties both inputs first, since a typed bound clears every preset through
     * onTextChanged. Then it toggles the preset and clears all others, so at most one stays checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceMessage(EventPrice eventPrice) {
        // Events without a model are ignored, leaving the inputs and presets untouched.
        if (eventPrice == null || eventPrice.mPriceModel == null) {
            return;
        }
        ((EditText)viewDelegate.get(R.id.et_filter_minPrice)).setText("");
        ((EditText)viewDelegate.get(R.id.et_filter_maxPrice)).setText("");
        PriceModel mPriceModel = eventPrice.mPriceModel;
        for (int i = 0; i < mPriceData.size(); i++) {
            // For example, with presets 1, 2 and 3 and preset 2 checked, an event for id 2 leaves
            // none checked, and an event for id 3 checks 3 and clears 2.
            if (mPriceData.get(i).id == mPriceModel.id) {
                mPriceData.get(i).isCheck = !mPriceData.get(i).isCheck;
            } else {
                mPriceData.get(i).isCheck = false;
            }
        }
        viewDelegate.setPriceData(mPriceData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeMessage(EventCategoryType eventCategoryType) {
        if (eventCategoryType == null || eventCategoryType.mCategoryTypeModel == null) {
            return;
        }
        CategoryTypeModel mCategoryTypeModel = eventCategoryType.mCategoryTypeModel;
        for (int i = 0; i < mCategoryData.size(); i++) {
            // A parent matches when its id equals the model's father_id or its own id. Inside a
            // matching parent, the child with the model's id is toggled and its siblings are
            // cleared. Children of every other parent are cleared, so a second selection under
            // another parent replaces the first.
            if ((mCategoryData.get(i).id == mCategoryTypeModel.father_id) || (mCategoryData.get(i).id == mCategoryTypeModel.id)) {//找到父
                if (mCategoryData.get(i).children != null && mCategoryData.get(i).children.size() > 0) {
                    for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                        if (mCategoryData.get(i).children.get(j).id == mCategoryTypeModel.id) {//找到对应的子,并取反
                            mCategoryData.get(i).children.get(j).isChecked = !mCategoryData.get(i).children.get(j).isChecked;
                        } else {//否则取消选中
                            mCategoryData.get(i).children.get(j).isChecked = false;
                        }
                    }
                }
            } else {//不是父,取消所有选择
                if (mCategoryData.get(i).children != null && mCategoryData.get(i).children.size() > 0) {
                    for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                        mCategoryData.get(i).children.get(j).isChecked = false;
                    }
                }
            }
        }
        viewDelegate.setCategoryData(mCategoryData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus; registration happens in bindEvenListener.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs for either box. If either box has text, every preset is cleared, so typed bounds and
     * presets are never both active.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(viewDelegate.getInputMaxPrice()) || !TextUtils.isEmpty(viewDelegate.getInputMinPrice())){
            resetPrice();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
