package com.zalvabex.os7.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvabex.os7.R;
import com.zalvabex.os7.model.CallHistory;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.List;

/**
 * Adapter for recent outgoing calls, one contact name a row. Taps go to ItemCallClickLister.
 */
public class CallHistoryAdapterRecaycle extends RecyclerView.Adapter<CallHistoryAdapterRecaycle.ViewHolder> {
    private List<CallHistory> data;
    private Context mContext;
    private ItemCallClickLister clickListener;

    public CallHistoryAdapterRecaycle(Context context, List<CallHistory> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_call_history, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_name.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return (null != data ? data.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onCallClick(view, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemCallClickLister itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
