/*
 * Stand-in part of the native IM client (JNI.pack): one connection to the IM relay
 * (com.km.stub.ImRelay, one JSON object per line). It connects and reads on its own thread and
 * writes on another, so no network work runs on the caller's (main) thread.
 */
package JNI.pack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class ImLink implements Runnable {

	/** Both calls come on the link's reader thread. */
	public interface Listener {
		void onLine(ImLink link, JSONObject line);

		/** The link ended (no connection, or dropped by the relay) without close() being called. */
		default void onClosed(ImLink link) {
		}
	}

	private static final AtomicInteger seqs = new AtomicInteger();

	private final String host;
	private final int port;
	private final Listener listener;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile Socket socket;
	private volatile Writer out;
	private volatile boolean closed;
	private int uid;
	private String token;

	public ImLink(String host, int port, Listener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	/** Connects and logs in with the uid and token; the relay answers {"op":"login","ok"}. */
	public void open(int uid, String token) {
		this.uid = uid;
		this.token = token;
		new Thread(this, "im-link").start();
	}

	@Override
	public void run() {
		try {
			socket = new Socket(host, port);
			if (closed) {
				socket.close();
			}
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			send(line("login", "uid", uid, "token", token));
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String s;
			while ((s = in.readLine()) != null) {
				listener.onLine(this, new JSONObject(s));
			}
		} catch (IOException | JSONException e) {
			// no connection, or the link dropped
		}
		if (!closed) {
			close();
			listener.onClosed(this);
		}
	}

	/** A number for the next send or call request, above 0. */
	public static int nextSeq() {
		return seqs.incrementAndGet();
	}

	/** Builds {"op":op, key:value...}; a null value leaves its key out. */
	public static JSONObject line(String op, Object... kv) {
		JSONObject o = new JSONObject();
		try {
			o.put("op", op);
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** Queues one line for the writer thread; dropped once the link is closed. */
	public void send(JSONObject m) {
		final String s = m.toString() + "\n";
		try {
			writer.execute(() -> {
				try {
					out.write(s);
					out.flush();
				} catch (IOException e) {
					// the reader thread sees the broken link
				}
			});
		} catch (RejectedExecutionException e) {
			// closed
		}
	}

	public void close() {
		closed = true;
		writer.shutdown();
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
