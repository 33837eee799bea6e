package it.zalledor.free2move;

import app.core.main.MapActivity;

/**
 * Entry activity with all behavior inherited from MapActivity.
 */
public class AroundMeHome extends MapActivity {}
