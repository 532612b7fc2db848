package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Feedback with uploaded pictures: the Qiniu upload token, then the feedback itself.
 */
public interface FeedBackContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getQiniuToken();

        void feedBack(String userId, String unionId, String resource, String content, String contactType);
    }
}
