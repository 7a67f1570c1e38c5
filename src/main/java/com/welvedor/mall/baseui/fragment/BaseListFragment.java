package com.welvedor.mall.baseui.fragment;

/**
 * The paged list fragment: the same code as BaseListDefaultFragment.
 *
 * @param <T> 实体类泛型
 */
public abstract class BaseListFragment<T> extends BaseListDefaultFragment<T> {
}
