/*
 * Lists AppSummaryObject entries from an imported task SDK. Each row shows the app's icon, name,
 * size and a coin total: the app's own points plus the points of each of its extra tasks. taskType
 * is set at construction. Type 1 also shows an extra label when the app has extra tasks; type 2
 * leaves that label alone. A click passes the unchanged AppSummaryObject and its position to the
 * listener set through setOnItemClickListener.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

import xcv.sde.ws.os.df.AppExtraTaskObject;
import xcv.sde.ws.os.df.AppSummaryObject;

public class WallTaskMiAdapter extends BaseHeaderFooterAdapter {

    private ArrayList<AppSummaryObject> apps;
    private OnListItemClickListener<AppSummaryObject> itemClickListener;

    /**
     * Has no default, so it takes only the value passed to the constructor. Values other than 1 or
     * 2 leave rows unbound.
     */
    private int taskType;

    public WallTaskMiAdapter(Context context, ArrayList<AppSummaryObject> apps, int type) {
        this.context = context;
        this.apps = apps;
        this.taskType = type;
    }

    public void setOnItemClickListener(OnListItemClickListener<AppSummaryObject> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Used for building the row layout and for loading icons from their URLs.
     */
    private Context context;


    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallTaskMiHolder(getLayout(context, R.layout.item_wall_task_list));
    }

    /**
     * Scratch total for the row being bound. Each bind resets it to the app's base points before
     * adding the extra tasks, so no sum carries over from one row to the next.
     */
    private int points = 0;

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if (holder instanceof WallTaskMiHolder) {
            WallTaskMiHolder taskHolder = (WallTaskMiHolder) holder;
            final AppSummaryObject app = apps.get(position);
            if (taskType == 1) {
                UIUtil.loadImage(context, apps.get(position).getIconUrl(), taskHolder.iconView);
                taskHolder.nameText.setText(app.getAppName());
                // The extra label shows only when the extra task list exists and is non-empty; a
                // null list counts as no extra tasks.
                if (null!=app.getExtraTaskList()&&app.getExtraTaskList().size() > 0) {
                    taskHolder.descText.setVisibility(View.VISIBLE);
                } else {
                    taskHolder.descText.setVisibility(View.GONE);
                }
                taskHolder.sizeText.setText(app.getAppSize());
                // For an app worth 100 with extra tasks worth 20 and 30, the total is 100 + 20 +
                // 30 = 150, shown as "150金币". With a null list only the base 100 is shown.
                points = app.getPoints();
                if(null!=app.getExtraTaskList()) {
                    for (int i = 0; i < app.getExtraTaskList().size(); i++) {
                        AppExtraTaskObject task = app.getExtraTaskList().get(i);
                        points += task.getPoints();
                    }
                }
                taskHolder.amountText.setText(points + "金币");

                // The listener receives the SDK object itself, so the caller can act on the app
                // directly.
                taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, app, position);
                        }
                    }
                });
            } else if (taskType == 2) {
                // Type 2 shows the same icon, name, size and point total as type 1, but without
                // the extra label.
                UIUtil.loadImage(context, apps.get(position).getIconUrl(), taskHolder.iconView);
                taskHolder.nameText.setText(app.getAppName());
                taskHolder.sizeText.setText(app.getAppSize());
                points = app.getPoints();
                if(null!=app.getExtraTaskList()) {
                    for (int i = 0; i < app.getExtraTaskList().size(); i++) {
                        AppExtraTaskObject task = app.getExtraTaskList().get(i);
                        points += task.getPoints();
                    }
                }
                taskHolder.amountText.setText(points + "金币");

                taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, app, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public List getData() {
        return apps;
    }

    /**
     * Finds the row's views once and keeps the root view for click handling.
     */
    public class WallTaskMiHolder extends BaseHeaderFooterHolder {
        private View rootView;
        private ImageView iconView;
        private TextView nameText;
        private TextView amountText;
        private TextView sizeText;
        private TextView descText;

        public WallTaskMiHolder(View itemView) {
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
