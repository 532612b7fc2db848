/*
 * Defines the View and Presenter pair for fetching fans by page, page size and level.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The user's fans list, paged and filtered by level.
 */
public interface FansContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * All seven arguments are Strings, numbers included.
         */
        void getFans(String userId, String token, String role, String page, String page_size, String level, String timestamp);
    }
}
