/*
 * Settings page showing the current cache size. Tapping the cache row clears all cache through
 * FileUtils and then re-reads the size, so the label reflects the result.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.utils.FileUtils;

public class SettingDelegate extends BackToolbarDelegate implements View.OnClickListener {

    private TextView setting_clearcache;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("设置");
        setting_clearcache = get(R.id.setting_clearcache);
        get(R.id.ly_setting_clearcache).setOnClickListener(this);
        setCacheSize();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Reads the total size text from FileUtils and shows it unchanged. It runs on setup and after
     * each clear.
     */
    public void setCacheSize() {
        String cache = FileUtils.getTotalCacheSize();
        setting_clearcache.setText(cache);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ly_setting_clearcache){
            FileUtils.clearAllCache();
            setCacheSize();
        }
    }
}
