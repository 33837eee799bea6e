/*
 * Carries a route request tied to a saved bookmark, stamped with the current time as start and no
 * end time. Parcelling goes through RequestInfo's writeToParcel and CREATOR, so bookmarkKey and
 * displayName are not written.
 */
package it.zalledor.free2move.business.directions;

import java.util.Date;

public class BookmarksRequestInfo extends RequestInfo {

    public String bookmarkKey;
    public String displayName;

    public BookmarksRequestInfo(JourneyLocation origin, JourneyLocation destination, int requestType, String bookmarkKey, String displayName) {
        super(origin, destination, requestType, new Date(), null);
        this.bookmarkKey = bookmarkKey;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBookmarkKey() {
        return bookmarkKey;
    }
}
