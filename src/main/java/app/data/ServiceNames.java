/*
 * Keys for looking up a city's configured services through getService on the current city.
 * CameraListener, for example, passes welbeViaList to get the service URL. The fields are static
 * but not final, so any code can reassign a key at run time, and every later lookup then uses the
 * new value.
 */
package app.data;

/**
 * Service names for map data retrieval
 *
 */
public class ServiceNames {
	public static String parkList = "ParkList";
	
	public static String stopList = "StopList";

	public static String trafficSearch = "TrafficSearch";
	public static String journeyPlanner = "JourneyPlanner";
	public static String stopPointSearch = "StopPointSearch";
	public static String parkSearch = "ParkSearch";
	
	public static String vmsList = "VmsList";
	public static String camList = "CamList";
	public static String trainStationList = "TrainStationList";
	public static String news = "News";
	
	public static String pagedLines = "PagedLines";
	public static String lineSearch = "LineSearch";
	
	public static String welbeViaList = "WelbeViaList";
	
	public static String scheduledEvents = "ScheduledEvents";
	public static String welroRen = "WelroRen";
	
	public static String weatherList = "WeatherList";
	public static String pollutionList = "PollutionList";
	
	public static String wifiList = "WiFiList";
	public static String vmsSearch = "VmsSearch";
	public static String camSearch = "CamSearch";
	public static String trainStationSearch = "TrainStationSearch";
	public static String welbeViaSearch = "WelbeViaSearch";
}
