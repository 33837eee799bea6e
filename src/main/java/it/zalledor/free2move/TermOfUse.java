package it.zalledor.free2move;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.map.AppState;

import it.zalledor.temporealeataf.R;

public class TermOfUse extends Activity {
	public AppState settings;
	public int appVersionCode=0;
	public Button confirmButton;
	public CheckBox acceptCheckBox;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.term_of_use);
		
		try {
			settings = AppState.getInstance(this);
	    	
			// Read here so the confirm button can store it, and the next launch can compare it
			// with the stored value.
			appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    	
	    	// Controllo se ho già accettato i termini
	    	if(settings.termsAccepted){
	    		// controllo se passo direttamente allo splashscreen oppure se si devo mostrare di nuovo i
	    		// termini d'uso
	    		if(!getResources().getBoolean(R.bool.parameters__show_update_term_of_use) || settings.versionCode >= appVersionCode){
	    			try{
	    				Intent splashIntent = new Intent(this, SplashScreen.class);
	    			    // Finishing before starting the splash screen keeps this activity off the
	    			    // back stack, so pressing back there does not return to the terms.
	    			    finish();
	    			    startActivity(splashIntent);
	    			    return;
	    			}catch(Exception e){
					  e.toString();
					  return;
	    			}
	    		}else{
	    			if(getResources().getBoolean(R.bool.parameters__show_update_term_of_use)){
	    				// Reached only when the terms were accepted for an older version (e.g.
	    				// stored 3, installed 4, flag on): the terms are shown again together with
	    				// the update notice.
	    				findViewById(R.id.term_of_use__update_conditions).setVisibility(View.VISIBLE);
	    			}
	    		}
	    	}
	    	
			// setup the views
			setupViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
    }

	public final void openSplash() {
		try{
			Intent splashIntent = new Intent(this, SplashScreen.class);
		    finish();
		    startActivity(splashIntent);
		}catch(Exception e){
		  e.toString();
		}
	}
	
	/**
	 * Setup the views objects.
	 */
	public final void setupViews() {
		// Html setted text
		final TextView txtView = (TextView)findViewById(R.id.term_of_use__term);
		txtView.setText(Html.fromHtml(getString(R.string.term_of_use__conditions)));
		
		final TextView disclaimerView = (TextView)findViewById(R.id.term_of_use__disclaimer);
		disclaimerView.setText(Html.fromHtml(getString(R.string.disclaimers__conditions)));
		
		final TextView copyrightView = (TextView)findViewById(R.id.term_of_use__copyright);
		copyrightView.setText(Html.fromHtml(getString(R.string.copyright__conditions)));
		
		final TextView disclaimerHeaderView = (TextView)findViewById(R.id.disclaimers__header);
		disclaimerHeaderView.setText(Html.fromHtml(getString(R.string.disclaimers__header)));
		
		final TextView copyrightHeaderView = (TextView)findViewById(R.id.copyright__header);
		copyrightHeaderView.setText(Html.fromHtml(getString(R.string.copyright__header)));
		
		confirmButton = (Button)findViewById(R.id.term_of_use__confirm_btn);
		// Starts disabled; only the checkbox listener below enables it.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				settings.termsAccepted = true;
				// The acceptance flag is committed before the version code, each in its own edit,
				// so both keys are written before the splash screen opens.
				SharedPreferences.Editor editor = settings.prefs.edit();
				editor.putBoolean("term_of_use", settings.termsAccepted);
				editor.commit();
				settings.versionCode = appVersionCode;
				editor = settings.prefs.edit();
				editor.putInt("version_code", settings.versionCode);
				editor.commit();
				openSplash();
			}
		});
		
		acceptCheckBox = (CheckBox)findViewById(R.id.term_of_use__accept);
		acceptCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Follows the checked state on every click, so unchecking disables the button
				// again.
				confirmButton.setEnabled(acceptCheckBox.isChecked());
			}
		});
	}
}
