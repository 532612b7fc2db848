/*
 * Defines the View and Presenter pair for saving the user's profile fields.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Changing the nick name or the sex.
 */
public interface ModifyUserInfoContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Image, nick name and sex go in one call as Strings.
         */
        void modifyUserInfo(String userId, String unionId, String image, String nickName, String sex);
    }
}
