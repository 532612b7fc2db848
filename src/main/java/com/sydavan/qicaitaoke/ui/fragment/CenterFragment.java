/*
 * Supplies the center_layout screen as a fragment whose initView sets up nothing.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import com.sydavan.qicaitaoke.R;

public class CenterFragment extends BaseFragment {

    @Override
    public int getLayoutResources() {
        return R.layout.center_layout;
    }

    @Override
    void initView() {
    }
}
