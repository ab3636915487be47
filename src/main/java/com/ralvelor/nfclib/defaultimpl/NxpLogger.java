/*
 * Writes library log messages to a java.util.logging Logger named after this class, with one
 * Logger field per instance. log chooses its action from the LogLevel. INFO, WARNING and SEVERE
 * are each gated by a static flag that starts true. WARNING writes two records for one call,
 * SEVERE prefixes the message with the what text and a decoded separator, and DEBUG writes
 * nothing. logWithThrowable appends a decoded separator and the throwable's message, then
 * delegates to log. decodeMessage builds its output with a small multiply-and-modulo generator
 * over per-call copies of its key arrays.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.codec.state.CipherState;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default ILogger implementation backed by java.util.logging.
 */
public class NxpLogger implements ILogger {
	private static long key;
	private static int salt;
	private static char mask;

	// Control-flow guard counters
	private static int stateCounter = 1;

	/**
	 * Per-level switches shared by all instances and checked on each log call.
	 */
	private static boolean bgIsInfoEnabled = true;
	private static boolean bgIsWarnEnabled = true;
	private static boolean bgIsSevereEnabled = true;

	private static int stateIndex;

	private Logger logger = Logger.getLogger(NxpLogger.class.getName());

	static {
		NxpLogger.initKeys();
		final int next = stateCounter + 49;
		stateIndex = next % 128;
	}

	// Decodes an obfuscated string
	private static String decodeMessage(final String chars1, final int seed, final char c, final String arr1, final String arr2) {
		final char[] keys2 = chars1 != null ? chars1.toCharArray() : null;
		final char[] keys3 = arr2 != null ? arr2.toCharArray() : null;
		final char[] keys4 = arr1 != null ? arr1.toCharArray() : null;

		// CipherState.index and CipherState.lastValue are shared statics, so the generator loop
		// holds CipherState.lock.
		synchronized (CipherState.lock) {

			// The arrays are cloned so that seeding l[0] and k[2] does not change the caller's
			// copies.
			final char[] l = keys2.clone();
			final char[] k = keys3.clone();

			l[0] ^= c;
			k[2] += (char) seed;

			final int i = keys4.length;
			final char[] j = keys4;

			final char[] ret = new char[i];

			CipherState.index = 0;
			while (CipherState.index < i) {
				final int ii = CipherState.index;
				final int p2 = (ii + 2) % 4;
				final int p3 = (ii + 3) % 4;

				// Each step computes (l[i mod 4] * 32718 + k[(i+2) mod 4]) mod 65535. It then
				// stores the carry (l[p3] * 32718 + k[p2]) / 65535 into k[p3] and replaces l[p3].
				// Order matters: the carry must use l[p3] before it is overwritten, and the new
				// l[p3] is XORed into output char i.
				final char lj = CipherState.lastValue = (char) ((l[ii % 4] * 32718 + k[p2]) % 65535);
				k[p3] = (char) ((l[p3] * 32718 + k[p2]) / 65535);
				l[p3] = lj;

				ret[ii] = (char) (j[ii] ^ l[p3] ^ key ^ salt ^ mask);
				CipherState.index = ii + 1;
			}
			return new String(ret);
		}
	}

	@Override
	public void log(final LogLevel level, final String what, final String message) {
		switch (level) {
			case INFO: {
				if (!bgIsInfoEnabled) {
					break;
				}
				final int next = stateIndex + 105;
				stateCounter = next % 128;
				// what is passed as the record's single parameter rather than appended, so it
				// appears only if a formatter substitutes it into the message pattern.
				logger.log(Level.INFO, message, String.valueOf(what));
				final int check = stateIndex + 123;
				stateCounter = check % 128;
				if (check % 2 == 0) {
					int guard = 20 / 0;
				}
				return;
			}
			case DEBUG: {
				final int next = stateCounter + 13;
				stateIndex = next % 128;
				if (next % 2 == 0) {
					return;
				}
				throw null;
			}
			case WARNING:
				if (bgIsWarnEnabled) {
					final int next = stateCounter + 5;
					stateIndex = next % 128;
					// Produces two records: one with what as the parameter, and one plain warning
					// carrying only the message.
					logger.log(Level.WARNING, message, String.valueOf(what));
					logger.warning(message);
					return;
				}
				break;
			case SEVERE:
				if (bgIsSevereEnabled) {
					// Unlike INFO and WARNING, what is concatenated into the text here and is also
					// passed as the parameter.
					logger.log(Level.SEVERE,
							String.valueOf(what)
									+ decodeMessage("",
											-136003553 - (ViewConfiguration.getJumpTapTimeout() >> 16),
											(char) (KeyEvent.normalizeMetaState(0) + 45978), "", "").intern()
									+ message,
							String.valueOf(what));
				}
				break;
			default:
				break;
		}
	}

	static void initKeys() {
		key = -5022799848259830069L;
		salt = 0;
		mask = '\0';
	}

	@Override
	public void logWithThrowable(final LogLevel level, final String what, final String message,
			final Throwable throwable) {
		// throwable.getMessage() is called with no null check, so a null throwable raises
		// NullPointerException. A null message from the throwable is appended as the text "null".
		log(level, what, message
				+ decodeMessage("", -152780769 - Color.rgb(0, 0, 0),
						(char) ((byte) KeyEvent.getModifierMetaStateMask() + 45979), "", "").intern()
				+ throwable.getMessage());
		final int next = stateCounter + 95;
		stateIndex = next % 128;
		if (next % 2 == 0) {
			return;
		}
		throw null;
	}
}
