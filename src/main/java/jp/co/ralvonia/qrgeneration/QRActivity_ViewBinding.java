/*
 * Binds `QRActivity`'s views: it fills the six image and frame fields, routes reload clicks and
 * back long presses to the activity, and `unbind` detaches those two listeners and clears every
 * field.
 */
package jp.co.ralvonia.qrgeneration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QRActivity_ViewBinding implements Unbinder {
  private QRActivity target;

  /**
   * Only the two views that got listeners are kept, so `unbind` can detach them.
   */
  private View viewBtReload;

  private View viewBtBack;

  @UiThread
  public QRActivity_ViewBinding(QRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRActivity_ViewBinding(final QRActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_reload, "field 'btReload' and method 'onClickReload'");
    target.btReload = Utils.castView(view, R.id.bt_reload, "field 'btReload'", ImageView.class);
    viewBtReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReload();
      }
    });
    // These views have no handlers, so they are looked up and type-checked only.
    target.btReloadDisabled = Utils.findRequiredViewAsType(source, R.id.bt_reload_disabled, "field 'btReloadDisabled'", ImageView.class);
    target.imgQr = Utils.findRequiredViewAsType(source, R.id.img_qr, "field 'imgQr'", ImageView.class);
    target.frFlip = Utils.findRequiredViewAsType(source, R.id.fr_flip, "field 'frFlip'", FrameLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.imgFront = Utils.findRequiredViewAsType(source, R.id.img_front, "field 'imgFront'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onClickBack'");
    viewBtBack = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRActivity target = this.target;
    // A second `unbind` throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btReload = null;
    target.btReloadDisabled = null;
    target.imgQr = null;
    target.frFlip = null;
    target.imgBack = null;
    target.imgFront = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call the
    // activity.
    viewBtReload.setOnClickListener(null);
    viewBtReload = null;
    viewBtBack.setOnLongClickListener(null);
    viewBtBack = null;
  }
}
