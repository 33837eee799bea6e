/*
 * Loads the help layout and sets up the action bar.
 */
package it.zalledor.free2move;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;

import app.map.BaseMapActivity;

import it.zalledor.temporealeataf.R;

/**
 * Static help screen. The options menu stays empty and updateView does nothing.
 */
public class Help extends BaseMapActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void updateView() {
	}
	
	public void initActionBar() {
		// The title is set from a string resource before title display is enabled, whereas About
		// keeps its default title.
		getSupportActionBar().setTitle(getString(R.string.help__title));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
