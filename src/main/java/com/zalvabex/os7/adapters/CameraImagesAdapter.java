package com.zalvabex.os7.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.model.MediaFileListModel;

import java.util.List;

/**
 * Adapter for the newest photos, one thumbnail a row, decoded at an eighth of the size. Taps go
 * to ItemImageClickListener.
 */
public class CameraImagesAdapter extends RecyclerView.Adapter<CameraImagesAdapter.ViewHolder> {
    private List<MediaFileListModel> data;
    private Context mContext;
    private ItemImageClickListener clickListener;

    public CameraImagesAdapter(Context context, List<MediaFileListModel> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_camera_image, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        viewHolder.iv_image.setImageBitmap(BitmapFactory.decodeFile(data.get(position).getFilePath(), options));
    }

    @Override
    public int getItemCount() {
        return (null != data ? data.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onImageViewClick(view, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemImageClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
