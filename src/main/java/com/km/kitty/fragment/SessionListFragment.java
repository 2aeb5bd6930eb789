/*
 * Lists chat sessions in a RecyclerView and routes taps and long presses on them. listType picks
 * the source: 0 loads through SessionManager.loadSessions and sorts with SessionComparator, and 1
 * loads all sessions unsorted. The shared SessionManager delivers results through the
 * SessionListener methods. The fragment registers in initAdapter and unregisters in onDestroyView,
 * and most change events trigger another load. Becoming visible requests the unread count, which
 * UnreadCountCallback posts as event 7008 and writes into the adapter.
 */
package com.km.kitty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.kitty.HSingApplication;
import com.km.kitty.R;
import com.km.kitty.activity.BaseWebViewActivity;
import com.km.kitty.activity.PrivateChatActivity;
import com.km.kitty.db.SessionDao;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.listener.ItemActionListener;
import com.km.kitty.listener.SessionEventListener;
import com.km.kitty.model.MessageItem;
import com.km.kitty.model.SessionItem;
import com.km.kitty.ui.session.SessionAdapter;
import com.km.kitty.ui.session.SessionFansActivity;
import com.km.kitty.ui.session.SessionGiftActivity;
import com.km.kitty.ui.session.SessionHiActivity;
import com.km.kitty.ui.session.SessionManager;
import com.km.kitty.ui.session.SessionNoticeActivity;
import com.km.kitty.util.AccountManager2;
import com.km.kitty.util.ActivityUtil;
import com.km.kitty.util.AppConfig;
import com.km.kitty.util.ChatNotifier;
import com.km.kitty.util.SessionComparator;
import com.km.kitty.util.HttpClient;
import com.km.kitty.views.ConfirmDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

public class SessionListFragment extends Fragment implements
        View.OnClickListener, ItemActionListener, SessionEventListener,
        SessionManager.SessionListener {

    /**
     * Same list object the adapter was built with; loads replace its contents in place and then
     * call adapter.refresh, so the adapter keeps reading this instance.
     */
    private ArrayList<SessionItem> sessions;
    /**
     * Session id from the host activity's intent extra, 0 when absent; onPause stores the unread
     * total under it.
     */
    private int sessionId;
    SessionAdapter adapter;

    SessionManager sessionManager;

    private RecyclerView recyclerView;
    private ConfirmDialog deleteDialog;

    /**
     * Applied only to results loaded for listType 0.
     */
    private SessionComparator comparator = new SessionComparator();

    public SessionListFragment() {
        new SessionListFragment(0);
    }

    /**
     * 0 加载会话列表, 1 加载全部会话
     */
    int listType = 0;

    /**
     * listType set here lives only in this instance; a fragment rebuilt by the system through the
     * no-argument constructor keeps listType at 0. Each load callback checks listType, so results
     * of the other load kind are ignored.
     */
    @SuppressLint("ValidFragment")
    public SessionListFragment(int listType) {
        this.listType = listType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView runs first because initAdapter sets the adapter on recyclerView.
        initRecyclerView();
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        // Removing the listener stops SessionManager from calling back into a fragment whose views
        // are gone.
        sessionManager.removeListener(this);
        sessionManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh load is requested on every resume; the results arrive through onSessionsLoaded
        // or onAllSessionsLoaded.
        if (listType == 0) {
            sessionManager.loadSessions();
        } else {
            sessionManager.loadAllSessions();
        }
        ChatNotifier.markVisible(ChatNotifier.SESSION_LIST_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the total unread count from SessionDao onto the session with sessionId.
        int unreadCount = SessionDao.getInstance(
                getActivity().getApplicationContext()).getUnreadCount();
        SessionDao.getInstance(getActivity().getApplicationContext())
                .updateUnreadCount(sessionId, unreadCount);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The unread request goes out even before the fragment is added, and UnreadCountCallback
        // skips the adapter while it is null. The event report needs isAdded because getString
        // requires an attached context.
        if (isVisibleToUser) {
            requestUnreadCount();
            if (isAdded()) {
                HSingApplication.pendingSessionTag = getString(R.string.report_msg_out);
                AccountManager2.reportEvent(getString(R.string.report_msg_in));
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initAdapter() {
        sessionId = getActivity().getIntent().getIntExtra("extra_session_id",
                0);
        sessions = new ArrayList<>();

        adapter = new SessionAdapter(getActivity(), sessions, this,
                this);
        adapter.setHeaderVisible(true);
        recyclerView.setAdapter(adapter);

        // register for session updates
        sessionManager = SessionManager
                .getInstance(getActivity().getApplicationContext());
        sessionManager.addListener(this);
    }

    private void requestUnreadCount() {
        HttpClient
                .request(AppConfig.apiBaseUrl, "visit", "unreaded",
                        HttpClient.HttpMethod.POST, new RequestParams(),
                        new UnreadCountCallback(this), 0, null);
    }

    private void submitSessionUids() {
        // Collects the uid of each listed session, in list order, and asks SessionManager to mark
        // them read; called after each accepted load.
        ArrayList<Integer> uids = new ArrayList<Integer>();
        for (SessionItem session : sessions) {
            uids.add(session.mUid);
        }
        sessionManager.markSessionsRead(uids);
    }

    @Override
    public void onSessionsLoaded(ArrayList<SessionItem> sessions) {
        // Null results and loads while listType is 1 are ignored. The delivered list is sorted
        // before it is copied, so the caller's list is reordered too.
        if (sessions != null && listType == 0) {
            Collections.sort(sessions, comparator);
            this.sessions.clear();
            this.sessions.addAll(sessions);
            adapter.refresh();
            submitSessionUids();
        }
    }

    @Override
    public void onMessagesLoaded(ArrayList<MessageItem> messages) {
    }

    @Override
    public void onAllSessionsLoaded(ArrayList<SessionItem> sessions) {
        // Unlike onSessionsLoaded, this keeps the order in which SessionManager delivered the
        // sessions.
        if (sessions != null && listType == 1) {
            this.sessions.clear();
            this.sessions.addAll(sessions);
            adapter.refresh();
            submitSessionUids();
        }
    }

    @Override
    public void onFansMessagesLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onNoticeMessagesLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onGiftMessagesLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onSessionDeleted(SessionItem item) {
        sessionManager.loadSessions();
    }

    @Override
    public void onSessionAdded(SessionItem item) {
        // Each list type reloads with its own load, as in onResume.
        if (listType == 0) {
            sessionManager.loadSessions();
        } else {
            sessionManager.loadAllSessions();
        }
    }

    @Override
    public void onMessageRemoved(MessageItem msg) {
        sessionManager.loadSessions();
    }

    @Override
    public void onMessageUpdated(MessageItem msg) {
        sessionManager.loadSessions();
    }

    @Override
    public void onMessageMoved(MessageItem msg) {
    }

    @Override
    public void onMessageDeleted(MessageItem item) {
        sessionManager.loadSessions();
    }

    @Override
    public void onSessionsMarkedRead() {
        // This callback can arrive after the activity is finishing or the fragment is detached;
        // the refresh is skipped then.
        if (getActivity() == null || getActivity().isFinishing()
                || isDetached()) {
            return;
        }
        if (adapter != null)
            adapter.refresh();
    }

    @Override
    public void onClick(View view) {
        // Any click wired to this fragment reloads the session list.
        sessionManager.loadSessions();
    }

    @Override
    public void onActionClick(int actionId, int pos) {
        // pos indexes sessions, the same list the adapter shows. Types 98, 99, 101 and 102 open
        // their session activities, 103 opens the visit web page, and any other type opens a
        // private chat with session.mUid. Each intent then carries the session id, and event 7008
        // is posted with value -1 after the activity starts.
        SessionItem session = sessions.get(pos);
        Intent intent;
        switch (session.mType) {
            case 98:
                intent = new Intent(getActivity(),
                        SessionFansActivity.class);
                break;
            case 99:
                intent = new Intent(getActivity(), SessionHiActivity.class);
                break;
            case 101:
                intent = new Intent(getActivity(),
                        SessionGiftActivity.class);
                break;
            case 102:
                intent = new Intent(getActivity(),
                        SessionNoticeActivity.class);
                break;
            case 103:
                // 访问界面,进入访问列表,就认为已经查看完访问
                AccountManager2
                        .reportEvent(getString(R.string.report_vister_click));
                // Before the visit page opens, the adapter's unread count is zeroed and event 7008
                // is posted with value 0, the same event that UnreadCountCallback posts with the
                // server count.
                adapter.setUnreadCount(0);
                EventBus.EventMessage eventMessage = new EventBus.EventMessage(
                        7008);
                eventMessage.value = 0;
                EventBus.getInstance().post(eventMessage);

                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                // The page url is visitPageUrl with the signed-in account's uid appended directly.
                intent.putExtra("base_webview_url", AppConfig.visitPageUrl
                        + AccountManager2.getAccount().uid);
                break;
            default:
                intent = new Intent(getActivity(),
                        PrivateChatActivity.class);
                intent.putExtra("extra_opposite_uid", session.mUid);
                break;
        }
        intent.putExtra("extra_session_id", session.mId);
        ActivityUtil.startActivity(getActivity(), intent);
        EventBus.EventMessage eventMessage = new EventBus.EventMessage(
                7008);
        eventMessage.value = -1;
        EventBus.getInstance().post(eventMessage);
    }

    @Override
    public boolean onItemLongClick(int actionId, int pos) {
        // Types 101, 102 and 103 cannot be deleted, and the long press is consumed in every case
        // since true is returned. The dialog is built once, but its positive button is reset on
        // each press so it deletes the session just pressed; pressing row 2 and then row 5 leaves
        // the button bound to row 5's session.
        SessionItem session = sessions.get(pos);
        if (session.mType != 103
                && session.mType != 101
                && session.mType != 102) {
            if (deleteDialog == null) {
                deleteDialog = new ConfirmDialog(getActivity());
                deleteDialog.setGravity(Gravity.CENTER);
                deleteDialog.setTitle(R.string.tip_hsing);
                deleteDialog.setMessage(R.string.confirm_delete_this_msg);
                deleteDialog.setNegativeButton(getString(R.string.no),
                        new CancelDialogListener(this));
            }
            deleteDialog.setPositiveButton(
                    getString(R.string.yes), new DeleteSessionListener(
                    this, session));
            deleteDialog.show();
        }
        return true;
    }
}
