/*
 * Search screen: typing shows live keyword suggestions fetched from the suggestion API, while an
 * empty box shows saved search history as tags. A keyword can be submitted from the search icon,
 * the action label, the keyboard search key, a suggestion or a history tag, and each submission
 * opens ProductNewActivity. The keyword is not put in the intent; it is written to Hawk under
 * WORD_ACTIVITY with the SEARCH flag set. New keywords are appended to the list vals, which is
 * saved to Hawk and also backs the tag adapter.
 */
package com.sydavan.qicaitaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import core.app.adapter.SearchSuggestQuickAdapter;
import core.app.entity.TaobaoSuggestResultBean;
import core.app.utils.AKAppUtil;
import core.app.utils.T;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {

    private ImageView searchImg, searchDel;
    private ImageView clearHistory;
    private TextView searchTxt;
    private EditText seachEditText;
    private TagFlowLayout flowLayout;
    /**
     * History list loaded from Hawk; the same instance backs the tag adapter and is saved back
     * after each new search, so entries sit in first-use order with no duplicates and no size
     * limit.
     */
    private ArrayList<String> vals;
    private RelativeLayout topLayout;
    private View ll_search_history;
    private RecyclerView search_suggest_recyclerview;
    /**
     * Assigned in setupView, which runs after init; the suggestion callback checks it for null.
     */
    private SearchSuggestQuickAdapter adapter;

    @Autowired
    public String q;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // init runs before setupView, so the text watcher and the q prefill exist before the
        // suggestion list has its adapter.
        init();
        setupView();
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true).titleBarMarginTop(topLayout).init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (seachEditText != null) {
            // The keyboard is shown after a 500 ms delay so the edit text is on screen by then;
            // this runs on every start, including returns from the results screen.
            seachEditText.postDelayed(() -> AKAppUtil.showSoftInput(this, seachEditText), 500);
        }
        if (flowLayout != null && flowLayout.getAdapter() != null) {
            // Refreshing here shows tags that were appended to vals just before the results screen
            // opened.
            flowLayout.getAdapter().notifyDataChanged();
        }
    }

    private void setupView() {
        adapter = new SearchSuggestQuickAdapter();
        search_suggest_recyclerview.setLayoutManager(new LinearLayoutManager(search_suggest_recyclerview.getContext()));
        search_suggest_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String val = (String) adapter.getItem(position);
                jumpSearchProduct(val);
            }
        });
    }

    /**********************************
     * 控件等相关数据的初始化
     ***********************************/
    private void init() {
        ll_search_history = findViewById(R.id.ll_search_history);
        search_suggest_recyclerview = findViewById(R.id.search_suggest_recyclerview);
        flowLayout = (TagFlowLayout) findViewById(R.id.search_history_flow);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        seachEditText = (EditText) findViewById(R.id.edt_search_content);
        searchTxt = (TextView) findViewById(R.id.cancel_txt);
        searchImg = (ImageView) findViewById(R.id.img_search_logo);
        clearHistory = (ImageView) findViewById(R.id.img_clear_history);
        searchDel = (ImageView) findViewById(R.id.img_search_del);

        vals = Hawk.get(Constants.SEARCH_HISTORY, null);
        if (vals == null) vals = new ArrayList<>();

        // The adapter holds vals itself, so later additions show up once notifyDataChanged is
        // called, as onStart does.
        flowLayout.setAdapter(new TagAdapter<String>(vals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flow_item_tag_layout,
                        flowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // A history tag searches for its word directly; the word is already in vals, so the stored
        // history is not rewritten.
        flowLayout.setOnTagClickListener((view, position, parent) -> {
            Hawk.put(Constants.WORD_ACTIVITY, vals.get(position));
            Hawk.put(Constants.SEARCH, true);
            ProductNewActivity.jump(this, "");
            return false;
        });

        seachEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置软键盘的回车按钮和搜索按钮一样
        watchSearch();
        addListener();
        if (!TextUtils.isEmpty(q)) {
            seachEditText.setText(q);
        }
    }

    /**********************************
     *给控件添加监听
     ***********************************/
    private void addListener() {
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing here, unlike the action label, which closes the screen.
                if (!TextUtils.isEmpty(seachEditText.getText().toString())) {
                    // contains matches exact strings, so "Shoes" and "shoes" are stored as two
                    // separate entries.
                    if (!vals.contains(seachEditText.getText().toString())) {
                        vals.add(seachEditText.getText().toString());
                    }
                    Hawk.put(Constants.SEARCH_HISTORY, vals);
                    Hawk.put(Constants.WORD_ACTIVITY, seachEditText.getText().toString());
                    Hawk.put(Constants.SEARCH, true);
                    ProductNewActivity.jump(SearchActivity.this, "");
                }
            }
        });
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The watcher sets this label to 搜索 when text is present and 取消 when empty, so one
                // click either searches or hides the keyboard and closes the screen.
                if (!TextUtils.isEmpty(seachEditText.getText().toString())) {
                    if (!vals.contains(seachEditText.getText().toString())) {
                        vals.add(seachEditText.getText().toString());
                    }
                    Hawk.put(Constants.SEARCH_HISTORY, vals);
                    Hawk.put(Constants.WORD_ACTIVITY, seachEditText.getText().toString());
                    Hawk.put(Constants.SEARCH, true);
                    ProductNewActivity.jump(SearchActivity.this, "");
                } else {
                    AKAppUtil.hideSoftInput(SearchActivity.this, seachEditText);
                    finish();
                }
            }
        });
        seachEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each non-empty change sends a new suggestion request, so typing "abc" sends
                // three; refreshSearchSuggest drops stale replies.
                if (s.length() > 0) {
                    searchTxt.setText("搜索");
                    ll_search_history.setVisibility(View.GONE);
                    search_suggest_recyclerview.setVisibility(View.VISIBLE);
                    refreshSearchSuggest(s);
                } else {
                    // An empty box brings back the history and hides the suggestions.
                    ll_search_history.setVisibility(View.VISIBLE);
                    search_suggest_recyclerview.setVisibility(View.GONE);
                    searchTxt.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the stored list and the in-memory one, then sets a new adapter so
                // the flow layout redraws with no tags.
                Hawk.delete(Constants.SEARCH_HISTORY);
                vals.clear();
                flowLayout.setAdapter(new TagAdapter<String>(vals) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flow_item_tag_layout,
                                flowLayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });
            }
        });
        searchDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which switches the screen back to the
                // history view.
                seachEditText.setText("");
            }
        });


    }

    /**********************************
     * 搜索页面代传
     * @param context
     ***********************************/
    public static void jump(Context context) {
        // Starts the screen with no extras.
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**********************************
     *软件盘按钮点击事件
     ***********************************/
    public void watchSearch() {
        seachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The keyboard search action or an Enter key event triggers a search; either is
                // consumed by returning true, even when the box is empty and only a message is
                // shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == (KeyEvent.KEYCODE_ENTER))) {//修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) seachEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(seachEditText.getText().toString())) {
                        if (!vals.contains(seachEditText.getText().toString())) {
                            vals.add(seachEditText.getText().toString());
                        }
                        Hawk.put(Constants.SEARCH_HISTORY, vals);
                        Hawk.put(Constants.WORD_ACTIVITY, seachEditText.getText().toString());
                        Hawk.put(Constants.SEARCH, true);
                        ProductNewActivity.jump(SearchActivity.this, "");
                    } else {
                        T.s("搜索内容不能为空");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 刷新建议列表
     *
     * @param s chars
     */
    private void refreshSearchSuggest(CharSequence s) {
        // The query is captured so the reply can be compared with the box's text when it arrives.
        final String query = String.valueOf(s);
        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // the adapter is updated; errors are ignored, leaving the previous suggestions in place.
        NetWork.getApiService().getSearchSuggest(NetWork.suggestUrl, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaobaoSuggestResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TaobaoSuggestResultBean taobaoSuggestBean) {
                        // Drops stale replies: if the user typed "ab" and then "abc", a late reply
                        // for "ab" is skipped because it no longer matches the box.
                        if (!query.equals(seachEditText.getText().toString())) {
                            return;
                        }
                        if (adapter != null) {
                            try {
                                List<String> result = new ArrayList<>();
                                // Each inner list contributes only its first string; a null result
                                // or an empty inner list throws, is caught, and leaves the shown
                                // list unchanged.
                                for (List<String> strings : taobaoSuggestBean.getResult()) {
                                    result.add(strings.get(0));
                                }
                                adapter.setNewData(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 跳转到搜索结果 商品列表
     */
    private void jumpSearchProduct(String searchValue) {
        // Suggestion clicks take this path, which records the word in the history the same way a
        // typed search does.
        if (!TextUtils.isEmpty(searchValue)) {
            if (!vals.contains(searchValue)) {
                vals.add(searchValue);
            }
            Hawk.put(Constants.SEARCH_HISTORY, vals);
            Hawk.put(Constants.WORD_ACTIVITY, searchValue);
            Hawk.put(Constants.SEARCH, true);
            ProductNewActivity.jump(this, "");
        }
    }

}
