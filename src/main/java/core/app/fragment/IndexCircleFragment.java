package core.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sydavan.qicaitaoke.R;

import core.app.adapter.LazyHomeFragmentPagerAdapter;
import core.app.event.IndexCirclePageStateEvent;
import core.app.event.IndexCircleSetPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-圈子 tab: a pager with the circle cards (page 0) and the detail of the card on screen
 * (page 1). Moving to page 1 posts IndexCirclePageStateEvent, so the card list publishes its
 * current card for the detail page; IndexCircleSetPageEvent moves the pager.
 */
public class IndexCircleFragment extends AKBaseFragment {

    private static final int PAGE_DETAIL = 1;

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_index_circle);
        viewPager = $(R.id.vp_circle);
        LazyHomeFragmentPagerAdapter adapter = new LazyHomeFragmentPagerAdapter(getChildFragmentManager()) {
            private int primary = -1;

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Posted before the detail page becomes visible, so the sticky card is there when
                // its lazy view starts.
                if (position != primary) {
                    primary = position;
                    if (position == PAGE_DETAIL) {
                        EventBus.getDefault().post(new IndexCirclePageStateEvent(position));
                    }
                }
                super.setPrimaryItem(container, position, object);
            }
        };
        adapter.addFragment("推荐", new CircleRecommendFragment());
        adapter.addFragment("详情", (Fragment) ARouter.getInstance().build("/app/fragment/item/detail").navigation());
        viewPager.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexCircleSetPageEvent event) {
        if (viewPager != null && viewPager.getAdapter() != null
                && event.position >= 0 && event.position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(event.position);
        }
    }
}
