package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class ProductDetailImgBean {
    private String code;
    private String message;
    private List<String> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}
