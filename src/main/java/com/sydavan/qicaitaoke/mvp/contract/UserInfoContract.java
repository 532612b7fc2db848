/*
 * Minimal view and presenter pair: getUserInfo takes no arguments, and the view has only updateUI,
 * with no failure callback.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface UserInfoContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);
    }

    interface Presenter extends BasePresenter {
        void getUserInfo();
    }
}
