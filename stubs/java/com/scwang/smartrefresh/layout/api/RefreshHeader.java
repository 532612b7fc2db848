// Stand-in for SmartRefreshLayout: a header view shown above the content while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshHeader {
    @NonNull
    View getView();

    /** Background colour, then the colour of the texts. */
    void setPrimaryColors(int... colors);

    /** The refresh has started. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh has ended; returns how long (ms) the header stays to show the outcome. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
