/*
 * Declares an empty interface that BookmarkDialog implements.
 */
package app.cam.ui;


public interface BookmarkTarget {
	
}
