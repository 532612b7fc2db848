/*
 * Checks one category page of the home tab. setUp launches to home, swipes the category pager one
 * page forward to c_id 1, and waits until the goods list holds five items and the sub-category
 * header holds three. ids() reads goods ids straight from the adapter's data. sortsAs waits until
 * they match an expected order, since each sort tap changes the list asynchronously. Tests cover
 * opening a sub-category and a goods row, every option of the sort bar and its popup, and the
 * list/grid switch keeping both the data and its order.
 */
package core.app.fragment;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import core.app.adapter.IndexHomeTodayAdapter;
import core.app.adapter.IndexHomeTodayHAdapter;
import core.app.ui.LazyHomeActivity;
import core.app.utils.AKAppService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexHomeClassifyFragmentTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        assertTrue(host.waitFor(() -> host.top() instanceof LazyHomeActivity && host.find("tabs", 0) != null, 5000));
        host.swipe("viewpager", true);   // 女装 (c_id 1)
        // list() can be null before the fragment's view exists, so it is checked before ids()
        // runs.
        assertTrue(host.describe(), host.waitFor(() -> list() != null && ids().size() == 5
                && ((RecyclerView) host.find("head_classify_recycler_view", 0)).getAdapter().getItemCount() == 3, 5000));
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private RecyclerView list() {
        return (RecyclerView) host.find("index_home_man_recycler_view", 0);
    }

    /**
     * Every data item is cast to ItemBean, so both layouts' adapters are expected to hold
     * ProductListBean items.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData()) {
            ids.add(((ProductListBean.DataBean.ItemBean) item).getGoodsID());
        }
        return ids;
    }

    private void sortsAs(String... ids) {
        // The failure message is the current id list, so a wrong order shows what actually came
        // back.
        assertTrue(ids() + "", host.waitFor(() -> ids().equals(Arrays.asList(ids)), 5000));
    }

    @Test
    public void categoryShowsItsSubCategoriesAndGoods() {
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005"), ids());
        assertTrue(host.describe().contains("连衣裙"));
        // The first sub-category entry opens ProductNewActivity.
        host.tap("index_item_txt", 0);
        assertTrue(host.describe(), host.top() instanceof ProductNewActivity);
        host.back();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // position 1 is scrolled in and settled before it is clicked.
        list().scrollToPosition(1);
        host.settle();
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        assertTrue(host.describe(), host.top() instanceof ProductNewDetailActivity);
    }

    @Test
    public void theSortBarOrdersTheGoods() {
        // A second tap on a bar entry reverses its direction. For example, price ascending gives
        // 1002,1005,1003,1001,1004, and the next tap gives exactly the reverse; sales works the
        // same way.
        host.tap("ll_discount");
        sortsAs("1002", "1005", "1003", "1001", "1004");
        host.tap("ll_discount");
        sortsAs("1004", "1001", "1003", "1005", "1002");
        host.tap("ll_sale");
        sortsAs("1004", "1003", "1002", "1001", "1005");
        host.tap("ll_sale");
        sortsAs("1005", "1001", "1002", "1003", "1004");
        // The synthesize entry opens a popup of radio buttons for coupon (both directions),
        // commission and default order; the default brings back the server's order 1001 to 1005.
        host.tap("ll_synthesize");
        host.tap("rbtn_sort_coupon_desc");
        sortsAs("1001", "1003", "1002", "1005", "1004");
        host.tap("ll_synthesize");
        host.tap("rbtn_sort_coupon_asc");
        sortsAs("1004", "1002", "1005", "1003", "1001");
        host.tap("ll_synthesize");
        host.tap("rbtn_sort_commission");
        sortsAs("1005", "1003", "1001", "1002", "1004");
        host.tap("ll_synthesize");
        host.tap("rbtn_sort_synthesize");
        sortsAs("1001", "1002", "1003", "1004", "1005");
        host.tap("ll_discount");   // after the popup the price starts ascending again
        sortsAs("1002", "1005", "1003", "1001", "1004");
    }

    @Test
    public void theSwitchShowsTheSameGoodsAsAListOrAGrid() {
        // change_layout swaps the adapter class. The sort chosen in the grid must carry over to
        // the list, which the unchanged order after switching back shows.
        host.tap("change_layout");
        assertTrue(list().getAdapter() instanceof IndexHomeTodayHAdapter);
        assertEquals(5, ids().size());
        host.tap("ll_discount");
        sortsAs("1002", "1005", "1003", "1001", "1004");
        host.tap("change_layout");
        assertTrue(list().getAdapter() instanceof IndexHomeTodayAdapter);
        assertEquals(Arrays.asList("1002", "1005", "1003", "1001", "1004"), ids());
    }
}
