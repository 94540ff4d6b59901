/*
 * Backs the saved-account dropdown, showing each account's phone number with the last list entry
 * at the top. Tapping a name sends that account's "uname", "upwd" and "phone" to the callback in a
 * Bundle. Tapping delete removes the account from the file store and from the list passed in,
 * changing that list in place, then redraws. If the deleted account is the one in AccountCache,
 * its cached alias, username, password and token are first set to empty strings and onEmpty is
 * called.
 */
package com.ralrotia.account.view.uisocial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvazo.common.util.SqResUtils;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountTools;
import com.ralrotia.account.UserInfo;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so removals here are seen by whoever passed the list in. May
     * be null, in which case getCount returns 0.
     */
    private List<UserInfo> accountList;

    private IAccountCallBack callBack;

    public AccountListAdapter(Context context,
                              List<UserInfo> accountList, IAccountCallBack callBack) {
        this.context = context;
        this.accountList = accountList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        if (accountList != null) {
            return accountList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (accountList != null) {
            // Uses the same index mapping as getView: with 3 accounts, position 0 reads index 2
            // and position 2 reads index 0.
            return accountList.get(accountList.size() - position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are shown in reverse order, newest account first
        final int realposition = accountList.size() - position - 1;
        // The holder is stored as the row's tag, so findViewById runs only when a row is first
        // inflated, not when a recycled row is rebound.
        ViewHolder holder;
        if (convertView == null) {
            // The layout and view ids are looked up by name at runtime through SqResUtils rather
            // than through generated R constants.
            convertView = LayoutInflater.from(context).inflate(SqResUtils.getIdByName("sy37_account_item", "layout", context), null);
            holder = new ViewHolder();
            holder.fg_name = (TextView) convertView.findViewById(SqResUtils.getIdByName("fg_name", "id", context));
            holder.fg_delete = convertView.findViewById(SqResUtils.getIdByName("fg_delete", "id", context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fg_name.setFocusable(false);
        holder.fg_name.setText(accountList.get(realposition).getPhone());
        // Listeners are set again on every bind because each one captures realposition; a recycled
        // row would otherwise act on the row it showed before.
        holder.fg_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uname", accountList.get(realposition).getUname());
                    bundle.putString("upwd", accountList.get(realposition).getUpwd());
                    bundle.putString("phone", accountList.get(realposition).getPhone());
                    callBack.onChoosed(bundle);
                }
            }
        });
        holder.fg_delete.setFocusable(false);
        holder.fg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares this row's uname with the username in AccountCache. On a match the
                // cache is blanked and onEmpty lets the host clear its input fields.
                if (accountList.get(realposition).getUname().equals(AccountCache.getUsername(context))) {
                    AccountCache.setAccountAlias(context, "");
                    AccountCache.setUsername(context, "");
                    AccountCache.setPassword(context, "");
                    AccountCache.setToken(context, "");
                    if (callBack != null) {
                        callBack.onEmpty();
                    }
                }
                // The stored copy is deleted before the in-memory entry is removed.
                // notifyDataSetChanged then rebinds every row, so each closure gets a fresh index.
                AccountTools.delAccountFromFile(context, accountList.get(realposition).getUname());
                accountList.remove(realposition);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView fg_name;
        private View fg_delete;
    }

    /**
     * Swaps the list reference only. The rows shown change once the caller calls
     * notifyDataSetChanged.
     */
    public void setList(List<UserInfo> accountList) {
        this.accountList = accountList;
    }

    /**
     * onChoosed gets a Bundle with the keys "uname", "upwd" and "phone". onEmpty fires only when
     * the deleted account matched the cached username.
     */
    public interface IAccountCallBack {
        void onChoosed(Bundle bundle);

        void onEmpty();
    }
}
