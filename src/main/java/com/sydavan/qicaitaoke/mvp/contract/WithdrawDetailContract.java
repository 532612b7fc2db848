/*
 * Defines the View and Presenter pair for one withdrawal's detail.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Detail of one withdrawal.
 */
public interface WithdrawDetailContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Picks the record by id for the given user.
         */
        void withdrawDetail(String versionCode, String uid, String id);
    }
}
