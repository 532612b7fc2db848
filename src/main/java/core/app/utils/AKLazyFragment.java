package core.app.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose view is built lazily: onCreateViewLazy runs only once the fragment is visible
 * (user-visible hint set, not hidden, and its parent fragment visible too). Inside a ViewPager
 * that is when its page becomes current; added with add/show/hide it is at once. After each lazy
 * view build reqeustData() runs once. onFragmentStartLazy/onFragmentStopLazy follow the visible
 * and resumed state, including hide/show and page changes.
 */
public class AKLazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout root;
    private View contentView;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStart;
    private boolean resumed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateLazyState();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLazyState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateLazyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (isInit) {
            onResumeLazy();
        }
        updateLazyState();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateLazyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            if (isStart) {
                isStart = false;
                onFragmentStopLazy();
            }
            onDestroyViewLazy();
        }
        isInit = false;
        root = null;
        contentView = null;
        inflater = null;
        savedInstanceState = null;
    }

    /**
     * Visible to the user as far as fragments can tell: own hint, not hidden, parents likewise.
     */
    private boolean isVisibleLazy() {
        if (!getUserVisibleHint() || isHidden()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof AKLazyFragment) {
            return ((AKLazyFragment) parent).isVisibleLazy();
        }
        return parent == null || (parent.getUserVisibleHint() && !parent.isHidden());
    }

    private void updateLazyState() {
        if (root == null) {
            return;
        }
        boolean visible = isVisibleLazy();
        if (visible && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            reqeustData();
        }
        boolean start = isInit && visible && resumed;
        if (start != isStart) {
            isStart = start;
            if (start) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
        // Children's visibility depends on this fragment's.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof AKLazyFragment) {
                    ((AKLazyFragment) child).updateLazyState();
                }
            }
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * First data load, once after each lazy view build. Subclasses may also call it to reload.
     */
    protected void reqeustData() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, root, false));
    }

    public void setContentView(View view) {
        root.removeAllViews();
        root.addView(view);
        contentView = view;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        View parent = contentView != null ? contentView : getView();
        return parent == null ? null : (T) parent.findViewById(id);
    }
}
