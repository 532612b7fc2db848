/*
 * Defines the View and Presenter pair for requesting a withdrawal.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Withdrawing money.
 */
public interface WithdrawContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * payway and payment go as Strings, together with the user and device ids.
         */
        void getWithdrawMoney(String versionCode, String deviceid, String uid, String payway, String payment);
    }
}
