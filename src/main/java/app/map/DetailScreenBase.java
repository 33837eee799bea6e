/*
 * Adds nothing to BaseDetailActivity; all behaviour is inherited.
 */
package app.map;

public class DetailScreenBase extends BaseDetailActivity {

}
