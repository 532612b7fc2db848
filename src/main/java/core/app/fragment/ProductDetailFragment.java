/*
 * Shows one goods' detail page: a header with an auto-scrolling banner, title, prices and sales, a
 * bottom bar to collect, share and buy, and a two-column list below. The goods arrive through the
 * sticky ProductDetailFragmentEvent, which onEvent reads; onFragmentStartLazy also calls onEvent
 * once on first start, and a goods ID equal to the one shown is ignored. A new goods sets
 * dataBean, fills the bottom bar and header, then requests the detail images, which replace the
 * list and end with a marker row. Load-more stays off until that image request returns. After
 * that, scrolling to the end fetches goods with the same cid page by page and appends them two per
 * row.
 */
package core.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ProductDetailDialog;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.ProductDetailBannerPagerAdapter;
import core.app.adapter.ProductDetailMultipleAdapter;
import core.app.crash.log.AKLog;
import core.app.entity.ProductDetailMultipleItem;
import core.app.event.IndexCircleSetPageEvent;
import core.app.event.ProductDetailFragmentEvent;
import core.app.utils.AKAppService;
import com.sydavan.qicaitaoke.utils.Constants;
import core.app.utils.AKSystemUtil;
import core.app.utils.T;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/app/fragment/item/detail")
public class ProductDetailFragment extends AKBaseFragment {

    private RecyclerView rvProductDetail;
    /**
     * Backing list shared with multipleItemAdapter. getTaobaoItemDesc clears and refills it,
     * loadMore appends to it, and the span lookup reads it, so each change here is followed by a
     * notify call on the adapter.
     */
    private ArrayList<ProductDetailMultipleItem> multipleItemList = new ArrayList<>();
    private ProductDetailMultipleAdapter multipleItemAdapter;
    private ProductDetailBannerPagerAdapter vpBannerAdapter;
    private AutoScrollViewPager vpBanner;
    /**
     * The goods currently shown, null until the first event with data. onEvent compares its goods
     * ID to decide whether to reload, and the bottom-bar buttons and loadMore read it at the
     * moment they run.
     */
    private CirclesRecommendBean.DataBean.ItemBean dataBean;
    private ProductDetailDialog titlebarMoreDialog;
    private TextView tvBannerNum;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_price_origin;
    private TextView tv_sale;
    private TextView btn_share;
    private TextView btn_buy;
    private TextView tv_coupon_price;
    private CheckBox btn_collection;
    /**
     * Lets onFragmentStartLazy read the sticky event only on the first start; later goods come in
     * through posted events.
     */
    private boolean isInitAdapter = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_product_detail);
        ARouter.getInstance().inject(this);
        // initView finds the views that setupView then wires, so the two must run in this order
        // after setContentView.
        initView();
        setupView();
    }

    private void initView() {
        // The back arrow posts an IndexCircleSetPageEvent with 0 rather than finishing the
        // activity.
        $(R.id.titlebar_arrow_left).setOnClickListener(view -> EventBus.getDefault().post(new IndexCircleSetPageEvent(0)));
        // titlebarMoreDialog is only created in setupView, but both run inside onCreateViewLazy,
        // so it exists before any click can arrive.
        $(R.id.titlebar_more).setOnClickListener(view -> {
            //弹出操作菜单
            titlebarMoreDialog.show();
        });
        rvProductDetail = (RecyclerView) $(R.id.rv_product_detail);
        btn_collection = (CheckBox) $(R.id.btn_collection);
        btn_share = (TextView) $(R.id.btn_share);
        btn_buy = (TextView) $(R.id.btn_buy);
    }

    private void setupView() {
        // By the time the click listener runs the CheckBox has already toggled, so isChecked gives
        // the new state: checked collects, unchecked uncollects.
        btn_collection.setOnClickListener(view -> {
            if (btn_collection.isChecked()) {
                AKAppService.collect(btn_collection, dataBean.getGoodsID());
            } else {
                AKAppService.uncollect(btn_collection, dataBean.getGoodsID());
            }
        });
        // Share and buy read dataBean at click time, so they act on the goods loaded by the latest
        // event.
        btn_share.setOnClickListener(view -> AKAppService.share(getContext(), dataBean.getGoodsID(), dataBean.getShare_money()));
        btn_buy.setOnClickListener(view -> AKAppService.goTaobaoBuy(getActivity(), dataBean.getQuan_link()));
        //初始化右上角选项卡
        titlebarMoreDialog = new ProductDetailDialog(getActivity());

        multipleItemAdapter = new ProductDetailMultipleAdapter(multipleItemList);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rvProductDetail.setLayoutManager(manager);
        // Each position's span comes from its own item. In the 2-column grid, images and the
        // marker use span 2 and fill a whole row.
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return multipleItemList.get(position).getSpanSize();
            }
        });
        // getHeaderView also assigns the header view fields that setNewBanner fills later.
        View headerView = getHeaderView();
        multipleItemAdapter.addHeaderView(headerView);
        rvProductDetail.setAdapter(multipleItemAdapter);

        multipleItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rvProductDetail);
        // Load-more starts disabled so that no recommendation page is requested before the first
        // goods has loaded. getTaobaoItemDesc turns it on.
        multipleItemAdapter.setEnableLoadMore(false);

        // Only type ITEM_MORE entries, the recommended goods, open another detail page. Images and the
        // marker ignore child clicks.
        multipleItemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Object o = adapter.getItem(position);
            if (o == null) {
                return;
            }
            ProductDetailMultipleItem item = (ProductDetailMultipleItem) adapter.getItem(position);
            // The instanceof check also guards the cast on the next line.
            if (item.getItemType() == ProductDetailMultipleItem.ITEM_MORE && item.getDatabean() instanceof ProductListBean.DataBean.ItemBean) {
                ProductListBean.DataBean.ItemBean databean = (ProductListBean.DataBean.ItemBean) item.getDatabean();
                ProductNewDetailActivity.jump(getActivity(), databean.getGoodsID());
            }
        });
    }

    /**
     * @describe 初始化头部
     */
    private View getHeaderView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // resolve without adding the view there; the adapter attaches it as the header.
        View view = getLayoutInflater().inflate(R.layout.layout_product_detail_banner, (ViewGroup) rvProductDetail.getParent(), false);
        vpBanner = (AutoScrollViewPager) view.findViewById(R.id.vp_banner);
        tvBannerNum = (TextView) view.findViewById(R.id.tv_num);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price_origin = (TextView) view.findViewById(R.id.tv_price_origin);
        tv_sale = (TextView) view.findViewById(R.id.tv_sale);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);

        // Copies the title's current text, which after setNewBanner includes the leading
        // placeholder space. Returning true consumes the long click.
        tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AKSystemUtil.copy(v.getContext(), Constants.IS_COPY, tv_title.getText());
                T.s("复制成功！");
                return true;
            }
        });

        vpBannerAdapter = new ProductDetailBannerPagerAdapter(vpBanner);
        vpBannerAdapter.setVpBannerNum(tvBannerNum);
        vpBanner.setAdapter(vpBannerAdapter);
        return view;
    }

    /**
     * Paging and filter values sent by loadMore. Only pageNo changes; the rest keep these values
     * for the fragment's life.
     */
    private int pageSize = 12;
    private int pageNo = 0;
    private String sort_field = "";
    private String type = "1";
    private String sort = "";
    private String word = "";
    private String source_type = "view";

    /**
     * 加载更多
     */
    private void loadMore() {
        // Read from Hawk on each load, defaulting to empty strings, so a login made after the page
        // opened is used by the next page.
        String token = Hawk.get("user_token", "");
        String userId = Hawk.get("user_id", "");
        // Incremented before the request, so the first load asks for page 1 and each later one for the next page.
        pageNo++;
        // Goods are requested by dataBean's cid with the fixed filters above. The two empty
        // strings are passed as they stand.
        NetWork.getApiService().getProductList(token, userId,
                String.valueOf(pageNo),
                String.valueOf(pageSize),
                dataBean.getCid(),
                sort,
                sort_field,
                type,
                word,
                "",
                "",
                source_type
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductListBean>() {
                    // Per-request flag read by onCompleted. A page of 5 items sets it false, so
                    // load-more stays open. The next page that comes back empty sets it true, and
                    // loadMoreEnd(false) then shows the end view.
                    private boolean noMore = true;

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
                        // RxJava does not call onCompleted after onError, so the adapter is told
                        // of the failure here instead.
                        T.s("网路错误");
                        multipleItemAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        // Only code "1" adds items. An empty page, or any other code, ends the
                        // list in onCompleted.
                        if (TextUtils.equals("1", bean.getCode())) {
                            for (ProductListBean.DataBean.ItemBean itemBean : bean.getData().get_item()) {
                                // Type ITEM_MORE with span 1, so recommended goods sit two per row under
                                // the full-width images.
                                multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.ITEM_MORE, 1, itemBean));
                            }
                            noMore = bean.getData().get_item().isEmpty();
                            multipleItemAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Replaces the whole list with this goods' detail images, then adds a full-width type GUESS_LIKE
     * marker. Load-more is off while the request runs so no recommendation page arrives before the
     * clear.
     */
    private void getTaobaoItemDesc(String token, String userId, String goodsId) {
        multipleItemAdapter.setEnableLoadMore(false);
        NetWork.getApiService()
                .getProductDetailImg(token, userId, goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductDetailImgBean>(getContext()) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        T.s("获取商品详情图失败");
                        // Load-more is reopened even on failure. The list keeps its previous rows,
                        // and further goods append below them.
                        multipleItemAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onNext(ProductDetailImgBean bean) {
                        // Reopened before the list is rebuilt. The clear and refill run on the
                        // main thread within this same call, so no load-more callback can run
                        // between them.
                        multipleItemAdapter.setEnableLoadMore(true);
                        try {
                            multipleItemList.clear();
                            for (String imageUrl : bean.getData()) {
                                // The suffix goes after the URL exactly as returned, e.g. "a.jpg"
                                // becomes "a.jpg_.webp".
                                imageUrl = imageUrl + "_.webp";
                                multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.IMG, 2, imageUrl));
                            }
                            // The marker row follows the images, and loadMore appends goods after
                            // it. Goods of the previous goods were removed by the clear above.
                            multipleItemList.add(new ProductDetailMultipleItem(ProductDetailMultipleItem.GUESS_LIKE, 2));
                            multipleItemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A failure while rebuilding is only printed; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the view exists, which is why onEvent checks
        // multipleItemAdapter first.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductDetailFragmentEvent event) {
        // An event that arrives before onCreateViewLazy has built the adapter is dropped.
        if (multipleItemAdapter == null) {
            AKLog.e("页面未初始化");
            return;
        }
        ProductDetailFragmentEvent stickyEvent = null;

        try {
            // The event argument is never read; the data always comes from the sticky event, which
            // is why onFragmentStartLazy can pass null. If no sticky event was posted, the
            // dereference below throws and the catch shows the failure toast.
            stickyEvent = EventBus.getDefault().getStickyEvent(ProductDetailFragmentEvent.class);

            CirclesRecommendBean.DataBean.ItemBean data = (CirclesRecommendBean.DataBean.ItemBean) stickyEvent.data;
            if (data == null) {
                AKLog.e("商品数据为空");
                return;
            }

            //判断是否真的数据发生了变化
            if (dataBean == null || !dataBean.getGoodsID().equals(data.getGoodsID())) {
                //ID不一致，重新刷新数据
            } else {
                AKLog.e("商品数据没有变化");
                return;
            }

            String token = Hawk.get("user_token", "");
            String userId = Hawk.get("user_id", "");
            // Set before the three calls below, since each of them reads dataBean.
            dataBean = data;
            //设置底部状态
            setBottomBar();
            setNewBanner();
            //获取商品详情图
            getTaobaoItemDesc(token, userId,
                    dataBean.getGoodsID());
        } catch (Exception e) {
            e.printStackTrace();
            T.s("商品获取失败");
        }
    }

    private void setBottomBar() {
        // Default labels come first and are replaced only when an amount parses above zero. Each
        // step has its own try, so a null or non-numeric value skips just that step. E.g.
        // share_money "2.50" gives "分享赚¥2.50", while "0", null or "abc" keeps "分享宝贝".
        btn_share.setText("分享宝贝");
        btn_buy.setText("立即购买");
        try {
            btn_collection.setChecked(dataBean.getIs_collection() == 1);
        } catch (Exception e) {
        }
        try {
            if (Double.parseDouble(dataBean.getShare_money()) > 0) {
                btn_share.setText(String.format("分享赚\u00a5%s", dataBean.getShare_money()));
            }
        } catch (Exception e) {
        }
        try {
            if (Double.parseDouble(dataBean.getQuan_price()) > 0) {
                btn_buy.setText(String.format("抢券\u00a5%s", dataBean.getQuan_price()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null or unparsable quan_price counts as no coupon, as in setBottomBar.
     */
    private void setNewBanner() {
        vpBannerAdapter.setNewData(dataBean.getBanner());
        vpBanner.startAutoScroll();
        // This plain title is replaced at the end of the method by the version with the shop icon.
        tv_title.setText(dataBean.getTitle() + "");
        tv_price.setText("\uffe5" + dataBean.getPrice());
        double quanPrice = 0;
        try {
            quanPrice = Double.parseDouble(dataBean.getQuan_price());
        } catch (Exception e) {
        }
        if (quanPrice <= 0) {
            // INVISIBLE rather than GONE keeps the coupon label's space in the layout, and its
            // text is still set below.
            tv_coupon_price.setVisibility(View.INVISIBLE);
        } else {
            tv_coupon_price.setVisibility(View.VISIBLE);
        }
        tv_coupon_price.setText(String.format("%s元券", dataBean.getQuan_price()));
        tv_sale.setText(String.format("月销%s笔", dataBean.getSales_num()));

        // The leading space is a placeholder: the icon span covers character 0, so the title text
        // starts after it.
        SpannableString spannableString = new SpannableString(" " + dataBean.getTitle());
        Drawable drawable;
        // IsTmall "1" picks the Tmall icon and the 天猫价 label. Any other value, null included,
        // picks the Taobao ones.
        if (TextUtils.equals("1", dataBean.getIsTmall())) {
            drawable = getResources().getDrawable(R.mipmap.ic_tmall);
            tv_price_origin.setText("天猫价\uffe5" + dataBean.getOrg_Price());
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_taobao);
            tv_price_origin.setText("淘宝价\uffe5" + dataBean.getOrg_Price());
        }
        // Bounds are in pixels, 60 wide by 40 high. A drawable with no bounds would draw at zero
        // size inside the span.
        drawable.setBounds(0, 0, 60, 40);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, 1);
        tv_title.setText(spannableString);

    }


    @Override
    protected void onFragmentStartLazy() {
        AKLog.e("isInitAdapter=" + isInitAdapter);
        // The flag is set even when onEvent returned early because the adapter was not built yet.
        if (!isInitAdapter) {
            onEvent(null);
            isInitAdapter = true;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
