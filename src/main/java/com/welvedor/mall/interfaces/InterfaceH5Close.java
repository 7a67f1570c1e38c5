/*
 * One-method callback; implementers supply the action that onClose runs.
 */
package com.welvedor.mall.interfaces;

public interface InterfaceH5Close {
    void onClose();
}
