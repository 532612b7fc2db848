/*
 * Holds an account and a password that are written through setters and have no getters.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class AccountBean {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
