package it.zalledor.free2move;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;

import it.zalledor.temporealeataf.R;

/**
 * Activity che mostra la mappa della Google Maps.
 * L'utente deve selezionare un posizione sulla mappa.
 */
public class PickPositionMapActivity
        extends SherlockFragmentActivity
        implements GoogleMapWrapper.OnMapClickListener
{
    /** GoogleMap che mostra la mappa */
    public GoogleMapWrapper map;

    /** Coordinate del punto selezionato dall'utente */
    public LatLng selectedPosition = null;

    /**
     * Imposta il titolo della Action Bar alla città corrente.
     */
    public void setActionBarTitle()
    {
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
    }

    /**
     * Inizializza la mappa.
     * La mappa viene centrata sull'ultima posizione selezionata con zoom 15.
     */
    public final void initMap()
    {
        // Called from both onCreate and onResume. The null check sets up the listener, marker and
        // camera only once, and a map not obtained at create is tried again on resume.
        if (this.map == null)
        {
            // Collego la Google Maps all'Activity
            this.map = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // getMap can return null. In that case the listener, marker and camera setup are all
            // skipped.
            if (this.map != null)
            {
                this.map.setOnMapClickListener(this);

                // Ottiene l'ultimo POI selezionato
                this.selectedPosition = AppState.getInstance(this).selectedPoi.position;

                // The map starts from the last selected POI, so AppState.selectedPoi must be set
                // before this activity opens. The camera is centred there at zoom 15.
                this.map.addMarker(new MarkerOptions().position(this.selectedPosition));

                this.map.moveCamera(MapHelper.newLatLngZoom(selectedPosition,15f));
            }
        }
    }

    /**
     * Gestisce il click sulla mappa.
     * Salva le coordinate del punto selezionato dall'utente e le mostra sulla mappa.
     * @param point Coordinate del punto selezionato
     */
    @Override
    public void onMapClick(LatLng point)
    {
        this.selectedPosition = point;
        // Clearing first keeps a single marker on the map: the last tapped point, which is the one
        // saved.
        this.map.clear();
        this.map.addMarker(new MarkerOptions().position(this.selectedPosition));
    }

    /**
     * Crea l'activity.
     * Carica il layout dal file pick_position_map.xml,
     * inizializza la mappa e la Action Bar.
     * @param savedInstanceState Dati di riferimento dell'istanza precedente
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Comportamento del vecchio Activity
        super.onCreate(savedInstanceState);

        // Collego la UI
        this.setContentView(R.layout.pick_position_map);

        // Inizializza la mappa
        this.initMap();

        // Imposto il titolo della Action Bar
        this.setActionBarTitle();
    }

    /**
     * Crea il pulsante da visualizzare sulla Action Bar.
     * Viene creato il pulsante di salvataggio del punto selezionato dall'utente.
     * @param menu istanza di un oggetto Menu da riempire
     * @return il risultato dell'implementazione della superclasse
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Pulsante per il salvataggio della posizione
        final MenuItem positionSaveButton =
                menu
                        .add(Menu.NONE, 16, 16, R.string.menu_save_position);

        // Applico icona e stile al pulsante
        positionSaveButton.setIcon(R.drawable.ic_menu_save);
        // Id 16 must match the check in onOptionsItemSelected.
        positionSaveButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Gestisce il click su uno dei pulsanti presenti nella Action Bar.
     * Salva le coordinate geografiche del punto selezionato dall'utente.
     * @param item Elemento selezionato
     * @return il risultato dell'implementazione della superclasse
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Verifico se è stato premuto il pulsante di salvataggio della posizione
        if (item.getItemId() == 16 && this.selectedPosition != null)
        {
            // Preparo il risultato da restituire
            final Intent intent = new Intent();

            // Nome della posizione
            intent.putExtra("NAME", getString(R.string.global__custom_position));

            // Coordinate
            intent.putExtra("LATITUDE", selectedPosition.latitude);
            // The caller receives NAME as a string plus LATITUDE and LONGITUDE as double extras.
            intent.putExtra("LONGITUDE", selectedPosition.longitude);

            String.format("Selected coordinate %s", this.selectedPosition.toString());

            // The result is set before finish so that it reaches the caller.
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inizializza il layout.
     */
    @Override
    public void onResume()
    {
        // Comportamento del vecchio Activity
        super.onResume();

        // Inizializza la mappa
        this.initMap();
    }
}
