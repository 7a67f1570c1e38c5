/*
 * Holds a three-level tree of labelled nodes. AreaPickerView indexes into the children lists by
 * selected position and treats a null district list as empty.
 */
package com.welvedor.mall.ui.widgets.areapickerview;

import java.util.List;

/**
 * assets/region.json 的省；CityBean 为市，AreaBean 为区（status 为列表里的选中高亮）
 */
public class AddressBean {
    private String label;
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public static class CityBean {
        private String label;
        private List<AreaBean> children;

        public String getLabel() {
            return label;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        public static class AreaBean {
            String label;
            /**
             * AreaPickerView also builds AreaBean items for its own list rows, setting label and
             * status directly through package access.
             */
            boolean status;

            public String getLabel() {
                return label;
            }

            public boolean isStatus() {
                return status;
            }
        }
    }
}
