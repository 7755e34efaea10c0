/*
 * Builds an AlertDialog from strings kept in the fragment's arguments Bundle. newInstance stores
 * the title, message and button labels, and onCreateDialog reads them back, adding a title or a
 * button only when its text is non-empty. Button taps go to the OnItemClickListener set after
 * construction and do nothing if none was set. Because the texts sit in the arguments, they are
 * still there when the framework rebuilds the dialog, but the listener field is not.
 */
package jp.co.ralvonia.qrgeneration.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * ダイアログ（メッセージ）
 */
public class MessageDialogFragment extends DialogFragment {

  public static final String TAG = MessageDialogFragment.class.getSimpleName();

  /** タイトル */
  private static final String TITLE = "TITLE";
  /** メッセージ */
  private static final String MESSAGE = "MESSAGE";
  /** 肯定ボタン */
  private static final String POSITIVE = "POSITIVE";
  /** 否定ボタン */
  private static final String NEGATIVE = "NEGATIVE";
  /** リスナー */
  private OnItemClickListener mListener = null;
  /**
   * The listener lives only in a field, as in SingleChoiceDialogFragment.
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    mListener = listener;
  }
  /**
   * MessageDialog callback
   */
  public interface OnItemClickListener {
    void onPositiveClick();

    void onNegativeClick();
  }

  /**
   * ダイアログ生成（ボタンなし）
   * @param title タイトル
   * @param message メッセージ
   * @return ダイアログFragment
   */
  public static MessageDialogFragment newInstance(String title, String message) {
    // Passing null for both labels makes TextUtils.isEmpty true for each one, so the dialog has no
    // buttons and is left only by cancelling it.
    return newInstance(title, message, null, null);
  }

  /**
   * ダイアログ生成
   * @param title タイトル
   * @param message メッセージ
   * @param positive 肯定ボタン
   * @param negative 否定ボタン
   * @return ダイアログFragment
   */
  public static MessageDialogFragment newInstance(String title, String message, String positive,
      String negative) {
    MessageDialogFragment f = new MessageDialogFragment();
    Bundle args = new Bundle();
    args.putString(TITLE, title);
    args.putString(MESSAGE, message);
    args.putString(POSITIVE, positive);
    args.putString(NEGATIVE, negative);
    f.setArguments(args);
    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // getArguments is non-null only for instances built through newInstance. A fragment made with
    // the bare constructor would fail on the first args read.
    Bundle args = getArguments();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Empty texts show no title and no button.
    if (!TextUtils.isEmpty(args.getString(TITLE))) {
      builder.setTitle(args.getString(TITLE));
    }
    builder.setMessage(args.getString(MESSAGE));
    if (!TextUtils.isEmpty(args.getString(POSITIVE))) {
      builder.setPositiveButton(args.getString(POSITIVE), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // This null check matters after recreation, when the field starts out null again.
          if (mListener != null) {
            mListener.onPositiveClick();
          }
        }
      });
    }
    if (!TextUtils.isEmpty(args.getString(NEGATIVE))) {
      builder.setNegativeButton(args.getString(NEGATIVE), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (mListener != null) {
            mListener.onNegativeClick();
          }
        }
      });
    }
    builder.setCancelable(true);
    return builder.create();
  }

}
