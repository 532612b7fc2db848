package com.sydavan.qicaitaoke.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base of the older home fragments: inflates getLayoutResources() into rootView, then initView().
 * onFragmentVisibleChange reports when the fragment becomes shown or hidden to the user, whether
 * by a pager (setUserVisibleHint) or by show()/hide().
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected ImmersionBar mImmersionBar;
    private boolean visible;

    public abstract int getLayoutResources();

    abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResources(), container, false);
        // The host activity's bar; the activity destroys it.
        mImmersionBar = ImmersionBar.with(getActivity());
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        setVisible(isResumed() && getUserVisibleHint() && !isHidden());
    }

    private void setVisible(boolean isVisible) {
        if (visible != isVisible) {
            visible = isVisible;
            onFragmentVisibleChange(isVisible);
        }
    }

    /**
     * Called when the fragment becomes visible (true) or invisible (false) to the user.
     */
    public void onFragmentVisibleChange(boolean isVisible) {
    }
}
