/*
 * Lists AdInfo entries from an imported ad SDK. Each row shows the ad's name, its file size with
 * an M suffix, its points as coins, and the icon Bitmap the AdInfo already holds. Rows without a
 * name are shown blank. Every row forwards clicks, with the AdInfo and position, to the listener
 * set through setOnItemClickListener. getData returns the list the caller passed in.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.waps.AdInfo;

import com.cw.jifenwall.R;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.List;

public class WallTaskWpAdapter extends BaseHeaderFooterAdapter {

    /**
     * Any List implementation is accepted here, unlike the ArrayList the other task adapters take.
     */
    private List<AdInfo> ads;
    private OnListItemClickListener<AdInfo> itemClickListener;

    public WallTaskWpAdapter(Context context, List<AdInfo> ads) {
        this.context = context;
        this.ads = ads;
    }

    public void setOnItemClickListener(OnListItemClickListener<AdInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Used only to build the row layout; icons need no context because they arrive as bitmaps.
     */
    private Context context;


    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallTaskWpHolder(getLayout(context, R.layout.item_wall_task_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if (holder instanceof WallTaskWpHolder) {
            final WallTaskWpHolder taskHolder = (WallTaskWpHolder) holder;
            final AdInfo adInfo = ads.get(position);
            String adName = adInfo.getAdName();
            String filesize = adInfo.getFilesize();
            int adPoints = adInfo.getAdPoints();

            // The icon comes as a Bitmap already held by the AdInfo and is set directly, with no
            // image loading from a URL.
            Bitmap bitmap = adInfo.getAdIcon();

            // Rows with an empty or null ad name show no text or icon, but they still get a click
            // handler.
            if (!TextUtils.isEmpty(adName)) {
                taskHolder.nameText.setText(adName);
                // filesize is a string and the M suffix is appended unchanged, so "12.5" shows as
                // "12.5M".
                taskHolder.sizeText.setText(filesize + "M");
                // For example, 80 ad points show as "80金币".
                taskHolder.amountText.setText(adPoints + "金币");
                taskHolder.iconView.setImageBitmap(bitmap);
            } else {
                // A recycled row must not keep the previous ad's name, size, points and icon.
                taskHolder.nameText.setText("");
                taskHolder.sizeText.setText("");
                taskHolder.amountText.setText("");
                taskHolder.iconView.setImageBitmap(null);
            }

            taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // rootView is passed instead of the clicked view. They are the same view,
                        // because the listener is attached to rootView.
                        itemClickListener.onItemClick(taskHolder.rootView, adInfo, position);
                    }
                }
            });
        }
    }

    @Override
    public List getData() {
        return ads;
    }

    /**
     * Finds the shared row layout's views once and keeps the root view for click handling.
     */
    public class WallTaskWpHolder extends BaseHeaderFooterHolder {
        private View rootView;
        private ImageView iconView;
        private TextView nameText;
        private TextView amountText;
        private TextView sizeText;
        private TextView descText;

        public WallTaskWpHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = ViewFindUtil.find(itemView, R.id.iv_task_icon);
            nameText = ViewFindUtil.find(itemView, R.id.tv_wall_task_name);
            sizeText = ViewFindUtil.find(itemView, R.id.tv_wall_task_size);
            amountText = ViewFindUtil.find(itemView, R.id.tv_wall_task_mount);
            descText = ViewFindUtil.find(itemView, R.id.tv_wall_task_name_des);
        }
    }
}
