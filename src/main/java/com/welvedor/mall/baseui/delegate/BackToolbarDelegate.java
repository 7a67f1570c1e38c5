package com.welvedor.mall.baseui.delegate;

/**
 * A toolbar delegate with the back button shown (it finishes the activity unless setLeft() is
 * used).
 */
public abstract class BackToolbarDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
    }
}
