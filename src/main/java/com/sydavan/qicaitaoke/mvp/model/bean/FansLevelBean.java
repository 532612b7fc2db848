/*
 * Holds a reply's code and message, apart from BaseBean.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class FansLevelBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
