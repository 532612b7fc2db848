package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * The Taobao share code and pictures of a goods.
 */
public interface TaoCodeContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getTaoCode(String versionCode, String deviceid, String uid, String tid);
    }
}
