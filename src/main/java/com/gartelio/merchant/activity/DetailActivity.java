/*
 * Shows one activity's details, which a presenter loads for the id passed under the "adItemGameId"
 * extra. The user can end or delete that activity from here, or open its comment list from the
 * title bar. The presenter is attached in initComponents and detached in onDestroy, so initData
 * depends on initComponents having run first. Every request first shows a progress indicator, and
 * each presenter callback (detail, error, end, delete) dismisses it. A successful end or delete
 * sets RESULT_OK and closes the screen.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartelio.merchant.R;
import com.gartelio.merchant.adapter.PosterGridAdapter;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.callback.IndexedCallback;
import com.gartelio.merchant.model.ActivityDetailModel;
import com.gartelio.merchant.model.CommentVideoListData;
import com.gartelio.merchant.mvp.ActivityManageContract;
import com.gartelio.merchant.mvp.ActivityManagePresenterImpl;
import com.gartelio.merchant.util.SpacingItemDecoration;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.util.UIViewUtil;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity implements IndexedCallback, ActivityManageContract.ActivityManageView {
    @BindView(R.id.app_common_bar_title_tv)
    TextView mTvTitle;
    private TextView titleView;
    private TextView giftView;
    private TextView likeCountView;
    private TextView startTimeView;
    private TextView endTimeView;
    private RecyclerView posterRecycler;
    private TextView deleteView;
    private TextView cancelView;
    private TextView giftCountView;
    private TextView remainCountView;
    /**
     * Defaults to 0 when the extra is missing, and that value is still sent to the presenter.
     */
    private int gameId;
    private ActivityManagePresenterImpl detailPresenter;
    /**
     * Kept so onDestroy can release the ButterKnife bindings.
     */
    private Unbinder unbinder;
    @BindView(R.id.app_common_bar_right_iv)
    ImageView mIvRight;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initComponents() {
        unbinder= ButterKnife.bind(this);
        // The same key is reused when opening CommentListActivity in onClick.
        gameId = getIntent().getIntExtra("adItemGameId", 0);
        detailPresenter = new ActivityManagePresenterImpl();
        detailPresenter.attachView(this);

    }

    @Override
    protected void initData() {
        UIViewUtil.showViews(mIvRight);
        mIvRight.setImageResource(R.mipmap.icon_video_right);
        mTvTitle.setText(R.string.s_activity_detail);
        titleView = findViewById(R.id.tv_title);
        giftView = findViewById(R.id.tv_gift);
        likeCountView = findViewById(R.id.tv_gift_like_count);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        giftCountView = findViewById(R.id.tv_gift_count);
        remainCountView = findViewById(R.id.tv_gift_remain_count);
        posterRecycler = findViewById(R.id.recyclerView_detail_head);
        // Posters are laid out three per row.
        posterRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        int leftDecoration = 0;
        int topDecoration = 0;
        int rightDecoration = 0;
        int bottomDecoration = 0;
        int horizontalSpacing = 0;
        // Only vertical spacing is non-zero: 20dp converted to pixels, for example 60px on a
        // screen with a density of 3.
        int verticalSpacing = com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(mContext, 20f);
        posterRecycler.addItemDecoration(new SpacingItemDecoration(leftDecoration, topDecoration, rightDecoration, bottomDecoration, verticalSpacing, horizontalSpacing));
        cancelView = findViewById(R.id.tv_cancel);
        deleteView = findViewById(R.id.tv_delete);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelGame();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGame();

            }
        });
        // The indicator stays up until showDetail, showDetailError or onFailure dismisses it.
        showProgressLoading();
        detailPresenter.loadDetail(gameId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked in case the activity is destroyed before initComponents has bound the views.
        if(unbinder!=null){
            unbinder.unbind();
        }
        // Detached after unbinding so the presenter stops calling back into a destroyed view.
        detailPresenter.detachView();
    }

    @Override
    public void onItemSelected(int position, String result) {

    }


    @Override
    public void showDetail(ActivityDetailModel data) {
        dismissProgressDialog();
        titleView.setText(data.getDetail().getTitle());
        giftView.setText(data.getDetail().getGift());
        likeCountView.setText(String.valueOf(data.getDetail().getLikeCount()));
        giftCountView.setText(String.valueOf(data.getDetail().getMaxCount()));
        remainCountView.setText(String.valueOf(data.getDetail().getRemainCount()));
        startTimeView.setText(data.getDetail().getStartTime());
        endTimeView.setText(data.getDetail().getEndTime());

        ArrayList<String> posters = new ArrayList<>();
        // Only each poster's path string is passed on; a new adapter replaces the grid contents on
        // every call.
        for (ActivityDetailModel.DetailBean.PostersBean poster : data.getDetail().getPosters()) {
            posters.add(poster.getPath());
        }
        PosterGridAdapter posterAdapter = new PosterGridAdapter(this, posters);
        posterRecycler.setAdapter(posterAdapter);
        // The end and delete buttons are shown or hidden only by the server's flags, so a later
        // detail reload can hide them again.
        if (data.getDetail().isCanEndGame()) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        if (data.getDetail().isCanDeleteGame()) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

    }


    @Override
    public void showDetailError(String code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void showVideos(CommentVideoListData videos) {

    }


    @Override
    public void onFailure(String code, String message) {
        // Only dismisses the indicator, with no message to the user.
        dismissProgressDialog();
    }

    @Override
    public void onComplete() {

    }


    @Override
    public void showEnded() {
        finishWithMessage(R.string.s_cancel_success);
    }

    /**
     * Shared by both success paths: dismisses progress, shows the message, returns RESULT_OK to
     * the caller and closes.
     */
    private void finishWithMessage(int messageId) {
        dismissProgressDialog();
        ToastUtil.showToast(messageId);
        setResult(RESULT_OK);
        finish();
    }
    @Override
    public void showEndError(String code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    @Override
    public void showDeleted() {
        finishWithMessage(R.string.s_delete_success);
    }

    @Override
    public void showDeleteError(String code, String message) {
        dismissProgressDialog();
        ToastUtil.showToast(message);
    }

    /**
     * Success arrives in showEnded and failure in showEndError. Either way the progress indicator
     * is dismissed.
     */
    public void cancelGame() {
        showProgressLoading();
        detailPresenter.endActivity(gameId);
    }

    public void deleteGame() {
        showProgressLoading();
        detailPresenter.deleteActivity(gameId);
    }

    /**
     * Wired by the generated binding through a debouncing listener rather than through a listener
     * set in initData.
     */
    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // Opens the comment list for this same activity id.
                Intent commentIntent = new Intent(this, CommentListActivity.class);
                commentIntent.putExtra("adItemGameId", gameId);
                startActivity(commentIntent);
                break;
        }
    }
}
