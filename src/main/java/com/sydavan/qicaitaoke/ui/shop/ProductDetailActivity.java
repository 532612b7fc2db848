/*
 * Shows one product's detail page: a banner pager, prices and coupon, a title with a store icon,
 * detail images and a grid of related products, plus collect, coupon and share actions. The
 * product id comes from the "pid" extra that jump sets, replaced by the router-injected itemid
 * when that is non-empty. Loading runs as a chain through the presenter. setPresenter requests the
 * detail, and upDateUI on a ProductDetailBean requests the detail images. upDateProductImg then
 * requests the related list by the product's cid, and upDateUI on a ProductListBean fills the grid
 * and closes the load dialog. Collect requests lock the checkbox until upDateUI or loadFail
 * settles its state.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.ProductAdapter;
import com.sydavan.qicaitaoke.adapter.ProductDetailPagerAdapter;
import com.sydavan.qicaitaoke.adapter.ProductIntroduceAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.ProductDetailContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.mvp.presenter.ProductDetailPresenter;
import com.sydavan.qicaitaoke.ui.LoginActivity;
import com.sydavan.qicaitaoke.ui.dialog.CopyPopupWindow;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.OnItemClickListener;
import com.sydavan.qicaitaoke.ui.dialog.ProductDetailDialog;
import com.sydavan.qicaitaoke.ui.divider.DividerGridItemDecoration;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.HolderCreator;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.MyViewHolder;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.ViewHolder;
import com.sydavan.qicaitaoke.ui.view.viewpager.view.CircleViewPager;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.StatusBarUtil;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;

import java.util.ArrayList;

/**
 * Implements the contract View, so the presenter pushes results into upDateUI, upDateProductImg
 * and loadFail. It is also the click and scroll listener for its own views.
 */
public class ProductDetailActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, ProductDetailContract.View {

    private RecyclerView productIntroduce, productGuess;
    private ImageView imgBack, imgMore;
    private TextView productTitle, priceTicket, discountPrice, robTicket, priceTxt, loopTxt, shareMoney;
    private CheckBox collection;
    private View topLayout, barLayout;
    private NestedScrollView productScrollView;
    private RelativeLayout productTopLayout;
    private CircleViewPager<String> circleViewPager;
    /**
     * Shared with circleViewPager. upDateUI only appends to this list, so each reload path clears
     * it first; otherwise the banners would repeat.
     */
    private ArrayList<String> urls = new ArrayList<>();//轮播图图片

    private ProductAdapter productAdapter;
    private ProductIntroduceAdapter productIntroduceAdapter;//商品详情图片
    /**
     * Fixed query arguments for the related-product request in upDateProductImg: Org_Price,
     * descending, type "1" and an empty keyword.
     */
    private String sort_field = "Org_Price";
    private String type = "1";
    private String sort = "desc";
    private String word = "";

    private String pid;//商品ID
    /**
     * Extra key that jump writes and init reads back.
     */
    private static String PID = "pid";//商品ID
    /**
     * Filled from the "itemid" extra by ARouter.inject in onCreate; when non-empty it overrides
     * pid.
     */
    @Autowired
    public String itemid;//唤醒的商品id
    @Autowired
    public String sourcetype;//来源类型
    /**
     * Sent as the source type with the detail request and the related-list request, but not with
     * the image request.
     */
    private String source_type = "view";//来源类型
    private ProductDetailBean productDetailBean;//商品详情实体
    private ProductListBean productListBean;//猜你喜欢的商品集合

    private ProductDetailPresenter productDetailPresenter;
    private LoadDialog loadDialog;
    ProductDetailDialog productDetailDialog;
    /**
     * Read from Hawk in setPresenter. Null means anonymous: requests send an empty token and user
     * id, and collecting shows a login prompt.
     */
    private LoginBean loginBean;
    private ProductDetailPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Must run before init, because dispatchUri inside init reads the injected itemid.
        ARouter.getInstance().inject(this);//未执行这句话，@Autowired注解的意义不大
        init();
    }

    /**
     * Binds views, configures the pager, the lists and the dialog, wires listeners, resolves pid
     * and then starts the presenter. The presenter is created last, so every view and adapter its
     * callbacks touch already exists.
     */
    private void init() {
        productIntroduce = (RecyclerView) findViewById(R.id.product_introduce);
        productGuess = (RecyclerView) findViewById(R.id.product_guess_recycler);
        topLayout = findViewById(R.id.top_layout);
        barLayout = findViewById(R.id.bar_layout);
        productScrollView = (NestedScrollView) findViewById(R.id.product_scroll_view);
        productTopLayout = (RelativeLayout) findViewById(R.id.product_top_rl);
        circleViewPager = (CircleViewPager<String>) findViewById(R.id.product_loop_view_pager);
        imgBack = (ImageView) findViewById(R.id.img_back);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        loopTxt = (TextView) findViewById(R.id.txt_loop_num);
        imgMore = (ImageView) findViewById(R.id.img_more);
        productTitle = (TextView) findViewById(R.id.product_title);
        priceTicket = (TextView) findViewById(R.id.price_ticket);
        discountPrice = (TextView) findViewById(R.id.discount_price_txt);
        robTicket = (TextView) findViewById(R.id.rob_ticket_txt);
        shareMoney = (TextView) findViewById(R.id.share_money);
        collection = (CheckBox) findViewById(R.id.collection_goods);

        StatusBarUtil.immersive(this, Color.WHITE, 0f);
        StatusBarUtil.setPaddingSmart(this, topLayout);

        productAdapter = new ProductAdapter(false);

        circleViewPager.isShowIndicator(false);
        circleViewPager.setLoopTxt(loopTxt);
        // The pager is bound to urls while the list is still empty; upDateUI fills it later and
        // passes it again through setList.
        circleViewPager.setPages(urls, new HolderCreator<com.sydavan.qicaitaoke.ui.view.viewpager.holder.ViewHolder>() {
            @Override
            public ViewHolder createViewHolder() {
                return new MyViewHolder();
            }
        });

        productIntroduceAdapter = new ProductIntroduceAdapter();
        productIntroduce.setLayoutManager(new LinearLayoutManager(this));
        productIntroduce.setAdapter(productIntroduceAdapter);
        // Both lists sit inside productScrollView, so their own nested scrolling is off and the
        // outer view scrolls everything.
        productIntroduce.setNestedScrollingEnabled(false);

        productGuess.setLayoutManager(new GridLayoutManager(this, 2));
        productGuess.addItemDecoration(new DividerGridItemDecoration(this));
        productGuess.setAdapter(productAdapter);
        productGuess.setNestedScrollingEnabled(false);


        // Created before addListener, which attaches the dialog's item listener only when the
        // dialog exists.
        productDetailDialog = new ProductDetailDialog(this);


        setLayoutParams();

        addListener();

        pid = getIntent().getStringExtra(PID);

        // Must follow the read above. Example: jump with pid "123" and no itemid keeps "123"; a
        // routed launch with itemid "456" ends with pid "456".
        dispatchUri();

        // The activity is both context and view here, so results come back through this class's
        // callbacks.
        productDetailPresenter = new ProductDetailPresenter(this, this);
        urls.clear();
        productDetailPresenter.start();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing itemid keeps the pid from the
     * intent.
     */
    private void dispatchUri() {
        if (!TextUtils.isEmpty(itemid))
            pid = itemid;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the ISUPDATE flag is set in Hawk, the whole load chain runs again. Resetting the
        // flag afterwards keeps it from repeating on the next start.
        if (Hawk.get(Constants.ISUPDATE, false)) {
            urls.clear();
            productDetailPresenter.start();
            Hawk.put(Constants.ISUPDATE, false);
        }
        // Redraws the detail images on every start, paired with onStop, which sets the adapter's
        // recycle flag.
        productIntroduceAdapter.notifyDataSetChanged();
    }


    private void addListener() {
        productScrollView.setOnScrollChangeListener(this);
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        robTicket.setOnClickListener(this);
        shareMoney.setOnClickListener(this);
        collection.setOnClickListener(this);

        // A long press on the title opens a copy popup that puts the title text on the clipboard
        // under the Constants.IS_COPY label, including the two leading spaces.
        productTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CopyPopupWindow copyPopupWindow = new CopyPopupWindow(ProductDetailActivity.this);
                copyPopupWindow.showPopupWindow(productTitle);
                copyPopupWindow.setOnCopyClickListener(new CopyPopupWindow.OnCopyClickListener() {
                    @Override
                    public void onClick(View item) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(Constants.IS_COPY, productTitle.getText());
                        cmb.setPrimaryClip(clip);
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        if (productDetailDialog != null)
            productDetailDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int item) {

                }
            });

        // position indexes the same item list passed to the adapter through setChange. The tapped
        // item's GoodsID opens a new detail screen, and this screen finishes.
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetailActivity.jump(ProductDetailActivity.this, productListBean.getData().get_item().get(position).getGoodsID());
                finish();
            }
        });

        // Same behaviour as the item click, for taps on the item image.
        productAdapter.setOnItemImgClickListener(new ProductAdapter.OnItemImgClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetailActivity.jump(ProductDetailActivity.this, productListBean.getData().get_item().get(position).getGoodsID());
                finish();
            }
        });
    }

    private void setLayoutParams() {
        // Example: a screen height of 1920 px gives a top area of (int)(1920 * 0.56) = 1075 px,
        // with the fraction truncated.
        int height = UiUtils.getScreenHeigth(this);
        height = (int) (height * 0.56);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        productTopLayout.setLayoutParams(layoutParams);
    }

    /**
     * Starts a detail screen for pid, which init reads back from the PID extra.
     */
    public static void jump(Context context, String pid) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(PID, pid);
        context.startActivity(intent);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The CheckBox has already flipped its checked state when this runs, so isChecked is
            // the state the user asked for.
            case R.id.collection_goods:
                if (loginBean != null) {
                    // Before the detail loads there is no goods id to send, so the flip is undone.
                    if (productDetailBean == null) {
                        collection.setChecked(!collection.isChecked());
                        break;
                    }
                    // Stays locked until upDateUI receives a CollectionBean or loadFail runs;
                    // loadFail uses this locked state to tell that a collect request was pending.
                    collection.setClickable(false);
                    // Unchecked now means the user is removing the item; checked means adding it.
                    if (!collection.isChecked()) {
                        productDetailPresenter.cancelCollection(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), productDetailBean.getData().getGoodsID());
                    } else {
                        productDetailPresenter.collectProduct(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), productDetailBean.getData().getGoodsID(), "1");
                    }
                } else {
                    // Without a logged-in user, the flip is undone by forcing the box unchecked.
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    collection.setChecked(false);
                }
                break;
            case R.id.img_more:
                productDetailDialog.show();
                break;
            case R.id.rob_ticket_txt:
                // Opens the /app/alisdk route with the product's coupon link; taps before the
                // detail loads do nothing.
                if (productDetailBean != null) {
                    ARouter.getInstance().build("/app/alisdk")
                            .withString("url", productDetailBean.getData().getQuan_link())
                            .withString("opentype", "native")
                            .withInt("istaoke", 1)
                            .navigation();
                }
                break;
            case R.id.share_money:
                // Sharing checks the Hawk LOGIN flag rather than loginBean and sends anonymous
                // users to the login screen.
                if (Hawk.get(Constants.LOGIN, false)) {
                    if (productDetailBean != null)
                        ShareProductActivity.jump(this, productDetailBean.getData().getGoodsID(), productDetailBean.getData().getShare_money());
                } else {
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                    LoginActivity.jump(this);
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapters are dropped and detached from their RecyclerViews before the base onDestroy
        // runs.
        productAdapter = null;
        productIntroduceAdapter = null;
        adapter = null;

        productIntroduce.setAdapter(null);
        productGuess.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void setPresenter(ProductDetailContract.Presenter presenter) {
        // Login state is read here on each load and then reused by the later requests and clicks
        // of this screen.
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        // Anonymous users get no load dialog and send empty strings for token and user id.
        if (loginBean != null) {

            // Created lazily. The dialog closes when the related list arrives, when unrecognized
            // data arrives, in onStop or in loadFail.
            if (loadDialog == null) loadDialog = new LoadDialog(this);

            loadDialog.show();
            presenter.getProductDetail(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), pid, source_type);
        } else
            presenter.getProductDetail("", "", pid, source_type);
    }

    /**
     * Dispatches on the runtime type of data; each branch handles one response of the load chain
     * or of a collect request.
     */
    @Override
    public void upDateUI(Object data) {

        if (data instanceof ProductDetailBean) {
            productDetailBean = (ProductDetailBean) data;
            // Example: a banner list of three URLs gives three pager pages; a null or empty list
            // falls back to one page showing pic.
            if (productDetailBean.getData().getBanner() != null && productDetailBean.getData().getBanner().size() > 0) {
                urls.addAll(productDetailBean.getData().getBanner());
            } else {
                urls.add(productDetailBean.getData().getPic());
            }
            circleViewPager.setList(urls);


            // Double.parseDouble throws on a null or non-numeric share_money. An unparsable
            // quan_price counts as no coupon.
            double quan_price = 0;
            try {
                quan_price = Double.parseDouble(productDetailBean.getData().getQuan_price());
            } catch (Exception e) {
            }
            // INVISIBLE rather than GONE keeps the coupon label's space in the layout when there
            // is no coupon; its text is set either way.
            if (quan_price > 0) {
                priceTicket.setVisibility(View.VISIBLE);
            } else {
                priceTicket.setVisibility(View.INVISIBLE);
            }
            priceTicket.setText(String.format("     %s", productDetailBean.getData().getQuan_price()));

            discountPrice.setText(String.format("¥ %s", productDetailBean.getData().getPrice()));

            // The buy button shows the coupon amount only when a positive coupon parsed; otherwise
            // it shows a plain buy label.
            if (quan_price > 0) {
                robTicket.setText(String.format("抢券¥%s", productDetailBean.getData().getQuan_price()));
            } else {
                robTicket.setText("立即购买");
            }

            // The share amount is shown only to logged-in users and only when it is positive;
            // everyone else gets the plain share label.
            if (loginBean != null) {
                if (Double.parseDouble(productDetailBean.getData().getShare_money()) > 0) {
                    shareMoney.setText(String.format("分享赚¥%s", productDetailBean.getData().getShare_money()));
                } else {
                    shareMoney.setText("分享宝贝");
                }
            } else {
                shareMoney.setText("分享宝贝");
            }

            // Any value other than 1 shows the item as not collected.
            if (productDetailBean.getData().getIs_collection() == 1) {
                collection.setChecked(true);
            } else {
                collection.setChecked(false);
            }

            // Two spaces are prepended: the icon span covers the first one and the second
            // separates icon from title. For example, "Shoes" becomes "  Shoes" with the icon over
            // index 0.
            String whiteChar = String.format("  %s", productDetailBean.getData().getTitle());
            SpannableString spannableString = new SpannableString(whiteChar);
            Drawable drawable;
            // IsTmall equal to "1" selects the ic_tmall icon and its price label; any other value,
            // null included, selects ic_taobao.
            if (TextUtils.equals("1", productDetailBean.getData().getIsTmall())) {
                priceTxt.setText(String.format("天猫 ¥ %s", productDetailBean.getData().getOrg_Price()));
                drawable = getResources().getDrawable(R.mipmap.ic_tmall);
            } else {
                priceTxt.setText(String.format("淘宝 ¥ %s", productDetailBean.getData().getOrg_Price()));
                drawable = getResources().getDrawable(R.mipmap.ic_taobao);
            }

            // The icon is drawn at 30 by 30 pixels.
            drawable.setBounds(0, 0, 30, 30);
            spannableString.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);
            productTitle.setText(spannableString);

            // Second step of the load chain: detail images are requested for the same pid, with
            // the same choice of logged-in or empty credentials.
            if (productDetailPresenter != null) {
                if (loginBean != null) {
                    productDetailPresenter.getProductDetailImg(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), pid);
                } else {
                    productDetailPresenter.getProductDetailImg("", "", pid);
                }
            }
        } else if (data instanceof ProductListBean) {
            // Final step of the chain: the related items fill the grid and the load dialog closes.
            productListBean = (ProductListBean) data;
            productAdapter.setChange(productListBean.getData().get_item());
            if (loadDialog != null) loadDialog.dismiss();
        } else if (data instanceof CollectionBean) {
            // Unlocks the checkbox. Code "1" keeps the new state, any other code undoes the user's
            // flip, and the server message is shown in both cases.
            collection.setClickable(true);
            CollectionBean collectionBean = (CollectionBean) data;

            if (TextUtils.equals("1", collectionBean.getCode())) {
                Toast.makeText(ProductDetailActivity.this, collectionBean.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                collection.setChecked(!collection.isChecked());
                Toast.makeText(ProductDetailActivity.this, collectionBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (loadDialog != null) loadDialog.dismiss();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (loadDialog != null) loadDialog.dismiss();
        if (productIntroduceAdapter != null)
            productIntroduceAdapter.setRecycle(true);
    }


    @Override
    public void upDateProductImg(Object data) {
        AKLog.e("product_img=" + data.toString());
        // Images are applied only when the code is "1", but the related list is requested for any
        // ProductDetailImgBean.
        if (data instanceof ProductDetailImgBean) {
            ProductDetailImgBean productDetailImgBean = (ProductDetailImgBean) data;
            if (TextUtils.equals("1", productDetailImgBean.getCode())) {
                productIntroduceAdapter.setData(productDetailImgBean.getData());
            }
            // 根据cid获取猜你喜欢的商品列表
            if (loginBean != null) {
                // Uses productDetailBean's cid, which is set because the image request goes out
                // only after the detail has arrived; "1", "12" and the sort fields are fixed
                // arguments.
                productDetailPresenter.getProductList(loginBean.getData().getUser_info().getToken(),
                        String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                        "1", "12", productDetailBean.getData().getCid(), sort, sort_field, type, word,"",source_type);
            } else {
                productDetailPresenter.getProductList("", "", "1",
                        "12", productDetailBean.getData().getCid(), sort, sort_field, type, word,"",source_type);
            }
        }
    }

    @Override
    public void loadFail(String code) {
        if (loadDialog != null) loadDialog.dismiss();
        // A non-clickable checkbox means a collect request was pending, so its flip is undone
        // before unlocking. Failures of other requests leave the checkbox as it is.
        if (!collection.isClickable()) collection.setChecked(!collection.isChecked());
        collection.setClickable(true);
        Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
    }

}
