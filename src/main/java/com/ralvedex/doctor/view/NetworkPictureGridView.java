/*
 * Shows pictures as a four-column grid of thumbnails. setData passes the list to the adapter,
 * which keeps it and builds a parallel list of original image sources in the same order. Each cell
 * shows a placeholder bitmap, then starts an ImageLoadTask for the small image; tapping a cell
 * opens AfterDialImageDetailsAC with the cell's position and the full list of originals.
 */
package com.ralvedex.doctor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralvedex.doctor.Bean.Picture;
import com.ralvedex.doctor.Main.Question.AfterDialImageDetailsAC;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.ImageLoadTask;

import java.util.ArrayList;
import java.util.List;

public class NetworkPictureGridView extends GridView {

    private PictureAdapter mAdapter;

    public NetworkPictureGridView(Context context) {
        this(context, null);
    }

    public NetworkPictureGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkPictureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new PictureAdapter(context);
        setNumColumns(4);
        setAdapter(mAdapter);
    }

    public void setData(@NonNull List<Picture> pictureList) {
        mAdapter.setPictures(pictureList);
    }

    /**
     * The one-argument constructor leaves the list null, which getCount reports as 0, until
     * setPictures; the other constructor loads the given pictures immediately.
     */
    public static class PictureAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflater;

        private List<Picture> mPictures;

        private ArrayList<String> mLargePicList = new ArrayList<>();

        public PictureAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public PictureAdapter(Context context, @NonNull List<Picture> pictures) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            loadLargePictures(pictures);
        }

        /**
         * Rebuilds the originals list before notifying, so click intents built afterwards carry
         * the new sources.
         */
        public void setPictures(@NonNull List<Picture> pictures) {
            loadLargePictures(pictures);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPictures == null ? 0 : mPictures.size();
        }

        @Override
        public Object getItem(int position) {
            return getPicture(position);
        }

        public Picture getPicture(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells reuse the holder stored in the view tag; new cells are inflated and
            // tagged.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_item_network_image_view, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 查找视图
            viewHolder.mImageView = (SquareImageView) convertView.findViewById(R.id.iv_network_image);
            // 设置占位图
            Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_thumb_bg);
            // The placeholder goes in first so a recycled cell does not keep showing its previous
            // picture until the new load finishes.
            viewHolder.mImageView.setImageBitmap(mBitmap);
            // 加载缩略图
            new ImageLoadTask(mContext, viewHolder.mImageView, R.drawable.de2,true).execute(mPictures.get(position).getSmall());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到大图界面
                    Intent intent = new Intent(mContext, AfterDialImageDetailsAC.class);
                    // The position indexes into largePicList, which matches the grid order because
                    // both come from the same loop in loadLargePictures.
                    intent.putExtra("image_position", position);
                    intent.putStringArrayListExtra("largePicList", mLargePicList);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * SquareImageView 正方形的图片
             */
            private SquareImageView mImageView;
        }

        /**
         * Keeps a reference to the caller's list, then clears and refills the originals so there
         * is exactly one entry per picture.
         */
        private void loadLargePictures(@NonNull List<Picture> pictures) {
            mPictures = pictures;
            mLargePicList.clear();
            for (Picture picture : mPictures) {
                mLargePicList.add(picture.getOrginal());
            }
        }

    }

}
