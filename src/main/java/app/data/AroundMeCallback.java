package app.data;

/**
 * Listener told to redraw one category of the "around me" map after its items were loaded.
 *
 */
public interface AroundMeCallback {
	public void updateStops();
	public void updateParks();
	public void updateCams();
	public void updateVms();
	public void updateTraffic();
	public void updateScheduledEvents();
	public void updateTrainStations();
	public void updateWelbeVia();
	public void updateWeather();
	public void updateEnvironment();
	public void updateWifi();
	public void updateChargingStations();
}
