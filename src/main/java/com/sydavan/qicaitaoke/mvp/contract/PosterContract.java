/*
 * Pairs a view that receives a result or a failure message with a presenter whose getPoster takes
 * three strings, the first a uuid.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface PosterContract {

    interface View extends BaseView<PosterContract.Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getPoster(String uuid,
                              String username,
                              String password);
    }
}
