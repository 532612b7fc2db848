package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Head picture change: the Qiniu upload token, then saving the uploaded picture.
 */
public interface UploadContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getQiniuToken();

        void modifyHeadImg(String userid, String token, String imageurl, String goodsurl, String realname);
    }
}
