/*
 * Receives a JSONP order response from a web page through the JavaScript bridge, strips the
 * callback wrapper, and collects every key of each object in data.data.group as an order number.
 * The numbers are joined with commas and sent with the stored token and user id to getOrderStatus.
 * A parse failure is only printed, so any keys gathered before it are still used. If no key was
 * found, nothing is sent.
 */
package core.app.service;

import android.webkit.JavascriptInterface;

import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TbOrderJsHandler {
    @JavascriptInterface
    public void show(final String str) {//淘宝订单数据解析
        AKLog.e("淘宝订单数据解析 淘宝订单api接口数据 data=" + str);

        // A HashSet drops keys repeated across groups, so the joined list has no duplicates but no
        // fixed order.
        Set<String> orderList = new HashSet<>();
        try {
            //去掉jsonp外层的回调包装
            String _item = str.substring(str.indexOf("(") + 1, str.length() - 2);
            JSONObject jsonObject = new JSONObject(_item);
            JSONObject dataJsonObj = jsonObject.getJSONObject("data");
            JSONObject dataObj = dataJsonObj.getJSONObject("data");
            JSONArray itemArray = dataObj.getJSONArray("group");
            for (int j = 0; j < itemArray.length(); j++) {
                JSONObject oneData = (JSONObject) itemArray.get(j);
                Iterator iterator = oneData.keys();
                while (iterator.hasNext()) {
                    orderList.add((String) iterator.next());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AKLog.e("orderList=" + orderList.size());

        if (orderList.isEmpty()) {
            AKLog.e("上传淘宝订单 订单编号列表为空");
            return;
        }
        StringBuilder builder = new StringBuilder();
        //遍历获得的订单号，并按“，”分隔
        for (String order : orderList) {
            builder.append(order).append(",");
        }
        //删除最后个“,”
        builder.setLength(builder.length() - 1);
        AKLog.e("上传淘宝订单  builder=" + builder.toString());

        String token = Hawk.get("user_token", "");
        String uid = Hawk.get("user_id", "");

        // The request runs on an IO thread and its callbacks run on the main thread. The result
        // and any error are only logged.
        NetWork.getApiService()
                .getOrderStatus(token, uid, builder.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AKLog.e("上传淘宝订单   异常=" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseBean o) {
                        AKLog.d("上传淘宝订单   baseBean=" + o);
                    }
                });
    }
}
