package com.valvivik.sytw;

import android.app.Application;
import android.support.multidex.MultiDex;

import com.igaworks.IgawCommon;
import com.pridalio.android.gamebase.Gamebase;

public class GameApplication extends Application{


	@Override
	public void onCreate() {
		super.onCreate();

		// Gamebase is activated with the application context before multidex install and session
		// tracking run.
		Gamebase.activeApp(getApplicationContext());
		MultiDex.install(this);
		IgawCommon.autoSessionTracking(this);
	}
}
