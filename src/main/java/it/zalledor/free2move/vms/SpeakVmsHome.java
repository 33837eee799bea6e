/*
 * Reads VMS results aloud on top of the VmsHome screens. After a menu choice or a view rebuild, it
 * points the list's pageListener at this activity so results reach onResult, which joins them into
 * speechText and starts a fresh TextToSpeech engine with this activity as its listener.
 */
package it.zalledor.free2move.vms;

import android.speech.tts.TextToSpeech;

import com.actionbarsherlock.view.MenuItem;

import app.data.ResultListener;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * VMS activity that reads the results aloud
 */
public class SpeakVmsHome extends VmsHome implements ResultListener<Vms>{

	/** A list that the menu makes reads aloud too. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = super.onOptionsItemSelected(item);
		// Runs after super because menu item 3 builds a new list that still lacks this listener.
		if (vmsList != null) vmsList.pageListener = this;
		return handled;
	}
	
    @Override
    public void updateView() {
    	super.updateView();
    	
    	if (vmsList!=null) {
    		vmsList.pageListener = this;
    	}
    }


	@Override
	public void onResult(int resultType, ArrayList<Vms> result,	int totalCount) {
		StringBuilder sb = new StringBuilder();
		int maxSpeak = this.getResources().getInteger(R.integer.parameters__speak_max_results);
		// With maxSpeak 3 and ten results, only three are spoken; an empty result gives empty
		// text.
		for (int i=0; i<Math.min(maxSpeak, result.size()); i++) {
			result.get(i).getName();
			sb.append(result.get(i).getName());
			sb.append(' ');
			if (!result.get(i).getType().equals("")) {
				sb.append(result.get(i).getType());
			}
			sb.append(' ');
			sb.append(' ');
		}
		
		speechText = sb.toString().trim();
		if (textToSpeech != null) {
			// Any earlier engine is shut down before a new one replaces it.
			textToSpeech.shutdown();
		}
		textToSpeech = new TextToSpeech(this, this);
		textToSpeech.setSpeechRate(1.3f);
	}

}
