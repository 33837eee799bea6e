package it.zalledor.free2move;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.database.PreferredServiceAdapter;

import it.zalledor.temporealeataf.R;

import java.util.Arrays;

/**
 * Activity delle preferenze utente.
 * - Cambia citta
 * - Cambia tipo di Mappa
 * - Reset greatest hits
 * - Servizi per localizzazione
 */
public class Preferences
        extends SherlockPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    public void  onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Aggiunge il pulsante Back e il titolo nella Action Bar
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Riferimento al file di preferences
        addPreferencesFromResource(R.xml.preferences);

        /**
         * CITTA'
         */
        PreferenceCategory cityCategory = null;

        // Categoria di preferences
        cityCategory = new PreferenceCategory(this);
        cityCategory.setTitle(R.string.preferences__general_header);
        getPreferenceScreen().addPreference(cityCategory);

        // Verifico che siano state configurate almeno 2 citta
        if (AppState.getInstance(this).cities != null &&
                AppState.getInstance(this).cities.size() > 1)
        {
            // Selezione della citta
            final ListPreference listCity = new ListPreference(this);
            // This list is shown only with at least two cities. The choice is persisted under this
            // key as the city id in string form.
            listCity.setKey("PREF_KEY__CURRENT_CITY");
            listCity.setTitle(R.string.preferences__set_city);
            listCity.setSummary(String.format(this.getString(R.string.preferences__set_city_desc),
                    AppState.getInstance(this).getCurrentCity().name));

            // Memorizzo e imposto in modo dinamico le citta tra i valori del campo Lista
            String[] temp = new String[AppState.getInstance(this).cities.size()];
            String[] cities_id = new String[AppState.getInstance(this).cities.size()];

            for(int i=0; i<AppState.getInstance(this).cities.size();i++)
            {
               temp[i]=AppState.getInstance(this).cities.get(i).name;
               // temp and cities_id are parallel: the name at i labels the id at i, which the list
               // stores and the listener parses back.
               cities_id[i]=String.valueOf(AppState.getInstance(this).cities.get(i).id);
            }

            listCity.setEntries(temp);
            listCity.setEntryValues(cities_id);

            // Traduzione del titolo
            listCity.setDialogTitle(R.string.preferences__set_city);

            // Listener per il cambiamento della citta
            listCity.setPersistent(true);
            listCity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // newValue is one of the entry values, so it is a decimal city id built by
                    // String.valueOf.
                    int id=Integer.valueOf(newValue.toString()).
                            intValue();
                    // The city is switched before checkVersionAndStart. Returning true lets the
                    // preference store the new value.
                    AppState.getInstance(Preferences.this).setCurrentCity(id);

                    BaseMapActivity.checkVersionAndStart(Preferences.this);


                    return true;
                }
            });


            // Aggiungo le citta al campo lista
            getPreferenceScreen().addPreference(listCity);
        }

        /**
         * TIPO DI VISUALIZZAZIONE DELLA MAPPA
         */
        // Selezione del tipo di visualizzazione della mappa
        final ListPreference listMapType = new ListPreference(this);
        listMapType.setKey("PREF_KEY__MAP_TYPE");
        listMapType.setTitle(R.string.preferences__map_type);

        // Finds the current map type in the values array and takes the label at the same index in
        // the entries array. The two arrays must be parallel, and getMapType() must be one of the
        // values, or indexOf returns -1 and the lookup throws.
        String text = getResources().
                getStringArray(R.array.preferences__map_type_entries)
                [Arrays.asList(getResources().
                        getStringArray(R.array.preferences__map_type_values)).
                        indexOf(String.valueOf(AppState.getInstance(this).getMapType()))];
        listMapType.setSummary(String.format(Preferences.this.getString(R.string.preferences__map_type_desc), text));

        // Valori del campo Lista
        listMapType.setEntries(R.array.preferences__map_type_entries);
        listMapType.setEntryValues(R.array.preferences__map_type_values);

        // Impostazione del tipo di visualizzazione della mappa
        listMapType.setDefaultValue(this.getString(R.string.preferences__map_type_default));

        // Traduzione del titolo
        listMapType.setDialogTitle(R.string.preferences__map_type_choice);

        // The choice is saved under PREF_KEY__MAP_TYPE, which reaches onSharedPreferenceChanged
        // while this screen is resumed.
        listMapType.setPersistent(true);

        // Aggiungo il tipo di visualizzazione della mappa al campo lista
        getPreferenceScreen().addPreference(listMapType);

        /**
         * RESET GREATEST HITS
         */
        // Pulsante per il reset dei Greatest Hits dei servizi
        final Preference greatestHitsResetButton = new Preference(this);
        greatestHitsResetButton.setTitle(R.string.preferences__reset_greatest_hits);
        greatestHitsResetButton.setSummary(R.string.preferences__reset_greatest_hits_desc);
        greatestHitsResetButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Visualizzo dialog di conferma
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(Preferences.this, R.style.AppTheme_Dialog_Alert_F2m);

                builder.setTitle(Preferences.this.getString(R.string.preferences__reset_greatest_hits));
                builder.setMessage(Preferences.this.getString(R.string.preferences__reset_greatest_hits_confirmation_delete));

                builder.setPositiveButton(R.string.global__yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // The helper is closed in finally even when opening or an update fails.
                        // The confirmation toast is shown either way.
                        final PreferredServiceAdapter adapter = new PreferredServiceAdapter(Preferences.this);

                        try
                        {
                            // Apro il database
                            adapter.open();

                            // Azzero i contatori dei servizi
                            adapter.updateCount(0, 0);
                            // Each listed id has its count set to 0. An id not in this list keeps
                            // its count.
                            adapter.updateCount(1, 0);
                            adapter.updateCount(3, 0);
                            adapter.updateCount(4, 0);
                            adapter.updateCount(108, 0);
                            adapter.updateCount(5, 0);
                            adapter.updateCount(6, 0);
                            adapter.updateCount(8, 0);
                            adapter.updateCount(256, 0);
                            adapter.updateCount(139, 0);
                            adapter.updateCount(140, 0);
                            adapter.updateCount(118, 0);

                        }

                        catch (Exception exception)
                        {
                            adapter.getClass().getName();
                        }

                        finally
                        {
                            // Chiudo la connessione al database
                            adapter.dbHelper.close();
                        }

                        // Visualizzo un messaggio con il risultato dell'operazione
                        Toast.makeText(Preferences.this, R.string.preferences__reset_greatest_hits_delete, Toast.LENGTH_SHORT).
                                show();
                    }
                });

                builder.setNegativeButton(R.string.global__no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }

                    });

                // Creo il dialog pop-up
                builder.create().show();

                return true;
            }
        });

        // Aggiungo il pulsante alla categoria di preferences
        getPreferenceScreen().addPreference(greatestHitsResetButton);

        /**
         * SERVIZI DI LOCALIZZAZIONE
         */
        PreferenceCategory locationCategory = null;

        // Categoria di preferences
        locationCategory = new PreferenceCategory(this);
        locationCategory.setTitle(R.string.preferences__location_header);
        getPreferenceScreen().addPreference(locationCategory);

        // Pulsante per i servizi di localizzazione
        final Preference locationSettingButton = new Preference(this);
        locationSettingButton.setTitle(R.string.preferences__location);
        locationSettingButton.setSummary(R.string.preferences__location_desc);
        // The attached intent opens the system location settings on click, so no listener is
        // needed.
        locationSettingButton.setIntent(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        // Aggiungo il pulsante alla categoria di preferences
        getPreferenceScreen().addPreference(locationSettingButton);
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item)
    {
        // Controllo se è stato premuto il pulsante Back nella Action Bar
        if (item.getItemId() == android.R.id.home)
        {
            // Torna allo stack precedente
            this.finish();

            // Only the Up button is consumed. Every other item returns false.
            return true;
        }

        return false;
    }

    /**
     * Paired with the registration in onResume, so summaries update only while this screen is in
     * the foreground.
     */
    @Override
    public void  onPause ()
    {
        // Comportamento del vecchio Activity
        super.onPause();

        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume()
    {
        // Comportamento del vecchio Activity
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the map type key updates a summary. Any other key is ignored.
        String desc = "";
        String txt = "";

        // Quando cambia il valore del tipo di visualizzazione della mappa mostro la sua descrizione,
        // altrimenti non mostro nulla
        if(key.equals("PREF_KEY__MAP_TYPE"))
        {
            // Preference to show description for
            Preference pref = findPreference(key);

            // The same parallel-array lookup as in onCreate. The current type is read from
            // AppState, not from the sharedPreferences argument.
            txt = getResources().getStringArray(R.array.preferences__map_type_entries)[
                    Arrays.asList(getResources().getStringArray(R.array.preferences__map_type_values)).indexOf
                            (String.valueOf(AppState.getInstance(this).getMapType()))];
            desc = String.format(
                    this.getString(R.string.preferences__map_type_desc),
                    txt);

           pref.setSummary(desc);
        }
    }
}
