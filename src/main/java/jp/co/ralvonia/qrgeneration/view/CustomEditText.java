/*
 * Passes a back-key release to a listener that the owning screen registers. The normal pre-IME
 * handling still runs afterwards, so the keyboard closes as usual.
 */
package jp.co.ralvonia.qrgeneration.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that reports the back key pressed while typing.
 */
public class CustomEditText extends AppCompatEditText {

  private OnBackPressedListener mListener = null;

  /**
   * The back key callback.
   */
  public interface OnBackPressedListener {
    void onBackPressed();
  }

  /**
   * Only the constructor used by XML inflation exists, so this view is created from layouts.
   */
  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnBackPressedListener(OnBackPressedListener listener) {
    mListener = listener;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // The back key reaches here before the keyboard closes.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
        && mListener != null) {
      mListener.onBackPressed();
    }
    // Returning the superclass result means this override never consumes the event itself.
    return super.onKeyPreIme(keyCode, event);
  }
}
