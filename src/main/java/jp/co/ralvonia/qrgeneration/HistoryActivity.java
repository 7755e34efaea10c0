/*
 * Shows a date range and a list that StaffAdapter fills for that range. Both dates open at
 * midnight today. Tapping either date opens a CalendarDialogBuilder preset to that date and
 * bounded by the other one. Each pick stores a midnight Date, rewrites both labels and calls
 * adapter.reloadData with the current pair. The adapter is created once in onCreate and reloaded
 * in place afterwards, never replaced.
 */
package jp.co.ralvonia.qrgeneration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;

import jp.co.ralvonia.qrgeneration.dialog.CalendarDialogBuilder;
import jp.co.ralvonia.qrgeneration.utility.DateUtil;

/**
 * Screen counting the codes issued per staff code in a date range. Close starts LoginActivity and
 * finishes this screen, as in SettingActivity.
 */
public class HistoryActivity extends BaseActivity {

    /** 開始日 */
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    /** 終了日 */
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    /** スタッフ一覧 */
    @BindView(R.id.rv_staff)
    RecyclerView rvStaff;

    /**
     * Both fields hold midnight of the chosen day, and this class passes them to the adapter
     * unchanged.
     */
    private Date startDate;
    private Date endDate;
    private StaffAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Binding must come before showDates, because showDates writes into the bound TextViews.
        ButterKnife.bind(this);

        // Opens on today to today.
        startDate = DateUtil.getFromDate(new Date());
        // The two fields share one Date instance. This class only reassigns them and never mutates
        // them.
        endDate = startDate;
        showDates();

        adapter = new StaffAdapter(startDate, endDate);
        rvStaff.setLayoutManager(new LinearLayoutManager(this));
        rvStaff.setAdapter(adapter);
    }

    private void showDates() {
        tvStartDate.setText(DateUtil.getString(startDate, "yyyy/MM/dd"));
        tvEndDate.setText(DateUtil.getString(endDate, "yyyy/MM/dd"));
    }

    /**
     * clear() zeroes every field, including hour and milliseconds, so the result is midnight of
     * that day in the default time zone. The month is 0-based as in Calendar, so (y, 0, 5) is the
     * fifth of January.
     */
    private Date toDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * 開始日. It cannot pass the end date.
     */
    @OnClick(R.id.tv_start_date)
    void onClickStartDate() {
        CalendarDialogBuilder builder = new CalendarDialogBuilder(this,
                new CalendarDialogBuilder.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        startDate = toDate(year, month, day);
                        showDates();
                        // Reloads with both current dates, so the list matches the labels that
                        // were just shown.
                        adapter.reloadData(startDate, endDate);
                    }
                }, startDate.getTime());
        builder.setEndDate(endDate.getTime());
        builder.showCalendar();
    }

    /**
     * 終了日. It cannot precede the start date.
     */
    @OnClick(R.id.tv_end_date)
    void onClickEndDate() {
        CalendarDialogBuilder builder = new CalendarDialogBuilder(this,
                new CalendarDialogBuilder.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        endDate = toDate(year, month, day);
                        showDates();
                        adapter.reloadData(startDate, endDate);
                    }
                }, endDate.getTime());
        builder.setStartDate(startDate.getTime());
        builder.showCalendar();
    }

    /**
     * 閉じる
     */
    @OnClick(R.id.bt_close)
    void onClickClose() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
