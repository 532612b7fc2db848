/*
 * Defines the View and Presenter pair for listing orders.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The user's orders, paged and filtered by status.
 */
public interface OrderContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Pages by last id and quantity and filters by status and keyword; every value is a
         * String.
         */
        void getOrders(String userid, String lastid, String quantity, String status, String keyword);
    }
}
