package core.app.anim;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydavan.qicaitaoke.ui.view.viewpager.utils.DensityUtils;

public class XPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.1f, MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Shifts each page against its offset by a fixed 50dp converted to pixels,
        // drawing neighbours toward the centre.
        page.setTranslationX(-DensityUtils.dp2px(page.getContext(), 50.0f) * position);

        // Alpha and scaleY match InviteFriendPageTransformer: 0.5 and 0.9 at position ±1.
        page.setAlpha(position < 0 ? position * MIN_ALPHA + 1 : 1 - position * MIN_ALPHA);//淡入淡出
        //缩放
        page.setScaleY(position < 0 ? MIN_SCALE * position + 1 : 1 - MIN_SCALE * position);
    }
}
