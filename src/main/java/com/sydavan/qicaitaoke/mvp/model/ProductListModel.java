/*
 * Supplies product lists in two forms, a full filtered listing and a search listing, each passed
 * straight to NetWork's API service as an Observable. The search form drops id, brand, scene_list
 * and style_list. It keeps title, circle_id, keyword, page, sort and sort_type in the same
 * relative order.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class ProductListModel {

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

    /**
     * This uses the separate getSearchProductList API method rather than getProductList. All eight
     * strings are forwarded unchanged, so an empty or null filter reaches the service as given.
     */
    public Observable<ProductListBean> getSearchProductList(String uuid,
                                                            String app_token,
                                                            String title,
                                                            String circle_id,
                                                            String keyword,
                                                            String page,
                                                            String sort,
                                                            String sort_type){
        return NetWork.getApiService().getSearchProductList(uuid,app_token,title,circle_id,keyword,page,sort,sort_type);
    }


}
