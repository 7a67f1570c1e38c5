/*
 * Holds nullable profile strings and a list of title, value and tab entries, with every field
 * starting as null.
 */
package com.welvedor.mall.model

import java.io.Serializable

class MyBussinessModel : Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var phone: String? = null
    var mobile: String? = null
    var invite_code: String? = null
    var role_name: String? = null
    var role_id: String? = null
    /**
     * Stays null until assigned, so readers must handle both a null list and an empty one.
     */
    var columns: List<ColumnsBean>? = null

    class ColumnsBean {
        var title: String? = null
        var value: String? = null
        var tab: String? = null
    }
}
