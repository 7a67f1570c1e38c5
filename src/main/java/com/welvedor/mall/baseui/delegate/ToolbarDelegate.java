package com.welvedor.mall.baseui.delegate;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;

/**
 * A delegate whose layout includes include_toolbar: title, right text, and a left back button
 * that is hidden until setShowLeft()/setLeft() and finishes the activity by default.
 */
public abstract class ToolbarDelegate extends BaseDelegate {

    public interface ToolbarRightInterface {
        void onClickRightListener();
    }

    public interface ToolbarLeftInterface {
        void onClickLeftListener();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        get(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void setTitle(String title) {
        ((TextView) get(R.id.toolbar_title)).setText(title);
    }

    /**
     * Shows the right text; a click calls l.
     */
    public void setRightText(String text, final ToolbarRightInterface l) {
        setRightText(text);
        get(R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClickRightListener();
            }
        });
    }

    public void setRightText(String text) {
        ((TextView) get(R.id.toolbar_right)).setText(text);
        get(R.id.toolbar_right).setVisibility(View.VISIBLE);
    }

    public String getRightText() {
        return ((TextView) get(R.id.toolbar_right)).getText().toString();
    }

    public void setShowLeft() {
        get(R.id.toolbar_left).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left button; a click calls l instead of finishing.
     */
    public void setLeft(final ToolbarLeftInterface l) {
        setShowLeft();
        get(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClickLeftListener();
            }
        });
    }
}
