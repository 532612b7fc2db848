/*
 * Defines the View and Presenter pair for a VIP level change, with all inputs passed as text.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Applying for the VIP level.
 */
public interface ApplyVipContract {
    interface View extends BaseView<Presenter> {
        /**
         * The result is untyped, so the implementer casts it.
         */
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void updateVipLevel(String userId, String vipLevel);
    }
}
