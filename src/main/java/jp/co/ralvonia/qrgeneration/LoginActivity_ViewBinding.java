/*
 * Binds `LoginActivity`'s views and handlers. It looks up each required view in the layout, fills
 * the activity's fields, and connects focus, click and long-click listeners to the activity
 * methods. `unbind` releases all of these again. The layout must already be set, because
 * `ButterKnife.bind(this)` in `onCreate` runs after `setContentView`.
 */
package jp.co.ralvonia.qrgeneration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.ralvonia.qrgeneration.view.CustomEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; a null value marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Each view that received a listener is kept so `unbind` can detach that listener later.
   */
  private View viewEtStaffCode;

  private View viewEtTouchPointCode;

  private View viewBtAdd;

  private View viewBtHistory;

  private View viewBtStart;

  private View viewBtSetting;

  private View viewBtRemove;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws when the id is missing; the description string names the field or
    // method in that error.
    target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");
    view = Utils.findRequiredView(source, R.id.et_touch_point_code, "field 'etTouchPointCode' and method 'onFocusChanged'");
    target.etTouchPointCode = Utils.castView(view, R.id.et_touch_point_code, "field 'etTouchPointCode'", CustomEditText.class);
    viewEtTouchPointCode = view;
    // Both edit texts forward focus changes to the same `onFocusChanged`, which saves when focus
    // is lost.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_staff_code, "field 'etStaffCode' and method 'onFocusChanged'");
    target.etStaffCode = Utils.castView(view, R.id.et_staff_code, "field 'etStaffCode'", CustomEditText.class);
    viewEtStaffCode = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start, "method 'onClickStart'");
    viewBtStart = view;
    // Start is the only button bound to an ordinary click, through `DebouncingOnClickListener`,
    // which calls `doClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add, "method 'onClickGet'");
    viewBtAdd = view;
    // Add, history, settings and remove respond only to long presses and return the activity
    // method's result as the consumed flag.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickGet();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_history, "method 'onClickHistory'");
    viewBtHistory = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting, "method 'onClickSetting'");
    viewBtSetting = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_remove, "method 'onClickRemove'");
    viewBtRemove = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickRemove();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second `unbind` throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.etTouchPointCode = null;
    target.etStaffCode = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    viewEtTouchPointCode.setOnFocusChangeListener(null);
    viewEtTouchPointCode = null;
    viewEtStaffCode.setOnFocusChangeListener(null);
    viewEtStaffCode = null;
    viewBtStart.setOnClickListener(null);
    viewBtStart = null;
    viewBtAdd.setOnLongClickListener(null);
    viewBtAdd = null;
    viewBtHistory.setOnLongClickListener(null);
    viewBtHistory = null;
    viewBtSetting.setOnLongClickListener(null);
    viewBtSetting = null;
    viewBtRemove.setOnLongClickListener(null);
    viewBtRemove = null;
  }
}
