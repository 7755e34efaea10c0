/*
 * Finds the cell, left and right text views in a row view and assigns them to a
 * StaffAdapter.ViewHolder. unbind clears those three fields.
 */
package jp.co.ralvonia.qrgeneration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StaffAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StaffAdapter.ViewHolder target;

  @UiThread
  public StaffAdapter$ViewHolder_ViewBinding(StaffAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cell = Utils.findRequiredViewAsType(source, R.id.cell, "field 'cell'", LinearLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw IllegalStateException.
    this.target = null;

    target.cell = null;
    target.tvLeft = null;
    target.tvRight = null;
  }
}
