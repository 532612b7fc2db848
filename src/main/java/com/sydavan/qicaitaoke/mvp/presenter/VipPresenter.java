/*
 * Loads two kinds of account figures for a view, a MoneyBean and a BalanceMoneyBean, through one
 * shared VipModel. start() creates the model and registers this presenter with the view. It must
 * run before either request method, since both use the model field without checking it. Each
 * request subscribes to its model observable on the I/O scheduler and reports on the main thread,
 * passing the bean to updateUI or a message to loadFail.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.VipContract;
import com.sydavan.qicaitaoke.mvp.model.VipModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipPresenter implements VipContract.Presenter {

    private Context context;
    private VipContract.View mView;

    /**
     * Created lazily by initModel and shared by getMoney and getBalanceMoney.
     */
    private VipModel vipModel;

    public VipPresenter(Context context, VipContract.View view){
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start(){
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getMoney(String versionCode, String uid) {
        // The work is subscribed on the I/O scheduler and observed on the main thread, so onNext
        // and onError run where the view may be touched.
        vipModel.getMoney(versionCode,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MoneyBean>(context){

                    @Override
                    public void onNext(MoneyBean moneyBean) {
                        mView.updateUI(moneyBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        // Starts empty, and the switch below has no default, so a code outside the
                        // five listed constants reaches loadFail as "".
                        String result = "";
                        switch (handleThrowable.code) {
                            case ExceptionHandle.ERROR.UNKNOWN:
                                result = "未知错误";
                                break;
                            case ExceptionHandle.ERROR.PARSE_ERROR:
                                result = "解析错误";
                                break;
                            case ExceptionHandle.ERROR.NETWORK_ERROR:
                                result = "网络错误";
                                break;
                            case ExceptionHandle.ERROR.HTTP_ERROR:
                                result = "协议出错";
                                break;
                            case ExceptionHandle.ERROR.SSL_ERROR:
                                result = "证书出错";
                                break;
                        }
                        mView.loadFail(result);
                    }
                });
    }

    @Override
    public void getBalanceMoney(String versionCode, String uid) {
        // Same pipeline as getMoney but emits a BalanceMoneyBean; both results arrive at
        // mView.updateUI, distinguished by the bean type passed.
        vipModel.getBalanceMoney(versionCode,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BalanceMoneyBean>(context){

                    @Override
                    public void onNext(BalanceMoneyBean balanceMoneyBean) {
                        mView.updateUI(balanceMoneyBean);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable handleThrowable) {
                        // Same code-to-message mapping as in getMoney, again giving an empty
                        // message for unlisted codes.
                        String result = "";
                        switch (handleThrowable.code) {
                            case ExceptionHandle.ERROR.UNKNOWN:
                                result = "未知错误";
                                break;
                            case ExceptionHandle.ERROR.PARSE_ERROR:
                                result = "解析错误";
                                break;
                            case ExceptionHandle.ERROR.NETWORK_ERROR:
                                result = "网络错误";
                                break;
                            case ExceptionHandle.ERROR.HTTP_ERROR:
                                result = "协议出错";
                                break;
                            case ExceptionHandle.ERROR.SSL_ERROR:
                                result = "证书出错";
                                break;
                        }
                        mView.loadFail(result);
                    }
                });
    }

    /**
     * The null check keeps a repeated start() from replacing the model already in use.
     */
    private void initModel(){
        if (vipModel==null){
            vipModel = new VipModel();
        }
    }
}
