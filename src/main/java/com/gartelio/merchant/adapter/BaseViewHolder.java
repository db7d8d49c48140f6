/*
 * Wraps one inflated RecyclerView row and memoizes its child-view lookups, so repeated binds of
 * the same row skip findViewById.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private SparseArray<View> views;

    public BaseViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView, parent);
    }


    /**
     * The first call for an id searches rootView and stores the result in views; later calls
     * return the stored view. The cast is unchecked, so asking for the wrong view type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        //强制类型转换
        return (T) view;
    }
}
