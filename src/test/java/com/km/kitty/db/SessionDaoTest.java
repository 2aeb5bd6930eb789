package com.km.kitty.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.km.kitty.model.SessionItem;

import org.junit.Test;

public class SessionDaoTest extends StoreTest {

	private SessionItem add(int type, int uid, int speaker, String body, long time) {
		SessionItem s = new SessionItem();
		s.mType = type;
		s.mUid = uid;
		s.mSpeakUid = speaker;
		s.mBody = body;
		s.mTime = time;
		SessionDao.getInstance(context).addSession(s);
		return s;
	}

	/** A system type is one row whatever the uid; a chat is one row per uid, apart from the system rows. */
	@Test
	public void upsertsSystemByTypeAndChatByUid() {
		SessionDao dao = SessionDao.getInstance(context);
		add(98, 5, 0, "fan a", 1);
		add(98, 6, 0, "fan b", 2);
		SessionItem chat = new SessionItem();
		chat.mType = 35;
		chat.mUid = 5;
		chat.mSpeakUid = 5;
		assertTrue(dao.addSession(chat));
		chat.mType = 56;
		chat.mBody = "gift";
		chat.mTime = 3;
		assertFalse(dao.addSession(chat));
		assertEquals(2, dao.getSessions().size());
		SessionItem top = dao.getSessions().get(0);
		assertEquals(56, top.mType);
		assertEquals("gift", top.mBody);
		SessionItem fans = dao.getSystemSessions().get(0);
		assertEquals("fan b", fans.mBody);
		assertEquals(6, fans.mUid);
	}

	/** Messages the other side spoke and notices count unread, one's own don't; the setter resets one session. */
	@Test
	public void countsUnreadAndResetsOneSession() {
		SessionDao dao = SessionDao.getInstance(context);
		add(35, 7, 7, "hi", 1);
		add(35, 7, 1, "hello", 2);
		SessionItem chat = add(35, 7, 7, "how are you", 3);
		add(102, 9, 0, "liked", 4);
		assertEquals(3, dao.getUnreadCount());
		dao.updateUnreadCount(chat.mId, 0);
		assertEquals(1, dao.getUnreadCount());
		assertEquals(102, dao.getLastSession(false).mType);
	}

	/** PrivateChatActivity deletes by the opposite uid, SessionManager by session id: each removes only its row. */
	@Test
	public void deletesByUidOrSessionId() {
		SessionDao dao = SessionDao.getInstance(context);
		SessionItem fans = add(98, 5, 0, "fan", 1);
		add(35, 5, 5, "hi", 2);
		dao.deleteSession(dao.getSessionId(5, false));
		assertEquals(98, dao.getSessions().get(0).mType);
		dao.deleteSession(fans.mId);
		assertTrue(dao.getSessions().isEmpty());
	}
}
