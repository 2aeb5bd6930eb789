/*
 * Runs on TaskExecutor, queued by IMMessageManager.loadHistory. It reads a page of up to 20
 * messages for oppositeId from ChatDatabase, starting at lastTimestamp. It reverses them into
 * display order with separators and posts one EventMessage addressed to target, flagged hasData or
 * empty.
 */
package com.km.kitty.util;

import com.km.kitty.HSingApplication;
import com.km.kitty.db.ChatDatabase;
import com.km.kitty.dispatch.EventBus;
import com.km.kitty.model.IMMessage;

import java.util.ArrayList;

/**
 * Builds the chat item list for one conversation: messages plus time-separator items (view type
 * 6). The result is posted through EventBus.
 */
final class HistoryLoadTask implements Runnable {
    final int target;
    final int oppositeId;
    final long lastTimestamp;
    final boolean withDelay;

    HistoryLoadTask(int target, int oppositeId, long lastTimestamp, boolean withDelay) {
        this.target = target;
        this.oppositeId = oppositeId;
        this.lastTimestamp = lastTimestamp;
        this.withDelay = withDelay;
    }

    @Override
    public void run() {
        EventBus.EventMessage msg = new EventBus.EventMessage(this.target);
        msg.oppositeId = this.oppositeId;
        ArrayList<IMMessage> list = new ArrayList<IMMessage>();
        // queryMessages fills list and returns a timestamp, which goes back in msg.nextTimestamp
        // for the caller's next page request.
        long nextTimestamp = ChatDatabase.getInstance(HSingApplication.getInstance()).queryMessages(0, this.oppositeId, 20, this.lastTimestamp, list);
        ArrayList itemList = new ArrayList();
        if (list != null && list.size() > 0) {
            // The list is walked from its end and each item is inserted at index 0, reversing the
            // query order. At each check the head is always a real message, never a separator.
            for (int i = list.size() - 1; i >= 0; i--) {
                IMMessage item = list.get(i);
                item.setItemViewType();
                IMMessage h;
                if (itemList.size() > 0) {
                    h = (IMMessage) itemList.get(0);
                    long gap = h.timestamp - item.timestamp;

                    // 相隔十分钟以上时插入时间分隔项
                    if (gap >= 600000) {
                        long timestamp = h.timestamp;
                        h = new IMMessage();
                        h.mItemViewType = 6;
                        h.body = TimeFormatter.formatRecentTime(HSingApplication.getInstance(), timestamp);
                        itemList.add(0, h);
                    }
                }

                itemList.add(0, item);
            }

            // In the non-empty case the list always opens with a separator carrying the first
            // message's time.
            IMMessage h = new IMMessage();
            h.mItemViewType = 6;
            h.body = TimeFormatter.formatRecentTime(HSingApplication.getInstance(), ((IMMessage) itemList.get(0)).timestamp);
            itemList.add(0, h);
            msg.hasData = true;
            msg.items = itemList;
            msg.nextTimestamp = nextTimestamp;
        } else {
            // Only the empty flag is set; items and nextTimestamp stay unset.
            msg.empty = true;
        }

        if (this.withDelay) {
            try {
                // The pause holds back the post on this worker thread only, after the list is
                // already built.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        EventBus.getInstance().post(msg);
    }
}
