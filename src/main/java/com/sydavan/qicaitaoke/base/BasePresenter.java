/*
 * Presenter contract with a single start entry point.
 */
package com.sydavan.qicaitaoke.base;

public interface BasePresenter {
    void start();
}
