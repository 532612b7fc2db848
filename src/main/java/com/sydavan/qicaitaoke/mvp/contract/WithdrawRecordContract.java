/*
 * Defines the View and Presenter pair for listing withdrawals.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The withdrawal records, paged.
 */
public interface WithdrawRecordContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Pages by page and per_page, which are Strings like the version, device and user ids.
         */
        void withdrawRecord(String versionCode, String deviceid, String uid, String page, String per_page);
    }
}
