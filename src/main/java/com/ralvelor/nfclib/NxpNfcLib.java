package com.ralvelor.nfclib;

import android.app.Activity;

public final class NxpNfcLib {

	private static NxpNfcLib instance = null;
	private Activity activity = null;
	static boolean enabled = false;
	static boolean initialized = false;
	static String[] names = null;
	static String label = null;
	static String tag = null;
	
	private static CustomModules customModules;

	/**
	 * The default constructor
	 */
	private NxpNfcLib() {
		super();
	}

	/**
	 * Returns the shared instance, loading the custom modules on first use.
	 * 
	 * @return The shared instance
	 */
	public static NxpNfcLib getInstance() {

		if (instance == null) {

			LibraryManager libManager = new LibraryManager();
			customModules = libManager.getModules();

			instance = new NxpNfcLib();
		}

		return instance;
	}

	/**
	 * @return True unless the initialized flag is set, false otherwise
	 */
	public final boolean getNxpNfcLibAdapter() {

		return !initialized;
	}

	/**
	 * @return True once the library has been initialised
	 */
	public final boolean isReady() {

		return initialized;
	}
}
