/*
 * Supplies only the splash layout; every other behaviour comes from BaseDelegate.
 */
package com.welvedor.mall.ui.login.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class SplashDelegate extends BaseDelegate{

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_splash;
	}

}
