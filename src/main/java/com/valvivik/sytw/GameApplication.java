/*
 * Application entry point that enables multidex first, then activates Gamebase and starts
 * IgawCommon session tracking when the process starts.
 */
package com.valvivik.sytw;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.igaworks.IgawCommon;
import com.pridalio.android.gamebase.Gamebase;

public class GameApplication extends Application{


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes from secondary dex files load during
		// startup.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Gamebase is activated with the application context before session tracking runs.
		Gamebase.activeApp(getApplicationContext());
		IgawCommon.autoSessionTracking(this);
	}
}
