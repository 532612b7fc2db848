/*
 * Pairs a presenter that loads index data for a uuid and token with a view that has separate
 * callbacks for general results, product results and failures.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface IndexContract {

    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);

        void updateProduct(Object o);
    }

    interface Presenter extends BasePresenter {

        void getIndexAll(String uuid,
                         String app_token);

    }



}
