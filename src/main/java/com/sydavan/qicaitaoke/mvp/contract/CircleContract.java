/*
 * Defines the view and presenter pair for circle content. The presenter fetches circle lists,
 * recommendations and materials and can collect a product. The view gets each outcome through
 * updateUI or a failure message through loadFail.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

public interface CircleContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);
        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        void getCircles(String uuid,
                        String app_token,
                        String circleType,
                        String isHistory);

        /**
         * The id is a string here, but CircleModel parses it with Integer.parseInt, so a
         * non-numeric id throws there.
         */
        void getCircleRecommend(String uuid,
                                String app_token,
                                String id);

        void collectProduct(String uuid,
                              String app_token,
                              String goods_id,
                              String platform);

        void getCircleMaterial(String uuid,
                               String app_token,
                               String id,
                               String type);


    }
}
