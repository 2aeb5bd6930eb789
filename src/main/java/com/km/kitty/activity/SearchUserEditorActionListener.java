/*
 * On the keyboard's search action, it clears the current results, gives the adapter an empty list,
 * resets the empty view and then starts a new search.
 */
package com.km.kitty.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.km.kitty.model.UserInfo;

import java.util.ArrayList;

class SearchUserEditorActionListener implements TextView.OnEditorActionListener {
    final SearchUserActivity activity;

    SearchUserEditorActionListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.users != null) {
                activity.users.clear();
            }
            activity.userAdapter.setUsers(new ArrayList<UserInfo>());
            if (activity.noDataView != null) {
                activity.noDataView.reset();
            }
            activity.searchUsers();
        }
        // It returns false for every action, so the event is never marked as consumed and default
        // editor handling still runs.
        return false;
    }
}
