/*
 * Concrete activity class that reuses BookmarksActivity unchanged, with no members of its own.
 */
package it.zalledor.free2move;

import app.map.BookmarksActivity;

public class BookmarksHome extends BookmarksActivity {}
