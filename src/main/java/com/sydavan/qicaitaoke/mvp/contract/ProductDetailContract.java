/*
 * The presenter issues two independent requests for one product id, for details and for detail
 * images. The view gets each result through its own callback, upDateUI or upDateProductImg, with
 * loadFail for errors.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface ProductDetailContract {

    interface View extends BaseView<ProductDetailContract.Presenter> {
        void upDateUI(Object o);

        void upDateProductImg(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getProductDetailImg(String uuid,
                                 String app_token,
                                 String id);

        /**
         * Unlike the image request, this also carries a type string, which ProductDetailModel
         * forwards unchanged.
         */
        void getProductDetail(String uuid,
                              String app_token,
                              String id,
                              String type);
    }
}
