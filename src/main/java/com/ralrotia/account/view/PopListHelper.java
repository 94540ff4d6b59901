/*
 * Builds a PopupWindow holding a ListView over a private reversed copy of the given accounts,
 * where tapping a row selects it and its delete mark removes it. initAccountList must run before
 * showAccountList; until then, or once the list is empty, showing does nothing, while isShowing
 * and hideAccountList only act on an existing popup. The popup's height follows the remaining
 * account count, capped at three rows, and is recomputed after each delete.
 */
package com.ralrotia.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvazo.common.util.SqResUtils;
import com.ralrotia.account.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the saved accounts under the account field, newest first. A row selects its
 * account; its delete mark removes it.
 */
public class PopListHelper {

    /**
     * Cap on the popup's height in rows; with more accounts the ListView scrolls inside that
     * height.
     */
    private static final int MAX_VISIBLE_ROWS = 3;

    private PopupWindow popupWindow;
    /**
     * Own copy of the accounts, cleared on each init, so deleting a row changes only this list and
     * the caller learns of it through onDelete.
     */
    private final List<UserInfo> accounts = new ArrayList<>();
    private BaseAdapter adapter;

    public interface ItemClickListener {

        void onDelete(UserInfo userInfo);

        void onSelect(UserInfo userInfo);
    }

    /**
     * @param width     width of the list in pixels (the account row's width)
     * @param rowHeight height of one row in dp
     */
    public void initAccountList(final Context context, List<UserInfo> userInfos, int width, int rowHeight,
                                final ItemClickListener listener) {
        accounts.clear();
        if (userInfos != null) {
            // Copies from the end backwards, so the caller's last entry comes first: [a, b, c] is
            // shown as c, b, a.
            for (int i = userInfos.size() - 1; i >= 0; i--) {
                accounts.add(userInfos.get(i));
            }
        }
        // Converts the row height from dp to pixels: 40 dp at density 2.0 gives 80 px; the cast
        // drops any fraction.
        final int rowPx = (int) (rowHeight * context.getResources().getDisplayMetrics().density);
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return accounts.size();
            }

            @Override
            public Object getItem(int position) {
                return accounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when there is none to reuse, and the fixed row height is
                // set just then; the name and both click listeners are set on every bind because a
                // reused row may now show another account.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            SqResUtils.getIdByName("sy37_account_item", "layout", context), parent, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, rowPx));
                }
                final UserInfo userInfo = accounts.get(position);
                TextView name = (TextView) convertView.findViewById(SqResUtils.getIdByName("fg_name", "id", context));
                View delete = convertView.findViewById(SqResUtils.getIdByName("fg_delete", "id", context));
                String alias = userInfo.getAlias();
                // Shows the alias, or the account name when the alias is null or empty.
                name.setText(alias == null || alias.length() == 0 ? userInfo.getUname() : alias);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed before the listener runs, so a selection always
                        // leaves the list hidden.
                        hideAccountList();
                        listener.onSelect(userInfo);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from the local copy, refreshes the rows and shrinks the popup
                        // first; the listener is told last, when the list already reflects the
                        // delete.
                        accounts.remove(userInfo);
                        adapter.notifyDataSetChanged();
                        resize(rowPx);
                        if (accounts.isEmpty()) {
                            hideAccountList();
                        }
                        listener.onDelete(userInfo);
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        // Focusable popup; a width of zero or less falls back to wrapping the content.
        popupWindow = new PopupWindow(listView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background is set alongside outside-touchable so a touch outside the list dismisses
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        resize(rowPx);
    }

    private void resize(int rowPx) {
        // Height is rowPx times the count clamped to 1..3: 0 accounts still gives one row, 2
        // accounts at 80 px give 160 px, 5 accounts give 240 px.
        popupWindow.setHeight(Math.max(1, Math.min(accounts.size(), MAX_VISIBLE_ROWS)) * rowPx);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showAccountList(View anchor) {
        if (popupWindow != null && !accounts.isEmpty()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void hideAccountList() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
