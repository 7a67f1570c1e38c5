/*
 * Hosts a CategoryFragment of type "TYPE_CATEGORY" in a container delegate with the toolbar
 * hidden. The two open overloads start it with either a search string or a CategoryModel as an
 * extra. bindEvenListener builds the fragment from whichever extra it finds, checking the search
 * text first; if neither is present, no fragment is set.
 */
package com.welvedor.mall.ui.category.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.FragmentContainerDelegate;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.ui.category.fragment.CategoryFragment;

public class CategoryActivity extends BaseActivityPresenter<FragmentContainerDelegate>{


    public static void open(Context context, String searchText){
        Intent intent = new Intent(context,CategoryActivity.class);
        intent.putExtra("SEARCH_TEXT",searchText);
        context.startActivity(intent);
    }

    /**
     * The model is read back with getSerializableExtra, so CategoryModel has to be Serializable
     * for this extra to work.
     */
    public static void open(Context context,CategoryModel categoryModel){
        Intent intent = new Intent(context,CategoryActivity.class);
        intent.putExtra("MODEL",categoryModel);
        context.startActivity(intent);
    }

    @Override
    protected Class<FragmentContainerDelegate> getDelegateClass() {
        return FragmentContainerDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getToolbar().setVisibility(View.GONE);
        // Search text wins when both extras are present. An empty or missing string falls through
        // to the model branch.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("SEARCH_TEXT"))){
            viewDelegate.setFragment(CategoryFragment.getInstance("TYPE_CATEGORY",getIntent().getStringExtra("SEARCH_TEXT")));
        }else if(getIntent().getSerializableExtra("MODEL") != null){
            viewDelegate.setFragment(CategoryFragment.getInstance("TYPE_CATEGORY",(CategoryModel)getIntent().getSerializableExtra("MODEL")));
        }
    }



}
