/*
 * RecyclerView adapter listing per-staff results for a date range. The constructor and reloadData
 * both fill dataList from History.findByStaff(startDate, endDate). Each row shows a staff code on
 * the left and its count on the right. The adapter also holds the RecyclerView while attached and
 * a click listener set through setOnItemClickListener.
 */
package jp.co.ralvonia.qrgeneration;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;

import jp.co.ralvonia.qrgeneration.model.History;
import jp.co.ralvonia.qrgeneration.model.Staff;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

  private StaffAdapter adapter = null;
  private RecyclerView mRecycler = null;
  private OnItemClickListener mListener = null;

  private ArrayList<Staff> dataList;
  public StaffAdapter(Date startDate, Date endDate) {
    adapter = this;
    // The adapter owns its own list; results are copied in, so clearing it in reloadData leaves
    // the returned collection untouched.
    dataList = new ArrayList<>(0);
    dataList.addAll(History.findByStaff(startDate, endDate));
  }

  @Override
  public StaffAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);
    StaffAdapter.ViewHolder holder = new StaffAdapter.ViewHolder(view);
    return holder;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // mRecycler is set on attach and cleared on detach, so it is null whenever the adapter is not
    // attached.
    mRecycler = recyclerView;
  }
  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    mRecycler = null;
  }

  @Override
  public void onBindViewHolder(StaffAdapter.ViewHolder holder, int position) {
    // The position indexes dataList directly, and getItemCount reports that list's size, so every
    // bound position is in range.
    holder.setData(position, dataList.get(position));
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  // OnItemClick Listener
  public interface OnItemClickListener {
    void onItemClick(int position, History history);
  }
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.mListener = listener;
  }

  public void reloadData(Date startDate, Date endDate) {
    // The list is refilled in place, and notifyDataSetChanged then rebinds every visible row with
    // the new range's results.
    dataList.clear();
    dataList.addAll(History.findByStaff(startDate, endDate));
    notifyDataSetChanged();
  }

  // ---------- ViewHolder ----------
  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cell)
    LinearLayout cell;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;

    public ViewHolder(View itemView) {
      super(itemView);
      // The generated binding fills cell, tvLeft and tvRight from this row view.
      ButterKnife.bind(this, itemView);
    }

    public void setData(int position, Staff staff) {
      tvLeft.setText(staff.getCode());
      tvRight.setText(String.valueOf(staff.getCount()));
    }
  }
}
