/*
 * A RecyclerView adapter that starts with an empty list and binds each suggestion string to the
 * tv_suggest text view of item_search_suggest.
 */
package core.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydavan.qicaitaoke.R;

import java.util.ArrayList;

/**
 * One row per Taobao search suggestion text.
 */
public class SearchSuggestQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchSuggestQuickAdapter() {
        // The list starts empty here, so suggestions are added later through the base adapter's
        // data methods.
        super(R.layout.item_search_suggest, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_suggest, item);
    }
}
