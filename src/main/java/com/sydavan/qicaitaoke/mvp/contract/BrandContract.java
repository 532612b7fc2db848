/*
 * Pairs a view that receives either a loaded result object or a failure string with a presenter
 * that requests brand shops by page and limit.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface BrandContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);
        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getBrandShop(String uuid,
                          String app_token,
                          String page,
                          String limit);
    }
}
