/*
 * View contract that receives its presenter of type T.
 */
package com.sydavan.qicaitaoke.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
