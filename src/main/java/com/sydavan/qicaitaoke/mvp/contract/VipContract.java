/*
 * Defines one View for two queries: the money summary and the balance.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The VIP page's money summary and withdrawable balance.
 */
public interface VipContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Both calls take the same version code and user id Strings.
         */
        void getMoney(String versionCode, String uid);

        void getBalanceMoney(String versionCode, String uid);
    }
}
