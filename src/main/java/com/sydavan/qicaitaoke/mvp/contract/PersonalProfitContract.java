/*
 * Defines the View and Presenter pair for listing commission records.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The user's commission records, paged.
 */
public interface PersonalProfitContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Pages by order id and quantity; all four values are Strings.
         */
        void getPersonalProfit(String uid, String token, String orderid, String quantity);
    }
}
