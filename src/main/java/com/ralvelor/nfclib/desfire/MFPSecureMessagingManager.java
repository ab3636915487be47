/*
 * Holds the single shared record of the card session: the authentication state, the session data
 * and the secure-messaging object that later commands use. Callers reach it through getIns. AES
 * sessions start in initiateAESSecureMessaging and become active in
 * setAESSessionKeysAndCryptoGram. LRP sessions switch on at once in initiateLRPSecureMessaging, or
 * in initializeNonFirstLRPSecureMessaging when session data already exists. The select commands,
 * and a key change on the session's own key, return everything to no authentication with no secure
 * messaging.
 */
package com.ralvelor.nfclib.desfire;

import com.decoder.state.ChainDecoderState;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.ILogger;

final class MFPSecureMessagingManager 
{
	// Control-flow obfuscation counters; some parities deliberately throw.
	private static int flowStep;
	private static int flowState;
	private static char keyChars[];
	private static final String TAG;
	/**
	 * The order in the static block matters, because keyChars is filled before decryptString reads
	 * it to build TAG.
	 */
	private static final MFPSecureMessagingManager instance;
	private ILogger mLogger;
	private MFPSecureSessionData mSecureSessionData;
	/**
	 * Both fields start with the same values that resetAuthStateAndClearSecureSessionData
	 * restores.
	 */
	private MFPCard.AuthState authState = MFPCard.AuthState.NoAuth;
	private IMFPSecureMessagingType secureMessagingType = new NoSecureMessaging();	
	static {
		flowState = 1;
		initKeyChars();
		TAG = decryptString("", new int[]{}, false).intern();
		instance = new MFPSecureMessagingManager();
		int step = flowStep + 93;
		flowState = step % 128;
	}
	
	static void initKeyChars(){
		keyChars = new char[]{};
	}

	static MFPSecureMessagingManager getIns() {
		int step = flowState + 3;
		int parity = flowStep = step % 128;
		MFPSecureMessagingManager manager = instance;
		int next = parity + 107;
		flowState = next % 128;
		return manager;
	}

	/**
	 * Throws any Throwable, checked ones included, without declaring it, by casting through the
	 * type parameter. The RuntimeException return type lets callers write throw
	 * sneakyRethrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyRethrow (Throwable ex) throws T {
		throw (T)ex;
	}

	/**
	 * keyArray supplies a start index, a length, a subtraction value and a rotation. The method
	 * copies that slice of keyChars and, when input is given, sets each char to twice the key
	 * char, plus 1 where the input byte is 1, minus the previous result. For example, key chars 3
	 * and 5 with bytes 1 and 0 give 7, then 3. The array is then rotated left, optionally
	 * reversed, and reduced by keyArray[2].
	 */
	private static String decryptString(String inputArray, int[] keyArray, boolean reverseOutput) {
		try
		{
			byte[] decryptorArray = inputArray != null ? inputArray.getBytes("ISO-8859-1") : null;
			synchronized (ChainDecoderState.lock) {
				int startIndex = keyArray[0];
				int keyLength = keyArray[1];
				int subVal = keyArray[2];
				int start = keyArray[3];
				
				char[] xorKeys = new char[keyLength];
				System.arraycopy(keyChars, startIndex, xorKeys, 0, keyLength);
				if (decryptorArray != null) {
					char[] resultArray = new char[keyLength];
					ChainDecoderState.index = 0;
					
					char prevChar = 0;
					while (ChainDecoderState.index < keyLength) {
						int a = ChainDecoderState.index;
						if(decryptorArray[a] == 1) {
							resultArray[a] = (char) ((xorKeys[a] << 1) + 1 - prevChar);
						} else {
							resultArray[a] = (char) ((xorKeys[a] << 1) - prevChar);
						}
						prevChar = resultArray[a];
						ChainDecoderState.index = a + 1;
					}
					xorKeys = resultArray;
				}
				if (start > 0) {
					int charArrayLength = xorKeys.length;
					char[] tempArray = new char[charArrayLength];
					System.arraycopy(xorKeys, 0, tempArray, 0, charArrayLength);
					System.arraycopy(tempArray, 0, xorKeys, keyLength - start, start);
					System.arraycopy(tempArray, start, xorKeys, 0, keyLength - start);
				}
				if (reverseOutput) {
					char[] outputKeyArray = new char[keyLength];
					ChainDecoderState.index = 0;
					
					while (ChainDecoderState.index < keyLength) {
						int a = ChainDecoderState.index;
						outputKeyArray[a] = xorKeys[keyLength-a-1];
						ChainDecoderState.index = a + 1;
					}
					xorKeys = outputKeyArray;
				}
				if (subVal > 0) {
					ChainDecoderState.index = 0;
					
					while (ChainDecoderState.index < keyLength) {
						int a = ChainDecoderState.index;
						xorKeys[a] -= keyArray[2];
						ChainDecoderState.index = a + 1;
					}
				}
				return new String(xorKeys);
			}
		}
		catch (Throwable throwable)
		{
			throw sneakyRethrow(throwable);
		}
	}

	/**
	 * Both select commands call this before their status word is checked, so the session is
	 * dropped whatever the outcome of the select.
	 */
	final void resetAuthStateAndClearSecureSessionData() {
		authState = MFPCard.AuthState.NoAuth;
		secureMessagingType = new NoSecureMessaging();
		mSecureSessionData = null;
		int step = flowState + 87;
		flowStep = step % 128;
		if (step % 2 == 0) {
			return;
		}
		int forcedFailure = 18 / 0;
	}	

	public final MFPCard.AuthState getAuthState() {	
		int step = flowState + 29;
		flowStep = step % 128;
		MFPCard.AuthState state = authState;
		if (step % 2 != 0) {
			int forcedFailure = 10 / 0;
		}
		return state;
	}

	final IMFPSecureMessagingType getSecureMessagingType() {
		int step = flowStep + 35;
		flowState = step % 128;
		IMFPSecureMessagingType type = secureMessagingType;
		if (step % 2 == 0) {
			int forcedFailure = 87 / 0;
		}
		return type;
	}

	/**
	 * Only stores session data here; authState stays unchanged until
	 * setAESSessionKeysAndCryptoGram completes the AES setup.
	 */
	final void initiateAESSecureMessaging( int keyNo, byte[] desfire_random_a) {
		mSecureSessionData = new MFPSecureSessionData(keyNo, desfire_random_a);
		int step = flowState + 79;
		flowStep = step % 128;
	}	
	 
	final void initiateLRPSecureMessaging(int keyNo, byte[] keyVer, byte[] desfire_random_a, ICryptoGram encryptGram) {
		mSecureSessionData = new MFPSecureSessionData(keyNo, keyVer, desfire_random_a);
		authState = MFPCard.AuthState.LRPAuthMode;
		MFPLRPSecureMessaging mfpLRPSecureMessaging = new MFPLRPSecureMessaging(mSecureSessionData, encryptGram);
		// The object returned by initializeEncryptionDecryptionCounterBy(1) becomes the active
		// messaging type.
		secureMessagingType = mfpLRPSecureMessaging.initializeEncryptionDecryptionCounterBy(1);
		int step = flowStep + 27;
		flowState = step % 128;
	}

	final void initializeNonFirstLRPSecureMessaging(byte[] keyVer, ICryptoGram encryptGram) {
		int step = flowState + 57;
		flowStep = step % 128;
		// Without session data from an earlier initiate call, this method changes nothing.
		if (mSecureSessionData == null) {
			return;
		}
		authState = MFPCard.AuthState.LRPAuthMode;
		mSecureSessionData.setSecureSessionMasterKeyLRP(keyVer);
		secureMessagingType  = new MFPLRPSecureMessaging(mSecureSessionData, encryptGram);
		int next = flowStep + 5;
		flowState = next % 128;
	}

	final void setAESSessionKeysAndCryptoGram( byte[] part1, byte[] wholePart, ICryptoGram encryptGram, ICryptoGram decryptGram) {
		int step = flowStep + 87;
		flowState = step % 128;
		// Does nothing unless an initiate call has already stored session data.
		if (mSecureSessionData == null) {
			return;
		}
		authState = MFPCard.AuthState.AESAuthMode;
		mSecureSessionData.setSecureSessionKeys(decryptGram, part1, wholePart);
		secureMessagingType  = new MFPAESSecureMessaging(mSecureSessionData, encryptGram, decryptGram);
		int next = flowState + 55;
		flowStep = next % 128;
		if (next % 2 == 0) {
			return;
		}
		throw null;
	}

	/**
	 * Returns true only for states other than NoAuth and Unknown.
	 */
	final boolean isAuthenticated() {
		MFPCard.AuthState state = authState;
		if (state != MFPCard.AuthState.NoAuth) {
			int step = flowState + 95;
			flowStep = step % 128;
			if (state != MFPCard.AuthState.Unknown){
				int next = flowStep + 25;
				int parity = flowState = next % 128;
				int last = parity + 37;
				flowStep = last % 128;
				if (last % 2 == 0) {
					return true;
				}
				throw null;
			}
		}
		return false;
	}

	/**
	 * Returns -1 when no session data exists; otherwise returns the key number the session data
	 * was created with.
	 */
	final int getCurrentAuthenticationKeyIndex() {
		int step = flowStep;
		flowState = (step + 5) % 128;
		if (mSecureSessionData != null) {
			flowState = (step + 45) % 128;
			return mSecureSessionData.getKeyNumber();
		}
		return -1;
	}	

	/**
	 * Changing the key that authenticated the current session ends that session, while a change to
	 * any other key leaves it intact.
	 */
	final void onChangeKeySuccessful(int keyNo) {
		int step = flowState + 87;
		flowStep = step % 128;
		if (step % 2 == 0) {
			if (mSecureSessionData != null && mSecureSessionData.getKeyNumber() == keyNo) {
				resetAuthStateAndClearSecureSessionData();
				int next = flowStep + 103;
				flowState = next % 128;
			}
			return;
		}
		throw null;
	}
}
