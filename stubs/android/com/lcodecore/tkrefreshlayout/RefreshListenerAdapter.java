/*
 * Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (com.lcodecore:twinklingrefreshlayout, which no
 * registry serves): the layout calls onRefresh after a pull down and onLoadMore after a pull up.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
