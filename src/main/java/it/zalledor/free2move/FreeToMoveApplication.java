/*
 * Creates the AppState singleton with the application context as soon as the process starts,
 * before any activity is created.
 */
package it.zalledor.free2move;

import android.app.Application;

import app.map.AppState;

public class FreeToMoveApplication extends Application {
	
	public void initDependencies(){
		// Initialize the application state singleton
        AppState.getInstance(getApplicationContext());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initDependencies();
	}
	
}
