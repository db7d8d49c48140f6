/*
 * Lets the user pick a start and an end date and returns them to the screen that opened it.
 * initData fills both dates before any picking: the end date is today, and the start date is today
 * or 90 days back, depending on the "sign" extra. Each date is written twice, as a dd/MM/yyyy
 * label and as a yyyy-MM-dd string. Tapping the start or end row sets selectingStart, which
 * decides which date the wheel picker's onChanged callback overwrites. Confirm sends back the two
 * yyyy-MM-dd strings with RESULT_OK, and cancel only finishes.
 */
package com.gartelio.merchant.activity.withdrawals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codbking.widget.OnDateChangedListener;
import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.help.DatePickerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期筛选
 */
public class FilterDateActivity extends BaseActivity implements OnDateChangedListener {
    @BindView(R.id.layout_wheelview)
    RelativeLayout mLayoutWheelView;

    private DatePickerHelper datePicker;

    @BindView(R.id.view_start_line)
    View mStartLine;

    @BindView(R.id.view_end_line)
    View mEndLine;

    @BindView(R.id.layout_confirm)
    LinearLayout mLayoutConfirm;

    @BindView(R.id.layout_cancel)
    LinearLayout mLayoutCancel;

    @BindView(R.id.tv_date_start)
    TextView mTvStartTime;
    @BindView(R.id.tv_date_end)
    TextView mTvEndTime;
    @BindView(R.id.tv_date_year)
    TextView mTvYear;
    @BindView(R.id.tv_date_month)
    TextView mTvMonth;
    @BindView(R.id.tv_date_day)
    TextView mTvDay;

    /**
     * Read from the "sign" intent extra and 0 when the extra is absent; initData treats 10 as a
     * start date of today and any other value as 90 days back.
     */
    private int sign;

    //显示日期的格式
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The two formats describe the same dates: displayFormat feeds the on-screen labels, and
     * apiFormat builds startDate and endDate, the strings returned on confirm.
     */
    private SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Both hold yyyy-MM-dd strings; they are written by initData and onChanged and read only by
     * the confirm branch of onClick.
     */
    private String startDate;
    private String endDate;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_filter_date;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setTitle(R.string.s_filter_date);
        setReturnBtnEnable();
        // The activity is passed as the OnDateChangedListener, so wheel changes come back through
        // onChanged; initData needs this helper to exist already.
        datePicker = new DatePickerHelper(this, mLayoutWheelView, this);
        mStartLine.setBackgroundColor(Color.WHITE);
        sign = getIntent().getIntExtra("sign", 0);
    }

    @Override
    protected void initData() {
        Date now = new Date();
        long current = now.getTime();
        long selectTime = current;
        // The long literal keeps the multiplication out of int range: 90 days is 7,776,000,000 ms,
        // which is above Integer.MAX_VALUE and would overflow as an int.
        if (sign != 10)
            selectTime = current - 90L * 24 * 60 * 60 * 1000;

        //日历对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTime);

        mTvStartTime.setText(displayFormat.format(calendar.getTime()));
        mTvEndTime.setText(displayFormat.format(now));

        mTvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar months run 0 to 11, while getChineseMonth and onChanged use 1 to 12, hence the
        // +1.
        mTvMonth.setText(getChineseMonth(calendar.get(Calendar.MONTH) + 1));
        mTvDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // The wheel opens on the start date, matching selectingStart being true at launch.
        datePicker.setDate(calendar.getTime());

        startDate = apiFormat.format(calendar.getTime());
        endDate = apiFormat.format(now);
    }

    /**
     * Decides whether onChanged(...) writes the start or the end date. It starts true to match the white
     * start underline set in initComponents.
     */
    private boolean selectingStart = true;

    @OnClick({R.id.layout_confirm, R.id.layout_cancel, R.id.layout_time_end, R.id.layout_time_start})
    public void onClick(View view) {
        switch (view.getId()) {
            // The two rows are mutually exclusive: the chosen row gets white text and a white
            // underline, the other gets gray, and selectingStart follows the choice.
            case R.id.layout_time_start: {
                selectingStart = true;
                mStartLine.setBackgroundColor(Color.WHITE);
                mEndLine.setBackgroundColor(getResources().getColor(R.color.c_gray));
                mTvStartTime.setTextColor(Color.WHITE);
                mTvEndTime.setTextColor(getResources().getColor(R.color.c_gray));
            }
            break;
            case R.id.layout_time_end: {
                selectingStart = false;
                mStartLine.setBackgroundColor(getResources().getColor(R.color.c_gray));
                mEndLine.setBackgroundColor(Color.WHITE);
                mTvEndTime.setTextColor(Color.WHITE);
                mTvStartTime.setTextColor(getResources().getColor(R.color.c_gray));
            }
            break;
            // Finishes without setResult, so the caller gets Activity.RESULT_CANCELED and no
            // dates.
            case R.id.layout_cancel:
                finish();
                break;
            case R.id.layout_confirm: {
                // The caller reads the yyyy-MM-dd strings under the "timeStart" and "timeEnd"
                // keys.
                Intent intent = new Intent();
                intent.putExtra("timeStart", startDate);
                intent.putExtra("timeEnd", endDate);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
        }
    }

    private Date getDateDaysAgo(int daysAgo) {
        Date now = new Date();
        long current = now.getTime();

        long selectTime = current - (daysAgo * 24 * 60 * 60 * 1000L);

        //日历对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTime);

        mTvStartTime.setText(displayFormat.format(calendar.getTime()));
        mTvEndTime.setText(displayFormat.format(now));

        startDate = apiFormat.format(calendar.getTime());
        endDate = apiFormat.format(now);

        return calendar.getTime();
    }

    @Override
    public void onChanged(int year, int month, int day) {
        mTvYear.setText(String.valueOf(year));
        mTvMonth.setText(getChineseMonth(month));
        mTvDay.setText(String.valueOf(day));

        if (selectingStart) {
            mTvStartTime.setText(String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year);
            // Zero-padded as apiFormat: day 5 of month 3 gives "year-03-05", the label "05/03/year".
            startDate = String.format("%d-%02d-%02d", year, month, day);
        } else {
            mTvEndTime.setText(String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year);
            endDate = String.format("%d-%02d-%02d", year, month, day);
        }
    }

    /**
     * Maps months 1 to 12 to their labels; any other value skips every case and returns the
     * initial empty string.
     */
    private String getChineseMonth(int month) {
        String chineseMonth = "";
        switch (month) {
            case 1:
                chineseMonth = "一月";
                break;
            case 2:
                chineseMonth = "二月";
                break;
            case 3:
                chineseMonth = "三月";
                break;
            case 4:
                chineseMonth = "四月";
                break;
            case 5:
                chineseMonth = "五月";
                break;
            case 6:
                chineseMonth = "六月";
                break;
            case 7:
                chineseMonth = "七月";
                break;
            case 8:
                chineseMonth = "八月";
                break;
            case 9:
                chineseMonth = "九月";
                break;
            case 10:
                chineseMonth = "十月";
                break;
            case 11:
                chineseMonth = "十一月";
                break;
            case 12:
                chineseMonth = "十二月";
                break;
        }

        return chineseMonth;
    }
}
