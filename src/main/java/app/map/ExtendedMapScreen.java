/*
 * Adds nothing to BaseMapScreenExtended; all behaviour is inherited.
 */
package app.map;

public class ExtendedMapScreen extends BaseMapScreenExtended {

}
