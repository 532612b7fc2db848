/*
 * Binds money-record items into withdraw_record_item rows through BaseQuickAdapter, which handles
 * the data and calls convert for each item it shows. Each row shows a title, time and amount, and
 * opens the record's detail screen when tapped.
 */
package com.sydavan.qicaitaoke.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyListBean;
import com.sydavan.qicaitaoke.ui.personInfo.MoneyRecordDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MoneyRecordAdapter extends BaseQuickAdapter<MoneyListBean.DataBean.ItemBean, BaseViewHolder> {

    public MoneyRecordAdapter() {
        super(R.layout.withdraw_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyListBean.DataBean.ItemBean item) {
        helper.setText(R.id.record_content, item.getTitle());

        // Type "2" draws the amount in red and any other type in the black text color; both
        // branches set it because rows are recycled.
        if (TextUtils.equals("2", item.getType())) {
            ((TextView) helper.getView(R.id.record_money)).setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
        }else {
            ((TextView) helper.getView(R.id.record_money)).setTextColor(helper.itemView.getContext().getResources().getColor(R.color.text_black_color));
        }
        helper.setText(R.id.record_time, item.getCreate_time());
        helper.setText(R.id.record_money, item.getMoney());

        // Only the item id is passed to the detail screen.
        helper.itemView.setOnClickListener(v -> MoneyRecordDetailActivity.jump(v.getContext(), item.getId()));
    }
}
