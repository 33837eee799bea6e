package app.map;

/**
 * Concrete screen that adds nothing to BaseMapScreen.
 */
public class MapScreen extends BaseMapScreen {

}
