package com.renvanor.mpos.controls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.mpos.utils.Utils;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private final String lineSeparator = "\n";

	/**
	 * This keeps whatever default handler was installed when the object was built.
	 */
	public DefaultExceptionHandler() {
		// we should store the current exception handler -- to invoke it for all not handled exceptions ...
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Logging comes first because the process exits a few lines below.
		Utils.logError("Exception", throwable);
		// schedule a restart through the splash screen one second from now, then exit
		Intent intent = new Intent(WaiterPadApplication.getContext(),
				SplashActivity.class);

		// Uses request code 0; Android 12 and later require the mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				WaiterPadApplication.getContext(), 0, new Intent(intent),
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) WaiterPadApplication.getContext()
				.getSystemService(Context.ALARM_SERVICE);
		// A wall-clock alarm at now + 1000 ms relaunches SplashActivity after this process is
		// gone.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				pendingIntent);
		// Exit status 2 ends the process here.
		System.exit(2);

		defaultHandler.uncaughtException(thread, throwable);
	}
}
