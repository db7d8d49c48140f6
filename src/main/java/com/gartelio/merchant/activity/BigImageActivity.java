/*
 * Shows the poster images passed in as a swipeable full-size pager, opened on a chosen page.
 * initComponents binds the views and reads the "posters" list and the "pos" index from the Intent.
 * initData then gives the pager a BannerPagerAdapter, attaches the circle indicator and moves to
 * that index. The left bar control closes the screen, and onDestroy releases the bindings.
 */
package com.gartelio.merchant.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.BannerPagerAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BigImageActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.circlePageIndicator)
    CirclePageIndicator mIndicator;
    private ArrayList<String> posters;
    /**
     * Without a "pos" extra this stays 0, the first page.
     */
    private int position = 0;
    private Unbinder unbinder;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initComponents() {
        unbinder = ButterKnife.bind(this);
        posters = (ArrayList<String>) getIntent().getSerializableExtra("posters");
        position = getIntent().getIntExtra("pos", 0);
    }

    @Override
    protected void initData() {
        BannerPagerAdapter adapter = new BannerPagerAdapter(this, posters, BannerPagerAdapter.TYPE_ONE);
        mViewPager.setAdapter(adapter);
        // CirclePageIndicator reads the pager's adapter when attached, so this call must follow
        // setAdapter.
        mIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if the views were never bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.rl_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
}
