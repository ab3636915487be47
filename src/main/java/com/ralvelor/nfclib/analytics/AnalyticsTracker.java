/*
 * Turns delimited text messages into Firebase Analytics events through one lazily created shared
 * instance. A caller gets the instance from getInstance and passes a message to parseAndTrack.
 * parseAndTrack splits the message into tokens and, when there are enough, hands the first three
 * to logEvent. logEvent gets the Firebase instance for the stored context, puts the second and
 * third tokens into a Bundle under two decoded parameter names, and logs the event under the first
 * token. The delimiter and the parameter names come from decodeString, which reads the static key
 * table prepared in the static initializer. Exceptions raised inside the try blocks are logged
 * through NxpLogUtils with the class name as tag instead of propagating.
 */
package com.ralvelor.nfclib.analytics;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.state.CharDecoder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvelor.nfclib.utils.NxpLogUtils;

import java.util.StringTokenizer;

public class AnalyticsTracker {

	/**
	 * Single shared instance, created on the first getInstance call and returned on every later
	 * one.
	 */
	private static AnalyticsTracker obj;

	/**
	 * Table read by decodeString, together with the multiplier below. Both are assigned only in
	 * initKeys, which the static initializer calls first so they are set before any decoding.
	 */
	private static char keys[];

	private static long key;

	// Control-flow guard counters
	private static int stateCounter = 1;

	private static final String tag;

	private static int stateIndex;

	private FirebaseAnalytics firebaseAnalytics;

	private Context context = null;

	static {
		AnalyticsTracker.initKeys();
		ExpandableListView.getPackedPositionType(0L);
		ViewConfiguration.getScrollFriction();
		ViewConfiguration.getFadingEdgeLength();
		Color.argb(0, 0, 0, 0);
		View.MeasureSpec.getSize(0);
		TypedValue.complexToFraction(0, 0.0F, 0.0F);
		tag = AnalyticsTracker.class.getName();
		final int next = stateCounter + 67;
		stateIndex = next % 128;
		if (next % 2 != 0) {
			int guard = 9 / 0;
		}
	}

	private AnalyticsTracker() {
		SystemClock.uptimeMillis();
		TextUtils.getCapsMode("", 0, 0);
		TypedValue.complexToFloat(0);
		ViewConfiguration.getScrollBarFadeDuration();
		ViewConfiguration.getScrollDefaultDelay();
		ViewConfiguration.getScrollBarFadeDuration();
		TypedValue.complexToFloat(0);
		MotionEvent.axisFromString("");
		Color.green(0);
	}

	// Decodes an obfuscated string from the key table
	private static String decodeString(int offset, char mask, int length) {
		// CharDecoder.index is a shared static loop counter, so the whole decode holds
		// CharDecoder.lock to stop concurrent calls from overwriting each other's position.
		synchronized (CharDecoder.lock) {
			char[] e = new char[length];
			CharDecoder.index = 0;
			while (CharDecoder.index < length) {
				// Output char i is the table entry at offset plus i, XORed with i times key and
				// with mask. The long result is narrowed to its low 16 bits by the char cast.
				e[CharDecoder.index] = (char) (keys[offset + CharDecoder.index]
						^ CharDecoder.index * key ^ mask);
				CharDecoder.index++;
			}
			return new String(e);
		}
	}

	/**
	 * Sends one event named param, with k and v stored as strings under two decoded bundle keys.
	 * It logs nothing when param or k is null, while v may be null because Bundle.putString
	 * accepts it.
	 */
	private void logEvent(String param, String k, String v) {
		final int base = stateIndex;
		final int next = base + 79;
		stateCounter = next % 128;
		if (param != null) {
			final int check = base + 1;
			stateCounter = check % 128;
			if (check % 2 == 0) {
				throw null;
			}
			if (k != null) {
				try {
					// The Firebase instance is fetched on each event for the context field, so
					// firebaseAnalytics is assigned before it is used below.
					initFirebase(context);

					Bundle bundle = new Bundle();
					String keyName = decodeString(8 - (android.os.Process.myTid() >> 22),
							(char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
							TextUtils.lastIndexOf("", '0', 0) + 7).intern();
					String valueName = decodeString(14 - (ViewConfiguration.getWindowTouchSlop() >> 8),
							(char) (23576 - TextUtils.indexOf("", "", 0)),
							5 - (ViewConfiguration.getTapTimeout() >> 16)).intern();
					bundle.putString(keyName, k);
					bundle.putString(valueName, v);
					firebaseAnalytics.logEvent(param, bundle);
					return;
				} catch (final Exception e) {
					NxpLogUtils.logInfo(AnalyticsTracker.tag, e.getMessage(), e);
					return;
				}
			}
		}
		final int tail = stateCounter + 97;
		stateIndex = tail % 128;
		if (tail % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Synchronized so that two threads arriving first at the same moment cannot both create an
	 * instance.
	 */
	public static synchronized AnalyticsTracker getInstance() {
		final int next = stateIndex + 125;
		stateCounter = next % 128;
		if (AnalyticsTracker.obj == null) {
			AnalyticsTracker.obj = new AnalyticsTracker();
			final int check = stateIndex + 85;
			stateCounter = check % 128;
		}
		return AnalyticsTracker.obj;
	}

	/**
	 * Stores the FirebaseAnalytics instance for the given context in the shared field that
	 * logEvent reads.
	 */
	private synchronized void initFirebase(final Context context) {
		final int next = stateIndex + 69;
		stateCounter = next % 128;
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		final int check = stateCounter + 63;
		stateIndex = check % 128;
		if (check % 2 == 0) {
			return;
		}
		int guard = 96 / 0;
	}

	/**
	 * Expects at least three tokens: the event name, the parameter key and its value, in that
	 * order. Tokens after the third are ignored, and a null or shorter message returns without
	 * logging.
	 */
	public void parseAndTrack(final String msg) {
		final int next = stateIndex + 97;
		stateCounter = next % 128;
		if (msg == null) {
			return;
		}

		try {
			final StringTokenizer st = new StringTokenizer(msg, decodeString(
					TextUtils.lastIndexOf("", '0', 0, 0) + 20,
					(char) (29450 - View.resolveSizeAndState(0, 0, 0)),
					-16777200 - Color.rgb(0, 0, 0)).intern());

			// With two or fewer tokens the value, and possibly the key, would be missing, so
			// nothing is tracked.
			if (st.countTokens() <= 2) {
				return;
			}

			String param = null;
			String val = null;

			if (st.hasMoreElements()) {
				final int step = stateCounter + 5;
				stateIndex = step % 128;
				if (step % 2 == 0) {
					param = (String) st.nextElement();
				} else {
					st.nextElement();
					throw null;
				}
			}
			// Read in order after the event name, so token position in the message decides which
			// token is the key and which is the value.
			final String key = st.hasMoreElements() ? (String) st.nextElement() : null;
			if (st.hasMoreElements()) {
				val = (String) st.nextElement();
			}
			if (param == null) {
				return;
			}
			final int step = stateIndex + 31;
			stateCounter = step % 128;
			if (key == null) {
				return;
			}
			logEvent(param, key, val);
		} catch (final Exception e) {
			NxpLogUtils.logInfo(AnalyticsTracker.tag, e.getMessage(), e);
		}
	}

	/**
	 * Package-private and called from the static initializer before any decode. Calling it again
	 * resets both the table and the multiplier.
	 */
	static void initKeys() {
		keys = new char[]{};
		key = -9151578766392428375L;
	}
}
