/*
 * Here data is itself a list of strings, with no nested DataBean wrapper.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class ProductDetailImgBean extends BaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
