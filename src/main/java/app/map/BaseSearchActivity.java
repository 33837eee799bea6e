/*
 * Handles results returned to the map screens, which are a picked trip origin or destination and
 * the text-to-speech data check, and speaks speechText once the speech engine is ready. On
 * creation it sends the user to the terms of use screen and ends the process when AppState has no
 * loaded cities.
 */
package app.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.directions.ui.DirectionsSettingsDialog;
import it.zalledor.free2move.TermOfUse;

import java.util.Locale;

public abstract class BaseSearchActivity extends ScreenBase implements TextToSpeech.OnInitListener {

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the low 16 bits are compared because the support FragmentActivity stores a fragment
    // index in the upper bits of request codes started from fragments.
    switch (requestCode & 0xFFFF) {
      // A place was picked for the trip origin: its name and coordinates, which default to 0 when
      // missing, go into the cached trip request. The open DirectionsSettingsDialog, found by its
      // class name tag, then shows the name, and startIsCustom is set only when the stored origin
      // is valid.
      case 49372:
        if (resultCode == Activity.RESULT_OK) {
          String name = data.getStringExtra("NAME");
          double lat = data.getDoubleExtra("LATITUDE", 0d);
          double lng = data.getDoubleExtra("LONGITUDE", 0d);
          MapDataCache.getInstance().tripState.requestInfo.getOrigin().setName(name);
          MapDataCache.getInstance().tripState.requestInfo.getOrigin().setLocation(new LatLng(lat, lng));
          DirectionsSettingsDialog dsd = ((DirectionsSettingsDialog) getSupportFragmentManager().findFragmentByTag(DirectionsSettingsDialog.class.getName()));
          dsd.startPoint.setText(MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName());
          if (MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid()) {
            dsd.startIsCustom = true;
          }
        }
        break;
      // Same steps as the origin case, applied to the destination and endPoint.
      case 49373:
        if (resultCode == Activity.RESULT_OK) {
          String name = data.getStringExtra("NAME");
          double lat = data.getDoubleExtra("LATITUDE", 0d);
          double lng = data.getDoubleExtra("LONGITUDE", 0d);
          MapDataCache.getInstance().tripState.requestInfo.getDestination().setName(name);
          MapDataCache.getInstance().tripState.requestInfo.getDestination().setLocation(new LatLng(lat, lng));
          DirectionsSettingsDialog dsd = ((DirectionsSettingsDialog) getSupportFragmentManager().findFragmentByTag(DirectionsSettingsDialog.class.getName()));
          dsd.endPoint.setText(MapDataCache.getInstance().tripState.requestInfo.getDestination().getName());
          if (MapDataCache.getInstance().tripState.requestInfo.getDestination().isValid()) {
            dsd.endIsCustom = true;
          }
        }
        break;
      // A failed voice data check opens the system installer for text-to-speech data.
      case 9876:
        if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
          Intent installIntent = new Intent();
          installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
          startActivity(installIntent);
        }
        break;
    }
    // The base class always receives the result after the local handling.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Treats the terms as accepted once AppState exists and has a cities list.
   */
  public boolean isTermsAccepted() {
    return AppState.getInstance(this) != null && AppState.getInstance(this).cities != null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isTermsAccepted()) {
      showTermsOfUse();
    }
  }

  // Implements TextToSpeech.OnInitListener.
  @Override
  public void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
      // The device language is used only when the check returns exactly LANG_AVAILABLE; otherwise
      // English is set and the user is told. In both cases speechText is then spoken, replacing
      // anything already queued.
      if (textToSpeech.isLanguageAvailable(new Locale(Locale.getDefault().getLanguage())) == TextToSpeech.LANG_AVAILABLE) {
        textToSpeech.setLanguage(new Locale(Locale.getDefault().getLanguage()));
      } else {
        textToSpeech.setLanguage(Locale.ENGLISH);
        Toast.makeText(this, "Sorry! No language available using default (EN) ...", Toast.LENGTH_LONG).show();
      }
      textToSpeech.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
    } else if (status == TextToSpeech.ERROR) {
      Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
    }
  }

  public void showTermsOfUse() {
    Intent gotoApp = new Intent(this, TermOfUse.class);
    gotoApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(gotoApp);
    // The process ends right after the terms screen is requested, so this activity does not
    // continue past onCreate.
    System.exit(0);
  }
}
