/*
 * Defines the View and Presenter pair for setting the pay password.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Setting the withdrawal (pay) password after an SMS check.
 */
public interface SetPayPasswordContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes both paypassword and verifypassword plus the cell number, all as Strings.
         */
        void setPayPassword(String uid, String token, String paypassword, String verifypassword, String cellnumber);
    }
}
