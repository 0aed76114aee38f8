/*
 * Shows share entries as icon-and-label cells and reports taps to one listener. It keeps the exact
 * list it is given, which ExportSuccessActivity passes as its mEditItems, so later changes to that
 * list show only after a notify call. The listener is set after construction and may be null, in
 * which case taps do nothing.
 */
package com.prisario.videoconvert.libView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import media.video.to.mp3.convert.R;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyShareViewHolder> {
    //adapter要加载的数据集合
    private final List<EditItem> mEditItems;
    //点击事件listener
    private onItemClickListener mOnItemClickListener;
    //Context对象
    private final Context mContext;

    public ShareAdapter(Context mContext, List<EditItem> mEditItems) {
        this.mContext = mContext;
        this.mEditItems = mEditItems;
    }

    /**
     * Inflates with no parent, so the inflater does not apply the item root's layout_ attributes.
     */
    @Override
    public MyShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充view并返回viewHolder
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.vt_item_share_layout, null, false);
        return new MyShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyShareViewHolder myShareViewHolder, int position) {
        //adapter要加载的数据集合为空，返回
        if ((mEditItems == null) || (mEditItems.isEmpty())) {
            return;
        }
        // Reads the holder's current adapter position rather than the position argument.
        final EditItem editItem = mEditItems.get(myShareViewHolder.getAdapterPosition());
        myShareViewHolder.mShareImg.setImageResource(editItem.getDrawable());
        myShareViewHolder.mShareName.setText(editItem.getTitle());

        myShareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, while the item was captured at bind
                    // time.
                    mOnItemClickListener.onItemClick(myShareViewHolder.getAdapterPosition(), editItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        //返回要加载的数据集合长度
        return mEditItems.size();
    }

    /**
     * Replaces any earlier listener; it can be set after the adapter is attached because the field
     * is read at each click.
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the icon and label views, looked up once by id when the holder is created.
     */
    public static class MyShareViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView mShareImg;
        private final TextView mShareName;

        public MyShareViewHolder(View view) {
            super(view);

            mShareImg = view.findViewById(R.attr.share_icon);
            mShareName = view.findViewById(R.attr.share_name);
        }
    }

    //自定义点击事件接口
    public interface onItemClickListener {
        /**
         * @param position 点击位置
         * @param editItem 点击所选择的item对象
         */
        void onItemClick(int position, EditItem editItem);
    }
}
