package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Alipay account binding: reading the bound account and binding a new one.
 */
public interface BindStageContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void bindAlipay(String userId, String unionId, String aliNumber, String aliTrueName, String idCard, String mobile);

        void getUserAlipay(String userId, String unionId);
    }
}
