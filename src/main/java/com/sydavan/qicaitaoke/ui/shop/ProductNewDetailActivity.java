/*
 * Shows one product's detail page: an image banner header, description images, and a grid of
 * related products that loads more as the list scrolls. onCreate fills the routed extras, and
 * initView resolves the product id in dispatchUri and requests the detail. On code "1" the
 * response is stored in dataBean; it then builds the header, the bottom bar and the banner, and
 * fetches the description images. The image response fills multipleItemList with full-width image
 * rows and one GUESS_LIKE row, and turns on load-more. loadMore then appends half-width rows from
 * the product's category. The response handlers use multipleItemAdapter and titlebarMoreDialog,
 * which setupView creates, so setupView must have run before the detail response arrives.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.OnItemClickListener;
import com.sydavan.qicaitaoke.ui.dialog.ProductDetailDialog;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.ProductDetailBannerPagerAdapter;
import core.app.adapter.ProductDetailMultipleAdapter;
import core.app.crash.log.AKLog;
import core.app.entity.ProductDetailMultipleItem;
import core.app.ui.AKBaseActivity;
import core.app.utils.AKAppService;
import core.app.utils.AKSystemUtil;
import core.app.utils.T;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/app/item/detail")
public class ProductNewDetailActivity extends AKBaseActivity {
    /**
     * Intent extra key that jump writes and dispatchUri reads when no routed itemid is present.
     */
    private static String PID = "pid";
    /**
     * Set from the "itemid" extra by the router injector; when non-empty it wins over the PID
     * extra.
     */
    @Autowired
    public String itemid;
    @Autowired
    public String sourcetype;
    private Toolbar toolbar;
    private TextView tvBannerNum;
    private TextView tv_title;
    private TextView tv_price_origin;
    private TextView tv_coupon_price;
    private TextView tv_sale;
    private TextView tv_price;
    private AutoScrollViewPager vpBanner;
    /**
     * Product id sent with both the detail request and the description-image request; set only by
     * dispatchUri.
     */
    private String pid;
    private ProductDetailBannerPagerAdapter vpBannerAdapter;
    private RecyclerView rvProductDetail;
    private ProductDetailDialog titlebarMoreDialog;
    private ProductDetailMultipleAdapter multipleItemAdapter;
    /**
     * Backing list shared with multipleItemAdapter and the span lookup: getTaobaoItemDesc clears
     * and refills it, loadMore appends to it, and getSpanSize indexes it directly.
     */
    private ArrayList<ProductDetailMultipleItem> multipleItemList = new ArrayList<>();
    private CheckBox btn_collection;
    private TextView btn_share;
    private TextView btn_buy;

    /**
     * The values from here to word are the fixed sort, type and keyword parameters of the
     * related-product list request in loadMore.
     */
    private String sort_field = "Org_Price";
    private String type = "1";
    private String sort = "desc";
    private String word = "";
    /**
     * Null until a detail response with code "1" arrives; every button handler and loadMore check
     * it before reading product data.
     */
    private ProductDetailBean dataBean;
    /**
     * Sent as the source parameter of both the detail request and the list request; this is a
     * separate value from the routed sourcetype.
     */
    private String source_type = "view";
    private int pageSize = 12;
    /**
     * Last page requested by loadMore; 0 means none yet.
     */
    private int pageNo = 0;
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so itemid and sourcetype are filled before anything later in the create path
        // reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_product_detail);
        findViewById(R.id.titlebar_arrow_left).setOnClickListener(v -> finish());
        // The dialog is built in setupView, and its item-click listener there does nothing.
        findViewById(R.id.titlebar_more).setOnClickListener(v -> {
            titlebarMoreDialog.show();
        });

        rvProductDetail = (RecyclerView)findViewById(R.id.rv_product_detail);
        btn_collection = (CheckBox)findViewById(R.id.btn_collection);
        btn_share = (TextView)findViewById(R.id.btn_share);
        btn_buy = (TextView)findViewById(R.id.btn_buy);
        toolbar = (Toolbar)findViewById(R.id.product_detail_tool_bar);
        // Must run before getProductDetail, because it sets the pid that the request sends.
        dispatchUri();
        getProductDetail();
    }

    @Override
    protected void setupView() {

        // A tap (not a setChecked from the loaded data or from AKAppService) sends the request.
        btn_collection.setOnClickListener(buttonView -> {
            // A CheckBox toggles before its click listener runs, so this is the new state: true
            // asks to collect, false to uncollect.
            boolean isChecked = btn_collection.isChecked();
            AKLog.e("buttonView=" + buttonView + " -->" + isChecked);
            // Before the detail loads there is no goods id, so the tap is ignored and the box
            // stays toggled locally.
            if (null == dataBean || null == dataBean.getData()) {
                return;
            }

            if (isChecked == false) {
                AKAppService.uncollect(btn_collection, dataBean.getData().getGoodsID());
            } else {
                AKAppService.collect(btn_collection, dataBean.getData().getGoodsID());
            }
        });

        btn_share.setOnClickListener(v -> {
            if (null == dataBean || null == dataBean.getData()) {
                return;
            }

            AKAppService.share(ProductNewDetailActivity.this, dataBean.getData().getGoodsID(), dataBean.getData().getShare_money());
        });

        btn_buy.setOnClickListener(v -> {
            if (null == dataBean || null == dataBean.getData()) {
                return;
            }

            AKAppService.goTaobaoBuy(ProductNewDetailActivity.this, dataBean.getData().getQuan_link());
        });

        titlebarMoreDialog = new ProductDetailDialog(ProductNewDetailActivity.this);
        multipleItemAdapter = new ProductDetailMultipleAdapter(multipleItemList);
        // Two columns: a row with span size 2 fills the width, and a row with span size 1 takes
        // half.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ProductNewDetailActivity.this, 2);
        rvProductDetail.setLayoutManager(gridLayoutManager);
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Image and GUESS_LIKE rows are created with span 2 and related products with span
                // 1, so related products sit two to a row.
                return multipleItemList.get(i).getSpanSize();
            }
        });

        titlebarMoreDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(int which) {
            }
        });
    }

    /**
     * Example: opened through jump(context, "123") with no itemid extra, itemid is empty, so pid
     * becomes "123". If neither extra is present, pid is null.
     */
    private void dispatchUri() {
        if (!TextUtils.isEmpty(itemid)) {
            pid = itemid;
        } else {
            pid = getIntent().getStringExtra(PID);
        }
        T.d("产品id=" + pid);
    }

    /**
     * Called from each successful detail response. It attaches the banner header, sets the
     * adapter, and registers load-more in a disabled state.
     */
    private void initHeader() {
        View headerView = getHeaderView();
        multipleItemAdapter.addHeaderView(headerView);
        rvProductDetail.setAdapter(multipleItemAdapter);
        multipleItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rvProductDetail);
        // Kept off so the footer does not fetch related products before the description images;
        // getTaobaoItemDesc turns it on when its request ends.
        multipleItemAdapter.setEnableLoadMore(false);

        multipleItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductDetailMultipleItem multipleItem = (ProductDetailMultipleItem)adapter.getItem(position);
                if (multipleItem == null) {
                    return;
                }
                switch (multipleItem.getItemType()) {
                    // Only type ITEM_MORE rows holding a list ItemBean react. The current screen is
                    // finished so detail pages do not pile up.
                    case ProductDetailMultipleItem.ITEM_MORE:
                        if (null != multipleItem.getDatabean()) {
                            if (multipleItem.getDatabean() instanceof ProductListBean.DataBean.ItemBean) {
                                ProductListBean.DataBean.ItemBean item = (ProductListBean.DataBean.ItemBean)multipleItem.getDatabean();
                                // The clicked product opens through jump, so its id travels in the
                                // PID extra.
                                ProductNewDetailActivity.jump(ProductNewDetailActivity.this, item.getGoodsID());
                                finish();
                            }
                        }
                        break;
                }
            }
        });
    }

    private View getHeaderView() {
        // Inflated against the list's parent for layout params but not attached; addHeaderView in
        // initHeader owns it.
        View headerView = getLayoutInflater().inflate(R.layout.layout_product_detail_banner, (ViewGroup)rvProductDetail.getParent(), false);
        // These header views are bound here so that setNewBanner can fill them after the detail
        // response.
        vpBanner = (AutoScrollViewPager)headerView.findViewById(R.id.vp_banner);
        tvBannerNum = (TextView)headerView.findViewById(R.id.tv_num);
        tv_title = (TextView)headerView.findViewById(R.id.tv_title);
        tv_price_origin = (TextView)headerView.findViewById(R.id.tv_price_origin);
        tv_sale = (TextView)headerView.findViewById(R.id.tv_sale);
        tv_price = (TextView)headerView.findViewById(R.id.tv_price);
        tv_coupon_price = (TextView)headerView.findViewById(R.id.tv_coupon_price);

        tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                AKSystemUtil.copy(view.getContext(), Constants.IS_COPY, tv_title.getText());
                T.s("复制成功！");
                return true;
            }
        });

        vpBannerAdapter = new ProductDetailBannerPagerAdapter(vpBanner);
        // The banner adapter writes its page counter into tvBannerNum.
        vpBannerAdapter.setVpBannerNum(tvBannerNum);
        vpBanner.setAdapter(vpBannerAdapter);

        return headerView;
    }

    /**
     * Fetches the next page of pageSize products from the same category (dataBean's cid), sorted
     * by Org_Price descending. It then appends them as half-width rows.
     */
    private void loadMore() {
        if (dataBean == null) {
            return;
        }
        // Saved login values; an empty string is sent when no value is stored.
        String token = Hawk.get("user_token", "");
        String uid = Hawk.get("user_id", "");

        // The page number rises before the request, so the first load-more asks for page 1.
        pageNo += 1;
        NetWork.getApiService().getProductList(token, uid, pageNo + "", pageSize + "", dataBean.getData().getCid(), sort, sort_field, type, word, "", "", source_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductListBean>() {
            // Starts true, so a response with a code other than "1", or no response at all, ends
            // the list in onCompleted.
            private boolean noMore = true;

            // An empty or unsuccessful last page ends load-more; otherwise the adapter is ready to
            // request the next page on a later scroll.
            @Override
            public void onCompleted() {
                if (noMore) {
                    multipleItemAdapter.loadMoreEnd(false);
                } else {
                    multipleItemAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                T.s("网路错误");
                multipleItemAdapter.loadMoreFail();
            }

            @Override
            public void onNext(ProductListBean dataBean) {
                // Code "1" marks success. Any other code adds nothing, and onCompleted ends the
                // list.
                if (TextUtils.equals("1", dataBean.getCode())) {
                    for (ProductListBean.DataBean.ItemBean item : dataBean.getData().get_item()) {
                        multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.ITEM_MORE, 1, item));
                    }
                    // Example: page 3 returns 0 items, so noMore is true and onCompleted calls
                    // loadMoreEnd.
                    noMore = dataBean.getData().get_item().isEmpty();
                    multipleItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the saved token and uid, with empty-string defaults, and requests the detail for pid.
     */
    private void getProductDetail() {
        String token = Hawk.get("user_token", "");
        final String uid = Hawk.get("user_id", "");
        requestProductDetail(token, uid, pid, source_type);
    }

    private void requestProductDetail(final String token, final String uid, final String pid, String source_type) {
        NetWork.getApiService().getProductDetail(token, uid, pid, source_type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new MySubscriber<ProductDetailBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("网路错误");
                    }

                    // The order matters: dataBean is stored first because the next three calls
                    // read it. initHeader must also come before setNewBanner, because it creates
                    // vpBannerAdapter and the header TextViews that setNewBanner fills.
                    @Override
                    public void onNext(ProductDetailBean dataBean) {
                        if (TextUtils.equals("1", dataBean.getCode())) {
                            ProductNewDetailActivity.this.dataBean = dataBean;
                            initHeader();
                            setBottomBar();
                            setNewBanner();
                            // Description images are requested only after the detail succeeds, so
                            // the adapter already exists and has its header.
                            getTaobaoItemDesc(token, uid, pid);
                        } else {
                            // With any other code the server message is shown, and the page keeps
                            // no header or rows.
                            T.s(dataBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Load-more stays off while this request is in flight, and either outcome turns it back on.
     */
    private void getTaobaoItemDesc(String token, String uid, String pid) {
        multipleItemAdapter.setEnableLoadMore(false);
        NetWork.getApiService().getProductDetailImg(token, uid, pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ProductDetailImgBean>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                T.s("获取商品详情图失败");
                multipleItemAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onNext(ProductDetailImgBean dataBean) {
                multipleItemAdapter.setEnableLoadMore(true);
                try {
                    // Clearing first means a repeated call replaces the image rows instead of
                    // duplicating them.
                    multipleItemList.clear();
                    for (String s1 : dataBean.getData()) {
                        // Each returned image address gets "_.webp" appended, for example "a.jpg"
                        // becomes "a.jpg_.webp".
                        s1 += "_.webp";
                        multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.IMG, 2, s1));
                    }
                    // Type GUESS_LIKE is one full-width row placed after all the images.
                    multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.GUESS_LIKE, 2));
                    multipleItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets default labels, then replaces them from the product data. Each field has its own try,
     * so a missing or unparsable value keeps its default without stopping the others.
     */
    private void setBottomBar() {
        btn_share.setText("分享宝贝");
        btn_buy.setText("立即购买");

        try {
            // An is_collection value of 1 means the product is already collected.
            btn_collection.setChecked(dataBean.getData().getIs_collection() == 1);
        } catch (Exception e) {
        }

        try {
            double share_money = Double.parseDouble(dataBean.getData().getShare_money());
            if (share_money > 0) {
                // Example: share_money "1.5" parses to 1.5 > 0, so the label becomes "分享赚¥1.5". A
                // value of "0" or an unparsable one keeps "分享宝贝".
                btn_share.setText(String.format("分享赚¥%s", dataBean.getData().getShare_money()));
            }
        } catch (Exception e) {
        }
        try {
            double quan_price = Double.parseDouble(dataBean.getData().getQuan_price());
            if (quan_price > 0) {
                // The same rule applies to the coupon price: only a positive value replaces
                // "立即购买".
                btn_buy.setText(String.format("抢券¥%s", dataBean.getData().getQuan_price()));
            }
        } catch (Exception e) {
        }

    }

    private void setNewBanner() {
        // Loads the banner images from the detail data and starts the pager's automatic scrolling.
        vpBannerAdapter.setNewData(dataBean.getData().getBanner());
        vpBanner.startAutoScroll();

        //显示数据到页面
        tv_title.setText(dataBean.getData().getTitle() + "");
        tv_price.setText("￥" + dataBean.getData().getPrice());
        // The coupon text is always set; the visibility check below decides whether it shows.
        tv_coupon_price.setText(String.format("%s元券", dataBean.getData().getQuan_price()));
        // Guarded like the ones in setBottomBar; an unparsable value hides the label.
        double quan_price = 0;
        try {
            quan_price = Double.parseDouble(dataBean.getData().getQuan_price());
        } catch (Exception e) {
        }
        if (quan_price > 0) {
            tv_coupon_price.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the header layout.
            tv_coupon_price.setVisibility(View.INVISIBLE);
        }
        tv_sale.setText(String.format("月销%s笔", dataBean.getData().getSales_num()));

        // The leading space is a placeholder that the image span below draws over, covering index
        // 0 to 1.
        SpannableString spannableString = new SpannableString(" " + dataBean.getData().getTitle());
        Drawable drawable = null;
        // An IsTmall value of "1" picks the Tmall icon and price label; any other value, including
        // null, picks Taobao.
        if (TextUtils.equals("1", dataBean.getData().getIsTmall())) {
            drawable = getResources().getDrawable(R.mipmap.ic_tmall);
            tv_price_origin.setText("天猫价￥" + dataBean.getData().getOrg_Price());
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_taobao);
            tv_price_origin.setText("淘宝价￥" + dataBean.getData().getOrg_Price());
        }
        // A drawable inside a span needs bounds to be drawn; here it is 60 by 40 pixels.
        drawable.setBounds(0, 0, 60, 40);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, 1, 1);
        // This replaces the plain title set near the top of the method with the icon-prefixed one.
        tv_title.setText(spannableString);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts this screen with the id only in the PID extra, so dispatchUri falls back to it; the
     * related-product rows use this to open another product.
     */
    public static void jump(Context context, String pid) {
        Intent intent = new Intent(context, ProductNewDetailActivity.class);
        intent.putExtra(PID, pid);
        context.startActivity(intent);
    }
}
