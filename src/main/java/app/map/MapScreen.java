/*
 * Adds nothing to BaseMapScreen; all behaviour is inherited.
 */
package app.map;

import app.transit.core.BaseMapScreen;

public class MapScreen extends BaseMapScreen {

}
