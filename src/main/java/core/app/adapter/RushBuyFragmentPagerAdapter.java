package core.app.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Rush-buy time slots: one RushBuyListFragment page per slot, titled with its status; the pages
 * work as the home tabs' do.
 */
public class RushBuyFragmentPagerAdapter extends LazyHomeFragmentPagerAdapter {

    public RushBuyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
