/* Stand-in for com.kymjs.frame.view.IDelegate (TheMVP framework): what a presenter asks of its view delegate. */
package com.kymjs.frame.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    Toolbar getToolbar();

    View getRootView();

    void initWidget();
}
