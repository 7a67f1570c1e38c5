/*
 * Search entry screen that keeps a persisted history of up to 20 recent terms, newest first. A
 * typed search is saved to history before it is passed on. A tapped history tag is passed on
 * without being saved. How a term leaves depends on the TYPE extra: the home type opens the
 * category screen, and the category type posts an EventSearch and closes. Clearing history asks
 * for confirmation through a dialog, which calls back onConfirmListener.
 */
package com.welvedor.mall.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.event.EventSearch;
import com.welvedor.mall.ui.category.activity.CategoryActivity;
import com.welvedor.mall.ui.home.area.SearchArea;
import com.welvedor.mall.ui.home.delegate.SearchDelegate;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivityPresenter<SearchDelegate> implements View.OnClickListener, SearchArea.OnSearchListener, TagFlowLayout.OnTagClickListener, DialogComment.DialogCommentInterfaca {

    public static void open(Context context, String type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected Class<SearchDelegate> getDelegateClass() {
        return SearchDelegate.class;
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.iv_search_del).setOnClickListener(this);
        ((SearchArea) viewDelegate.get(R.id.search)).setOnSearchListener(this);
        viewDelegate.mTagFlowLayout.setOnTagClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume, so terms saved before opening the category screen
        // appear when the user comes back.
        getHistoryData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_del) {
            DialogComment dialogComment = new DialogComment(
                    UIUtils.getIdString(R.string.search_deleteHistory),
                    this);
            dialogComment.showDilaog(getSupportFragmentManager(),"TAG");
        }
    }

    public void delHistory() {
        SpUtils.putSearchHistory(new ArrayList<>());
        getHistoryData();
    }

    public void getHistoryData() {
        // A null or empty store gives the view an empty list, which clears any tags shown before.
        if (SpUtils.getSearchHistory() != null && SpUtils.getSearchHistory().size() > 0) {
            viewDelegate.setHistoryData(SpUtils.getSearchHistory());
        } else {
            viewDelegate.setHistoryData(new ArrayList<>());
        }
    }

    @Override
    public void searchListener(String content) {
        saveSearchHistory(content);
        next(content);
    }

    /**
     * A repeat search moves its term to the front instead of adding it twice. For example, [a, b,
     * c] plus "b" becomes [a, c] and then [b, a, c].
     */
    public void saveSearchHistory(String text) {
        List<String> data = new ArrayList<>();
        if (SpUtils.getSearchHistory() == null || SpUtils.getSearchHistory().size() == 0) {
            data.add(text);
        } else {
            data.addAll(SpUtils.getSearchHistory());
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i), text)) {
                    // Only the first equal entry is removed. The loop stops there, because the
                    // index shifts after a removal.
                    data.remove(i);
                    break;
                }
            }
            data.add(0, text);
        }

        // The oldest terms beyond 20 are dropped. Copying subList into a new ArrayList stores a
        // standalone list rather than a view of data.
        if (data.size() > 20) {
            SpUtils.putSearchHistory(new ArrayList<>(data.subList(0, 20)));
        } else {
            SpUtils.putSearchHistory(data);
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The term is taken from the delegate's selected history rather than from position. It
        // fills the search box before it is passed on.
        viewDelegate.mSearchArea.setEditTextText(viewDelegate.getSelectHistory());
        next(viewDelegate.getSelectHistory());
        return false;
    }

    public void next(String searchText) {
        // A TYPE other than these two values makes next do nothing.
        if (TextUtils.equals(getIntent().getStringExtra("TYPE"), "TYPE_SEARCH_HOME")) {
            CategoryActivity.open(this, searchText);
        } else if(TextUtils.equals(getIntent().getStringExtra("TYPE"), "TYPE_SEARCH_CATEGORY")) {
            EventSearch eventSearch = new EventSearch();
            eventSearch.searchText = searchText;
            EventBus.getDefault().post(eventSearch);
            // Posts the term for a subscriber and closes, returning to the screen underneath.
            finish();
        }
    }

    @Override
    public void onConfirmListener() {
        // Runs only after the user confirms the delete dialog opened in onClick.
        delHistory();
    }
}
