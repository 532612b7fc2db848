/*
 * Defines the View and Presenter pair for loading one circle article's detail.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Circle article detail shown in a web view.
 */
public interface CircleWebContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Every argument, the timestamp too, is a String, so the caller formats numbers itself.
         */
        void getCircleWebDetail(String userId, String articleId, String timestamp);
    }
}
