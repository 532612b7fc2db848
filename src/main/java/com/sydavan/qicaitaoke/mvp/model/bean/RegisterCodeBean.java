package com.sydavan.qicaitaoke.mvp.model.bean;

public class RegisterCodeBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RegisterCodeBean{code='" + code + "', message='" + message + "'}";
    }
}
