/*
 * Defines the View and Presenter pair for two goods queries that share the View's updateUI and
 * loadFail.
 */
package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.base.BaseView;

/**
 * Goods lists: by category or filter, and by search word.
 */
public interface ProductListContract {
    interface View extends BaseView<Presenter> {
        void updateUI(Object o);

        void loadFail(String s);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes twelve Strings in a fixed order, and swapped arguments still compile because every
         * type is String.
         */
        void getProductList(String types, String page, String limit, String sort, String price, String trade_price, String volume, String profit_min, String profit_max, String keywords, String shop_type, String client_id);

        /**
         * Search paging uses page and limit, as getProductList does.
         */
        void getSearchProductList(String page, String limit, String keywords, String nav_id, String sort, String header, String tbtoken, String client_id);
    }
}
