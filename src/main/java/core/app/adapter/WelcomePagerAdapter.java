/*
 * Shows the welcome pages by inflating the welcome_page layout for each position and setting the
 * image from a fixed list of five drawables. destroyItem removes each page view again. Only the
 * last page gets a click listener. Tapping it opens the "/app/main" route through ARouter with a
 * scale-up animation, and once the route arrives the callback calls
 * AKActivityUtil.INSTANCE.finish().
 */
package core.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import core.app.utils.AKActivityUtil;

import java.util.Arrays;
import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    private static final List<Integer> items = Arrays.asList(R.mipmap.ic_welcome_one, R.mipmap.ic_welcome_two_sub, R.mipmap.ic_welcome_two, R.mipmap.ic_welcome_three, R.mipmap.ic_welcome_four);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // attachToRoot is false so that the view is added to the container only once, by the
        // explicit addView at the end.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.welcome_page, container, false);

        ImageView welcome = (ImageView) view.findViewById(R.id.iv_icon);
        welcome.setImageResource(items.get(position));

        // With five images this is index 4, the fourth welcome image.
        if (position == items.size() - 1) {
            welcome.setOnClickListener(v -> {
                // The animation grows from a zero-sized rectangle at the centre of the tapped
                // image.
                ActivityOptionsCompat compat = ActivityOptionsCompat.
                        makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);

                ARouter.getInstance().build("/app/main").withOptionsCompat(compat).navigation(null, new NavCallback() {
                    // Runs only when navigation reaches its target, so the finish call does not
                    // happen if the route is not found.
                    @Override
                    public void onArrival(Postcard postcard) {
                        AKActivityUtil.INSTANCE.finish();
                    }
                });
            });
        }
        container.addView(view);

        return view;
    }
}
