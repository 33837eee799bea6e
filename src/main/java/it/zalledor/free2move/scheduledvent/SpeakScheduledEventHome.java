/*
 * Reads scheduled events aloud. Whenever the inherited menu or restoreFragments creates a list
 * fragment, this activity becomes its pageListener. onResult then turns the delivered events into
 * one text string, stores it in speechText, and creates a new TextToSpeech engine with this
 * activity as its init listener.
 */
package it.zalledor.free2move.scheduledvent;

import android.speech.tts.TextToSpeech;

import com.actionbarsherlock.view.MenuItem;

import app.data.ResultListener;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SpeakScheduledEventHome extends ScheduledEventHome implements ResultListener<ScheduledEvent>{

    /** A list that the menu makes reads aloud too. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        // Set after super because the menu may have just created a new list fragment.
        if (listFragment != null) listFragment.pageListener = this;
        return handled;
    }
    
    @Override
    
    public void restoreFragments() {
        
        super.restoreFragments();       
        if(listFragment != null)
            listFragment.pageListener = this;
	}
    
    
    @Override
   public void onResult(int page, ArrayList<ScheduledEvent> result, int result2) {
 	   StringBuilder sb = new StringBuilder();
    	   // At most the resource limit of events is read: a limit of 3 with 5 results reads 3,
    	   // and an empty list leaves speechText empty.
    	   for(int i = 0; i < Math.min(getResources().getInteger(R.integer.parameters__speak_max_results), result.size()); i++)
    	   {
    		   result.get(i).getDescription();
    		   sb.append(result.get(i).getDescription());
    		   sb.append(' ');
    		   if(result.get(i).getDistance()!= 0.0)
    		   {
    			   // Above 1000 meters the distance is given in kilometres using the resource
    			   // pattern, so 2500 becomes 2.5 under a one-decimal pattern; exactly 1000 stays
    			   // in meters.
    			   if(result.get(i).getDistance()>1000)
    			   {
    				   DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
    				   formatter.applyPattern(getString(R.string.parameters__decimal_pattern));
    				   sb.append(String.format ("%1$s%2$s", formatter.format((
            									 result.get(i).getDistance()/1000)), getString(R.string.preferences__decimal_system_kilometers)));
    			   }
    			   
    			   else
    			   {
    				   // The cast truncates, so 999.7 is spoken as 999.
    				   sb.append(String.format ("%1$s%2$s", (int)(result.get(i).getDistance()), getString(R.string.preferences__decimal_system_meters)));
    			   }
    		   }
    		   // Two spaces end each event, and trim drops the last ones.
    		   sb.append(' ');
    		   sb.append(' ');
    	   }
    	   speechText =  sb.toString().trim();
           // The previous engine is shut down before it is replaced.
           if (textToSpeech != null) textToSpeech.shutdown();
           textToSpeech = new TextToSpeech(this, this);
           textToSpeech.setSpeechRate(1.3f);
    	   
    }
}
