/*
 * Carries the code and message passed to RegisterContract.View.checkCode.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class CheckCodeBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
