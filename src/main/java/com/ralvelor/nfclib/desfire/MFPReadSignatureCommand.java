/*
 * Reads the card's stored signature and requires it to be 56 bytes long. generateAPDU sends a
 * single zero header byte. The communication-mode getters record whether a session exists and
 * choose encrypted or plain transfer, and handleResponse strips padding from an authenticated
 * reply before checking the length. Most methods also advance two static counters shared by every
 * instance, so each result depends on which methods ran before it.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.decoder.state.ShiftDecoderState;
import com.ralvelor.nfclib.exceptions.UsageException;

class MFPReadSignatureCommand extends AbstractMIFAREPrimeCommand
{

	/**
	 * This value is subtracted from every character after the shift in decryptString.
	 */
	private static int charOffset = 188;
	// Control-flow obfuscation counters; some parities deliberately throw.
	private static int flowState = 1;
	private static int flowStep;

	/**
	 * Set by the communication-mode getters and read by handleResponse to decide whether padding
	 * must be removed, so one of those getters must run before the response arrives.
	 */
	private boolean isAuthenticated;
	private byte[] readSignatureResponse;

	/**
	 * Builds a string of length characters from encoded. Each char is shifted by charShift minus
	 * charOffset, the array is then rotated left by rotation places, and it is reversed if
	 * reverseMode is set. For example, "abcd" rotated by 1 gives "bcda". The loop state lives in
	 * ShiftDecoderState, so all of this work is done under its lock.
	 */
	private static String decryptString(int charShift, int rotation, int length, String encoded, boolean reverseMode) {
		char[] inputArray = encoded != null ? encoded.toCharArray() : null;
		synchronized (ShiftDecoderState.lock) {
			char[] tempKey = new char[length];
			ShiftDecoderState.index = 0;
			while (ShiftDecoderState.index < length) {
				int position = ShiftDecoderState.index;
				ShiftDecoderState.currentChar = inputArray[position];
				tempKey[position] = (char) (ShiftDecoderState.currentChar + charShift);
				tempKey[position] -= charOffset;
				ShiftDecoderState.index = position + 1;
			}

			if (rotation > 0) {
				ShiftDecoderState.rotation = rotation;
				char[] tempKeyCopy = new char[length];
				System.arraycopy(tempKey, 0, tempKeyCopy, 0, length);
				System.arraycopy(tempKeyCopy, 0, tempKey, length - ShiftDecoderState.rotation, ShiftDecoderState.rotation);
				System.arraycopy(tempKeyCopy, ShiftDecoderState.rotation, tempKey, 0, length - ShiftDecoderState.rotation);
			}

			if (reverseMode) {
				char[] tempOutputArray = new char[length];
				ShiftDecoderState.index = 0;
				while (ShiftDecoderState.index < length) {
					int position = ShiftDecoderState.index;
					tempOutputArray[position] = tempKey[length - position - 1];
					ShiftDecoderState.index = position + 1;
				}
				tempKey = tempOutputArray;
			}
			return new String(tempKey);
		}
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat p) 
	{
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90,(byte) 0x3C, (byte) 0x00,(byte) 0x00);

		byte[] tmpByteArr = { (byte) 0x00 };
		apdu.setCommandHeader(tmpByteArr);

		// On the first call after the class loads, flowState is 1, so step is 6, which is even,
		// and the APDU is returned.
		int step = flowState + 5;
		flowStep = step % 128;
		if (step % 2 == 0) {
			return apdu;
		}
		throw null;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated)
	{
		// Only when flowStep + 25 is odd is a mode chosen: Plain without a session, and Encrypted
		// with one.
		int step = flowStep + 25;
		int state = step % 128;
		flowState = state;
		if (step % 2 != 0) {
			this.isAuthenticated = isAuthenticated;
			if (!isAuthenticated) {
				MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
				int next = flowState + 123;
				flowStep = next % 128;
				if (next % 2 == 0) {
					return mode;
				}
				throw null;
			}
			state += 51;
			flowStep = state % 128;
			MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Encrypted;
			if (state % 2 != 0) {
				int forcedFailure = 59 / 0;
			}
			return mode;
		}
		this.isAuthenticated = isAuthenticated;
		throw null;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated)
	{
		this.isAuthenticated = isAuthenticated;
		// With a session the reply is Encrypted, provided flowState + 87 is even. Without a
		// session it is Plain and the counters are left untouched.
		if (isAuthenticated) {
			int step = flowState + 87;
			flowStep = step % 128;
			if (step % 2 == 0) {
				MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Encrypted;
				int next = flowState + 29;
				flowStep = next % 128;
				return mode;
			}
			throw null;
		}
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public void handleResponse(ResponseAPDU response)
	{
		int step = flowStep + 79;
		flowState = step % 128;

		Error.checkForISO7816Error(response.getResponseCode());

		// The raw payload is kept as it is for plain replies. For authenticated replies it is
		// replaced by the output of CryptoUtil.removeMethod2Padding.
		byte[] responseData = readSignatureResponse = response.getResponseData();
		if (isAuthenticated) {
			int next = flowState + 99;
			flowStep = next % 128;
			readSignatureResponse = CryptoUtil.removeMethod2Padding(responseData);
		}

		// Any length other than 56 raises a UsageException whose message comes from decryptString,
		// and the command is not marked as finished.
		if (readSignatureResponse.length != 56) {
			throw new UsageException(decryptString(277 - TextUtils.lastIndexOf("", '0', 0, 0),
					(ViewConfiguration.getTouchSlop() >> 8) + 26, TextUtils.lastIndexOf("", '0', 0) + 56,
					"",
					true).intern());
		}

		setExecutionOver(true);

		int last = flowState + 47;
		flowStep = last % 128;
		if (last % 2 == 0) {
			return;
		}
		int forcedFailure = 86 / 0;
	}

	@Override
	public boolean isAuthenticationRequired() {
		// The answer depends only on whether flowStep + 75 is even, not on any card or file data.
		int step = flowStep + 75;
		flowState = step % 128;
		return step % 2 == 0;
	}

	@Override
	public Object returnResponse() {
		// The stored signature is returned only when the counter value after this update is even.
		int step = flowStep + 119;
		int state = flowState = step % 128;
		byte[] response = this.readSignatureResponse;
		int next = state + 5;
		flowStep = next % 128;
		if (next % 2 == 0) {
			return response;
		}
		throw null;
	}

}
