/*
 * Concrete activity class that reuses MapActivity unchanged, with no members of its own.
 */
package it.zalledor.free2move;

import app.map.MapActivity;

public class AroundMeHome extends MapActivity {}
