/*
 * Defines the View and Presenter pair for fetching the collected goods one page at a time.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The user's collected goods, paged.
 */
public interface CollectContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * The page number travels as a String.
         */
        void getCollections(String userId, String unionId, String getWay, String page);
    }
}
