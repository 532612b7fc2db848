/*
 * Gathers the network calls used around a product's detail: details, detail images, product lists,
 * and adding or removing a collection. Each method is a one-line pass-through to
 * NetWork.getApiService(), so no argument is validated or converted here. Only getProductDetailImg
 * and getProductDetail appear in ProductDetailContract.Presenter.
 */
package com.sydavan.qicaitaoke.mvp.model;

import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.NetWork;

import rx.Observable;

public class ProductDetailModel {

    /**
     * This request and getProductDetail return separate Observables. The contract gives each its
     * own view callback, so callers must not assume either completes first.
     */
    public Observable<ProductDetailImgBean> getProductDetailImg(String uuid,
                                                                String app_token,
                                                                String id) {
        return NetWork.getApiService().getProductDetailImg(uuid, app_token, id);
    }

    public Observable<ProductDetailBean> getProductDetail(String uuid,
                                                          String app_token,
                                                          String id,
                                                          String type) {
        return NetWork.getApiService().getProductDetail(uuid, app_token, id, type);
    }


    /**
     * This is identical to the getProductList methods in IndexModel and ProductListModel, so a
     * change to the API signature has to be mirrored in all three.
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

    /**
     * The platform string is forwarded here but has no counterpart in cancelCollection, so removal
     * identifies the product by goods_id alone.
     */
    public Observable<CollectionBean> collectProduct(String uuid,
                                                     String app_token,
                                                     String goods_id,
                                                     String platform) {
        return NetWork.getApiService().collectProduct(uuid, app_token, goods_id, platform);
    }

    /**
     * This calls cancelCollect, the same API method that CircleModel.cancelCollection uses, and
     * returns the same CollectionBean type as collectProduct.
     */
    public Observable<CollectionBean> cancelCollection(String uuid,
                                                       String app_token,
                                                       String goods_id) {
        return NetWork.getApiService().cancelCollect(uuid, app_token, goods_id);
    }

}
