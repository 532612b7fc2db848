package com.sydavan.qicaitaoke.mvp.contract;

import com.sydavan.qicaitaoke.base.BasePresenter;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;

/**
 * Register, code login and password reset. The register screens take a LoginContract presenter,
 * so the View extends LoginContract.View and adds the SMS code answers.
 */
public interface RegisterContract {
    interface View extends LoginContract.View {
        void updateCode(RegisterCodeBean codeBean);

        void checkCode(CheckCodeBean codeBean);
    }

    interface Presenter extends BasePresenter {
        void requestData(String username, String password, String phone, String key, String introduce, String recommenduser, String genre);
    }
}
