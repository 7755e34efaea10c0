/*
 * Builds a date-picking AlertDialog around a CalendarView. Both constructors store the context and
 * callback, set the initial date (now, or the given milliseconds) and then call returnDialog.
 * returnDialog inflates the layout, tracks the selected day in the public YEAR, MONTH and DAY
 * fields, and makes OK pass them to the listener. configCalendarView seeds those fields from the
 * initial date. Callers may narrow the range with setStartDate and setEndDate before showCalendar.
 */
package jp.co.ralvonia.qrgeneration.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.ralvonia.qrgeneration.R;

public class CalendarDialogBuilder {

  // Builder
  private AlertDialog.Builder alertBuilder;

  // Date
  public int YEAR;
  public int MONTH;
  public int DAY;

  // Listener
  private OnDateSetListener dateSetlistener;

  // Internal Data
  private Context     context;
  /**
   * configCalendarView reads this value, so it must be assigned before returnDialog runs.
   */
  private long        initialDate;
  private CalendarView mCv;

  public interface OnDateSetListener{
    public void onDateSet(int year, int month, int day);
  }

  public CalendarDialogBuilder(Context con, OnDateSetListener listener)
  {
    context         = con;
    dateSetlistener = listener;
    initialDate  = Calendar.getInstance().getTimeInMillis();
    // The order matters: initialDate is set on the line above, and returnDialog builds mCv, which
    // the setters below use.
    alertBuilder    = returnDialog();
  }

  public CalendarDialogBuilder(Context con, OnDateSetListener listener, long date)
  {
    context         = con;
    dateSetlistener = listener;
    initialDate  = date;
    alertBuilder    = returnDialog();
  }

  /**
   * Dialogを返す
   */
  public AlertDialog.Builder returnDialog() {
    LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout rootLayout   = (LinearLayout)inflater.inflate(R.layout.calendar_dialog, null, false);
    // The layout root's first child is cast to CalendarView; a different child order would make
    // this cast throw.
    mCv = (CalendarView) rootLayout.getChildAt(0);
    mCv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
        @Override
        public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
            YEAR = year;
            // Months are zero-based as CalendarView delivers them, so the fourth month arrives as
            // 3.
            MONTH = month;
            DAY = dayOfMonth;
        }
    });
    configCalendarView();
    return new AlertDialog.Builder(context)
      .setView(rootLayout)
      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // If the user never changes the day, these values are the ones seeded by
          // configCalendarView.
          dateSetlistener.onDateSet(YEAR, MONTH, DAY);
        }
      })
      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
      });
  }

  /**
   * Dialog表示
   */
  public void showCalendar() {
      // The dialog is built and shown from the builder created in the constructor.
      alertBuilder.show();
  }

  /**
   * 最小日付指定
   */
  public void setStartDate(long minDate) {
      // The limit is in epoch milliseconds; mCv already exists because the constructor ran
      // returnDialog.
      mCv.setMinDate(minDate);
  }

  /**
   * 最大日付指定
   */
  public void setEndDate(long maxDate) {
      mCv.setMaxDate(maxDate);
  }

  /**
   * ビューの設定
   */
  @SuppressLint("NewApi")
  private void configCalendarView() {
      mCv.setShowWeekNumber(false);
      mCv.setFirstDayOfWeek(Calendar.SUNDAY);     // 週の始まりを日曜日にする
      mCv.setShowWeekNumber(false);    // 週番号を非表示
      // An initialDate of 0 skips seeding, so YEAR, MONTH and DAY stay 0 until the user picks a
      // day.
      if(initialDate != 0) {
          // The calendar moves to the date with animation and without centering it. For the 15th
          // of the fourth month, the fields become MONTH 3 and DAY 15.
          mCv.setDate(initialDate,true, false);
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(initialDate);
          YEAR = calendar.get(Calendar.YEAR);
          MONTH = calendar.get(Calendar.MONTH);
          DAY = calendar.get(Calendar.DAY_OF_MONTH);
      }
  }

}
