/*
 * Defines the View and Presenter pair for listing official notices.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Official notices, paged.
 */
public interface OfficeNoticeContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Paging here uses a last id and a count as Strings, not a page number.
         */
        void getOfficeNotice(String texttype, String lastid, String count, String keyword);
    }
}
