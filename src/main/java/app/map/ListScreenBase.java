/*
 * Adds nothing to BaseListScreen; all behaviour is inherited.
 */
package app.map;

public class ListScreenBase extends BaseListScreen {

}
