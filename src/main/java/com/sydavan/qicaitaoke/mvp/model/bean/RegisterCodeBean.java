/*
 * Adds no fields; toString prints code and message, e.g. RegisterCodeBean{code='0', message='ok'}.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class RegisterCodeBean extends BaseBean {

    @Override
    public String toString() {
        return "RegisterCodeBean{code='" + getCode() + "', message='" + getMessage() + "'}";
    }
}
