/*
 * Gives each test its own in-process ApiServer and resets app-wide static state afterwards, so one
 * test cannot leak into the next. Tests log in with logIn or logInNew, which set the same
 * DosnapApp fields and user_info preferences the app reads. They then drive screens and wait with
 * idle, advance, idleUntil, idleUntilCalled or settle. idleUntil and settle poll on the real clock
 * because server answers arrive on other threads; advance moves only the looper's own clock.
 */
package com.lornerex.dosnap;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lornerex.dosnap.server.ApiServer;
import com.lornerex.dosnap.server.Store;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test support: starts the stand-in API server (stubs/server) in process on a free port of
 * 127.0.0.1, points DosnapApp.apiHost at it (apiDir stays "api/") and stops it after the test.
 * <pre>
 * &#64;Rule public ServerRule server = new ServerRule();
 * ...
 * Store.User lin = server.logInNew("lin");                 // account + live session in DosnapApp
 * button.performClick();
 * ServerRule.idleUntil("login answered", () -&gt; activity.isFinishing());
 * </pre>
 */
public class ServerRule extends ExternalResource {
	/** How long idleUntil waits before it fails. */
	public static final long WAIT_MS = 10000;

	/**
	 * This field is null until before runs, so the instance methods only work inside a test that
	 * the rule wraps.
	 */
	private ApiServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system pick a free port, so several test JVMs can run side by side.
		server = new ApiServer().start(0);
		DosnapApp.apiHost = server.baseUrl();
		// An apiDir that is already set is kept as it is.
		if (DosnapApp.apiDir == null || DosnapApp.apiDir.isEmpty()) {
			DosnapApp.apiDir = "api/";
		}
	}

	@Override
	protected void after() {
		server.stop();
		// screens a test left open stay subscribed to the app-wide EventBus, and ButterKnife's
		// click debounce is a static switch: neither may reach into the next test; nor may a
		// first registration's flag, which a new process of the app starts without
		DosnapApp.isFirstRegist = false;
		// Clearing EventBus's static default instance makes the next getDefault() build a new bus
		// with no subscribers. Setting ButterKnife's enabled flag back to true undoes a debounce
		// whose re-enabling post never ran before the test ended.
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test here rather than letting the state leak
			// silently.
			throw new AssertionError(e);
		}
	}

	public ApiServer server() {
		return server;
	}

	public Store store() {
		return server.store;
	}

	/** A new account in the server (password "123456" unless given). */
	public Store.User addUser(String username) {
		return addUser(username, "123456");
	}

	public Store.User addUser(String username, String password) {
		return server.store.addUser(username, password);
	}

	/**
	 * Logs the user in as LoginActivity does: a new session in the server, and DosnapApp's
	 * identifier, token, timeout, userid, username, usertext and gender set and saved in "user_info".
	 */
	public Store.User logIn(Store.User u) {
		// Opens a real session in the Store, so the identifier and token match what the server
		// checks on later requests.
		Store.Session s = server.store.login(u);
		DosnapApp.identifier = s.identifier;
		DosnapApp.token = s.token;
		DosnapApp.timeout = s.timeout;
		DosnapApp.userid = u.userid;
		DosnapApp.username = u.username;
		DosnapApp.usertext = u.usertext;
		DosnapApp.gender = u.gender;
		// commit writes synchronously, so a screen built right after this call reads the new
		// values.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putInt("userid", u.userid).putInt("gender", u.gender).putInt("timeout", s.timeout)
				.putString("username", u.username).putString("usertext", u.usertext)
				.putString("token", s.token).putString("identifier", s.identifier).commit();
		return u;
	}

	/** addUser then logIn. */
	public Store.User logInNew(String username) {
		return logIn(addUser(username));
	}

	/** Runs what is due on the (paused) main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by ms, running delayed posts, layout and animations. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Idles the main looper until the condition holds (checked on the main thread between idles),
	 * giving background HTTP calls time to answer; fails after WAIT_MS with the given description.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) {
		// The deadline uses the real clock, because the looper's clock does not move while HTTP
		// answers come in on server threads.
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			idle();
			// The condition is checked right after idling, so any answer that has already arrived
			// has been handled on the looper.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Idles until the server has answered `count` requests to the path in all and their answers
	 * have been handled on the main looper (as far as a short quiet spell shows).
	 */
	public void idleUntilCalled(String path, int count) {
		// The count is cumulative over the whole test. If one call was already made, waiting for 1
		// returns at once; pass 2 to wait for a new call.
		idleUntil(count + " call(s) to " + path, () -> server.calls(path) >= count);
		settle();
	}

	/** Idles until no request is in flight and the main looper has stayed idle for 200 ms. */
	public void settle() {
		long end = System.currentTimeMillis() + WAIT_MS;
		long quietSince = System.currentTimeMillis();
		// When WAIT_MS runs out this loop returns without failing, unlike idleUntil.
		while (System.currentTimeMillis() < end) {
			// busy is read before idling, so a request in flight or a queued looper task restarts
			// the 200 ms quiet spell. For example, if a task is seen pending at 150 ms, settle
			// returns no sooner than 350 ms.
			boolean busy = server.inFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
			idle();
			long now = System.currentTimeMillis();
			if (busy) {
				quietSince = now;
			} else if (now - quietSince >= 200) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
