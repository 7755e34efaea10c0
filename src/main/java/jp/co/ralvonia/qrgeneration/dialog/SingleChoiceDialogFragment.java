/*
 * Shows a cancelable list dialog with one preselected item. newInstance packs the title, the items
 * and the initial index into the fragment arguments. onCreateDialog reads them back and builds an
 * AlertDialog. Tapping an item reports its index to the listener set by setOnChoiceListener and
 * then dismisses the dialog. An empty or null title leaves the dialog untitled.
 */
package jp.co.ralvonia.qrgeneration.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.ralvonia.qrgeneration.utility.Logger;

/**
 * ダイアログ（リスト単一選択）
 */
public class SingleChoiceDialogFragment extends DialogFragment {

  public static final String TAG = SingleChoiceDialogFragment.class.getSimpleName();

  /** タイトル */
  private static final String TITLE = "TITLE";
  /** 選択項目 */
  private static final String DATA_SOURCE = "DATA_SOURCE";
  /** 選択データ */
  private static final String SELECTED = "SELECTED";
  /** リスナー */
  private OnChoiceListener mListener = null;
  public void setOnChoiceListener(OnChoiceListener listener) {
    mListener = listener;
  }
  /**
   * SingleChoiceDialog callback
   */
  public interface OnChoiceListener {
    void onItemSelected(int position);
  }


  /** タイトル */
  private String title = "";
  /** データ */
  private ArrayList<String> dataList = new ArrayList<>(0);
  /** データ選択状況 */
  private int selected = 0;


  /**
   * ダイアログ生成
   * @param title タイトル
   * @param dataList データリスト
   * @param selected 初期選択データ
   * @return ダイアログFragment
   */
  public static SingleChoiceDialogFragment newInstance(String title, ArrayList<String> dataList, int selected) {
    SingleChoiceDialogFragment f = new SingleChoiceDialogFragment();
    Bundle args = new Bundle();
    args.putString(TITLE, title);
    // The ArrayList is stored as a Serializable and cast back to ArrayList<String> in
    // onCreateDialog.
    args.putSerializable(DATA_SOURCE, dataList);
    args.putInt(SELECTED, selected);
    f.setArguments(args);
    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // 引数処理
    if( getArguments() != null ) {
      title = getArguments().getString(TITLE);
      dataList = (ArrayList<String>) getArguments().getSerializable(DATA_SOURCE);
      selected = getArguments().getInt(SELECTED);
    }

    // ダイアログ生成
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }
    builder.setSingleChoiceItems(dataList.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Logger.v("onClick:" + which);
        // With no listener, a tap only dismisses the dialog.
        if (mListener != null) {
          mListener.onItemSelected(which);
        }
        // Each tap completes the choice, so the dialog has no OK button.
        dialog.dismiss();
      }
    });
    builder.setCancelable(true);
    return builder.create();
  }

}
