/*
 * Binds a list of saved login histories to rows that show each account name, with an optional
 * delete area per row. Each row's delete listener holds the history and position it was bound
 * with; a click removes that entry from the caller's list, refreshes the list, and deletes the
 * stored record through LoginHistoryService. The list passed in is the adapter's own backing list,
 * so removals also show up in the caller's list.
 */
package com.calrovel.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.daldara.game.common.util.UtilResources;

import java.util.List;

/**
 * 选择登录历史适配器。
 */
public class SelectHistoriesListAdapter extends BaseAdapter {

    /**
     * Used both to inflate row layouts and to build the LoginHistoryService that deletes records.
     */
    private Context context;

    private List<LoginHistory> contentList;

    /**
     * Fixed for the adapter's lifetime, so a row's delete area is either shown in every row or
     * hidden in every row.
     */
    private boolean isRemove;

    public SelectHistoriesListAdapter(Context context, List<LoginHistory> contentList, boolean isRemove) {
        super();
        this.context = context;
        this.contentList = contentList;
        this.isRemove = isRemove;
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so an adapter built without data shows an empty list
        // instead of failing.
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LoginHistory history = this.contentList.get(position);
        ViewHolder viewHolder;

        // Rows are inflated only when the list has none to recycle; the holder kept in the tag
        // saves repeated findViewById lookups.
        if (convertView == null) {

            convertView = View.inflate(this.context, UtilResources.getLayoutId("qy_select_account_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(UtilResources.getId("ll_name"));
            viewHolder.layDelete = (LinearLayout) convertView.findViewById(UtilResources.getId("ll_delete"));

            // Visibility is set only on inflation, which is enough because isRemove never changes
            // after construction.
            if (isRemove)
                viewHolder.layDelete.setVisibility(View.VISIBLE);
            else
                viewHolder.layDelete.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtName.setText(history.getAccount());
        // A fresh listener is attached on every bind because a recycled row may now show a
        // different history at a different position.
        viewHolder.layDelete.setOnClickListener(new DeleteClick(history, position));
        return convertView;
    }

    /**
     * Caches a row's name text and delete area so recycled rows can be rebound without searching
     * the view tree.
     */
    static class ViewHolder {
        TextView txtName;
        LinearLayout layDelete;

    }

    // 删除按钮点击事件
    private class DeleteClick implements View.OnClickListener {

        /**
         * The position captured at bind time; it stays correct because notifyDataSetChanged after
         * each removal rebinds every visible row.
         */
        private int position;
        private LoginHistory loginHistory;

        public DeleteClick(LoginHistory loginHistory, int position) {
            super();
            this.position = position;
            this.loginHistory = loginHistory;
        }

        // 实现删除操作；刷新界面什么的。
        @Override
        public void onClick(View v) {

            // Removing by position shifts later entries up by one, e.g. removing index 1 of three
            // moves the old index 2 to index 1.
            contentList.remove(position); // 移除指定位置的选项。
            notifyDataSetChanged(); // 通知界面刷新。

            (new LoginHistoryService(context)).delete(loginHistory.getHistoryId());
        }
    }
}
