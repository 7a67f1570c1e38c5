/*
 * Form delegate for creating or editing a delivery address. type() sets the title and stores the
 * record id, and the getters return trimmed field text. isNext validates the fields before the
 * host saves. setAddressInfo and setCityText fill the fields, which the getters and isNext then
 * read.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

/**
 * Description: 新增或者编辑收货地址
 */

public class NewaddSiteDelegate extends BackToolbarDelegate {

    private String type;
    private String id;

    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_newadd_site;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
    }

    /**
     * "1" titles the page for a new address and "2" for editing. id is stored as given, whatever
     * the type.
     */
    public void type(String type, String id) {
        this.type = type;
        this.id = id;

        if (TextUtils.isEmpty(type)) {
            return;
        } else if (type.equals("1")) {
            setTitle("新建收货地址");
        } else if (type.equals("2")) {
            setTitle("编辑收货地址");
        }
    }

    /* get text */

    public String getReceiver() {
        return ((EditText) get(R.id.newasssite_name)).getText().toString().trim();
    }

    public String getPhone() {
        return ((EditText) get(R.id.newasssite_phone)).getText().toString().trim();
    }

    public String getRegion() {
        return ((TextView) get(R.id.newaddsite_city)).getText().toString().trim();
    }

    public String getAddress() {
        return ((EditText) get(R.id.newasssite_address)).getText().toString().trim();
    }

    /**
     * Returns the switch state as the string flag "1" or "0".
     */
    public String isDefault() {
        if (((CheckBox) get(R.id.newaddsite_switch)).isChecked()) {
            return "1";
        }
        return "0";
    }


    /**
     * Tag Method is Next
     * 判断继续保存
     *
     * @return true or false
     */
    public boolean isNext() {
        // The checks run in the order receiver, phone, address, region. The first failure shows
        // its toast and returns, so each call shows at most one message.
        if (TextUtils.isEmpty(getReceiver())) { // 判断收件人为空
            ToastUtils.showToast(UIUtils.getIdString(R.string.address_emptyName));
            return false;
        }
        // An empty phone short-circuits before judgePhoneNumber, and both cases share the same
        // error toast.
        if (TextUtils.isEmpty(getPhone()) || !CodeUtils.judgePhoneNumber(getPhone())) {
            ToastUtils.showToast(UIUtils.getIdString(R.string.address_errorPhone));
            return false;
        }
        if (TextUtils.isEmpty(getAddress())) {
            ToastUtils.showToast(UIUtils.getIdString(R.string.address_emptyAddress));
            return false;
        }
        if (TextUtils.isEmpty(getRegion())) {
            ToastUtils.showToast(UIUtils.getIdString(R.string.address_emptyCity));
            return false;
        }
        return true;
    }

    public void setAddressInfo(AddressModel addressInfo) {
        ((EditText) get(R.id.newasssite_name)).setText(addressInfo.name);
        ((EditText) get(R.id.newasssite_phone)).setText(addressInfo.phone);
        ((TextView) get(R.id.newaddsite_city)).setText(addressInfo.region);
        ((EditText) get(R.id.newasssite_address)).setText(addressInfo.address);
        // Only 0 and 1 change the switch. Any other is_default value leaves it in its current
        // state.
        if (addressInfo.is_default == 0) {
            ((CheckBox) get(R.id.newaddsite_switch)).setChecked(false);
        } else if (addressInfo.is_default == 1) {
            ((CheckBox) get(R.id.newaddsite_switch)).setChecked(true);
        }
    }

    /**
     * Sets the region text that getRegion reads and that isNext requires to be non-empty.
     */
    public void setCityText(String cityText) {
        ((TextView) get(R.id.newaddsite_city)).setText(cityText);
    }

}
