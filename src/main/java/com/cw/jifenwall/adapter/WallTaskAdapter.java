/*
 * Fills the shared task row layout from rows held as string-keyed maps. taskType is fixed at
 * construction and selects one of two data shapes. Type 1 rows show total_number coins, a size
 * line in one color, and an extra label when task_count is positive. Type 2 rows show number coins
 * and a text line in another color. On click, a WallTaskVO is built from the row's map and handed,
 * with the position, to the listener set through setOnItemClickListener.
 */
package com.cw.jifenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jifenwall.R;
import com.cw.jifenwall.model.WallTaskVO;
import com.zenbetra.hlib.listeners.OnListItemClickListener;
import com.zenbetra.hlib.utils.UIUtil;
import com.zenbetra.hlib.utils.ViewFindUtil;
import com.zenbetra.hlib.views.recycler.adapter.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：数据源适配器
 *
 */

public class WallTaskAdapter extends BaseHeaderFooterAdapter {

    /**
     * Each map must hold a non-null value for every key read for its type, since each value is
     * turned into text with toString.
     */
    private ArrayList<HashMap<String, Object>> taskData;
    private OnListItemClickListener<WallTaskVO> itemClickListener;

    /**
     * Fixed for the adapter's lifetime, so every row in one adapter follows the same branch. A
     * value other than 1 or 2 gives rows with only an icon and a name, and no click handler.
     */
    private int taskType = 1;

    public WallTaskAdapter(Context context, ArrayList<HashMap<String, Object>> taskData, int type) {
        this.context = context;
        this.taskData = taskData;
        this.taskType = type;
    }

    public void setOnItemClickListener(OnListItemClickListener<WallTaskVO> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private Context context;


    @Override
    public BaseHeaderFooterHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(getLayout(context, R.layout.item_wall_task_list));
    }

    @Override
    public void doBindViewHolder(BaseHeaderFooterHolder holder, final int position) {
        if (holder instanceof TaskHolder) {
            final HashMap<String, Object> item = taskData.get(position);
            TaskHolder taskHolder = (TaskHolder) holder;
            // icon and name are read for both types before branching.
            UIUtil.loadImage(context, item.get("icon").toString(), taskHolder.iconView);
            taskHolder.nameText.setText(item.get("name").toString());
            if (taskType == 1) {
                // For example, a total_number value of 500 shows as "500金币".
                taskHolder.amountText.setText(item.get("total_number").toString() + "金币");

                taskHolder.sizeText.setText(item.get("size").toString());
                taskHolder.sizeText.setTextColor(Color.parseColor("#999999"));

                // task_count is parsed from its string form, so it must be a decimal integer. A
                // count above zero shows the extra label; zero or less hides it.
                if (Integer.valueOf(item.get("task_count").toString()) > 0) {
                    taskHolder.descText.setVisibility(View.VISIBLE);
                } else {
                    taskHolder.descText.setVisibility(View.GONE);
                }

                // The WallTaskVO is filled when the click happens, not at bind time, so it
                // reflects the map as it is then. It also needs the keys text, number, tasks and
                // thumbnail, which the row display itself never reads.
                taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            WallTaskVO wallTaskVO = new WallTaskVO();
                            wallTaskVO.setIcon(item.get("icon").toString());
                            wallTaskVO.setText(item.get("text").toString());
                            wallTaskVO.setName(item.get("name").toString());
                            wallTaskVO.setTask_count(item.get("task_count").toString());
                            wallTaskVO.setNumber(item.get("number").toString());
                            wallTaskVO.setSize(item.get("size").toString());
                            wallTaskVO.setTasks(item.get("tasks").toString());
                            wallTaskVO.setThumbnail(item.get("thumbnail").toString());
                            wallTaskVO.setTotal_number(item.get("total_number").toString());
                            itemClickListener.onItemClick(view, wallTaskVO, position);
                        }
                    }
                });
            } else if (taskType == 2) {
                // Type 2 takes its coin amount from number instead of total_number, and puts the
                // text value where type 1 shows the size.
                taskHolder.amountText.setText(item.get("number").toString() + "金币");

                taskHolder.sizeText.setText(item.get("text").toString());
                taskHolder.sizeText.setTextColor(Color.parseColor("#FF7600"));
                // Type 2 clicks carry only name, task_id and task_type, so only those keys, plus
                // icon and name for display, are needed for these rows.
                taskHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            WallTaskVO wallTaskVO = new WallTaskVO();
                            wallTaskVO.setName(item.get("name").toString());
                            wallTaskVO.setTask_id(item.get("task_id").toString());
                            wallTaskVO.setTask_type(item.get("task_type").toString());
                            itemClickListener.onItemClick(view, wallTaskVO, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public List getData() {
        return taskData;
    }

    /**
     * Finds the row's views once, and keeps the root view so each bind can attach a fresh click
     * listener.
     */
    public class TaskHolder extends BaseHeaderFooterHolder {
        private View rootView;
        private ImageView iconView;
        private TextView nameText;
        private TextView amountText;
        private TextView sizeText;
        private TextView descText;

        public TaskHolder(View itemView) {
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
