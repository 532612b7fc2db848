/*
 * Shows the welcome pages in a ViewPager backed by a WelcomePagerAdapter, under a transparent
 * status bar. ARouter opens it at the path "/app/welcome".
 */
package com.sydavan.qicaitaoke.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

import core.app.adapter.WelcomePagerAdapter;

@Route(path = "/app/welcome")
public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;

    private int[] drawables = {R.mipmap.ic_welcome_one,R.mipmap.ic_welcome_two,R.mipmap.ic_welcome_three,R.mipmap.ic_welcome_four};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
        // Runs after setContentView and init(), so the layout is already in place when the
        // transparent bar is applied.
        immersionBar.transparentBar().init();
    }

    private void init(){
        viewPager = findViewById(R.id.welcome_view_pager);
        WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter();
        viewPager.setAdapter(welcomePagerAdapter);
    }
}
