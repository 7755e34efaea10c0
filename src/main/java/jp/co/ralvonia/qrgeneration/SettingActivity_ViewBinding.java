/*
 * Connects SettingActivity's fields and button clicks to views under a root view. The one-argument
 * constructor uses the window's decor view as that root. The other constructor looks up each
 * required view by id, assigns it to the activity field, and attaches debounced click listeners
 * that call onClickUpdate and onClickClose. unbind reverses this by nulling the activity fields
 * and detaching both listeners.
 */
package jp.co.ralvonia.qrgeneration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.ralvonia.qrgeneration.view.CustomEditText;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null.
   */
  private SettingActivity target;

  /**
   * The button views are kept only so unbind can remove their click listeners.
   */
  private View viewBtUpdate;

  private View viewBtClose;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the id is absent; the description string names the field in that
    // error.
    target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");
    target.etUniqueUrl = Utils.findRequiredViewAsType(source, R.id.et_unique_url, "field 'etUniqueUrl'", CustomEditText.class);
    target.etQrCodeUrl = Utils.findRequiredViewAsType(source, R.id.et_qr_code_url, "field 'etQrCodeUrl'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_update, "method 'onClickUpdate'");
    viewBtUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClickClose'");
    viewBtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.etUniqueUrl = null;
    target.etQrCodeUrl = null;

    viewBtUpdate.setOnClickListener(null);
    viewBtUpdate = null;
    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
  }
}
