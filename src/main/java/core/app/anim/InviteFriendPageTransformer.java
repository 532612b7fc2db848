/*
 * Fades pages and shrinks them vertically by their offset. At position ±1, alpha is 0.5 and scaleY
 * is 0.9, while the centred page stays fully opaque and full height.
 */
package core.app.anim;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class InviteFriendPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.1f, MIN_ALPHA = 0.5f;

    @Override public void transformPage(@NonNull View page, float position) {
        page.setAlpha(position < 0 ? position * MIN_ALPHA + 1 : 1 - position * MIN_ALPHA);//淡入淡出

        //缩放
        page.setScaleY(position < 0 ? MIN_SCALE * position + 1 : 1 - MIN_SCALE * position);
    }
}
