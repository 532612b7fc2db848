/*
 * Exposes two requests, each forwarded unchanged to NetWork's API service as an Observable: the
 * combined index data and a filtered product list. getProductList here has the same signature and
 * API call as the methods of that name in ProductListModel and ProductDetailModel.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class IndexModel {

    /**
     * All twelve filter, paging and sort values are strings passed in this exact order. Because
     * every argument has the same type, the compiler cannot catch a swapped position if the API
     * method's parameter order changes.
     */
    public Observable<ProductListBean> getProductList(String uuid,
                                                      String app_token,
                                                      String id,
                                                      String title,
                                                      String circle_id,
                                                      String brand,
                                                      String keyword,
                                                      String scene_list,
                                                      String style_list,
                                                      String page,
                                                      String sort,
                                                      String sort_type) {
        return NetWork.getApiService().getProductList(uuid, app_token, id, title, circle_id, brand, keyword, scene_list, style_list, page, sort, sort_type);
    }

    public Observable<IndexAllBean> getIndexAll(String uuid,
                                                String app_token) {
        return NetWork.getApiService().getIndexAll(uuid, app_token);
    }


}
