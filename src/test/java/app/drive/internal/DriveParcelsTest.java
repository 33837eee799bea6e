/*
 * Round-trips Drive request, response, event and metadata parcelables through roundTrip from
 * ParcelRoundTripTest, which also fails if any written byte is left unread. Each test builds an
 * object with distinct values, reads it back through its CREATOR and checks fields by their short
 * names. This covers nested parcelables, such as a MetadataBundle inside a request or event and
 * detail objects inside realtime events, as well as null fields, which must come back null.
 */
package app.drive.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.gms.parcel.ParcelRoundTripTest.roundTrip;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.internal.CreateFileIntentSenderRequest;
import com.google.android.gms.drive.internal.OnDownloadProgressResponse;
import com.google.android.gms.drive.internal.OnEventResponse;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;
import com.google.android.gms.drive.metadata.internal.CustomProperty;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.drive.realtime.internal.event.ParcelableEvent;
import com.google.android.gms.drive.realtime.internal.event.ParcelableEventList;
import com.google.android.gms.drive.realtime.internal.event.TextInsertedDetails;
import com.google.android.gms.drive.realtime.internal.event.ValuesAddedDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DriveParcelsTest {

    /**
     * Builds a MetadataBundle whose Bundle holds only a title, so nested metadata can be
     * recognised after the trip by that single key.
     */
    static MetadataBundle titled(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        return new MetadataBundle(1, bundle);
    }

    @Test
    public void requestAndResponse() {
        // The null argument checks that a null field survives the trip; 42 comes back as an
        // object, so it is compared as Integer.valueOf(42).
        CreateFileIntentSenderRequest request = roundTrip(
                new CreateFileIntentSenderRequest(1, titled("notes.txt"), 2, "text/plain", null, 42),
                CreateFileIntentSenderRequest.CREATOR);
        assertEquals(1, request.b);
        // Two levels: the request's c_4 is the MetadataBundle, and that bundle's c_4 is the Bundle
        // holding the title.
        assertEquals("notes.txt", request.c_4.c_4.getString("title"));
        assertEquals(2, request.d);
        assertEquals("text/plain", request.e);
        assertNull(request.f);
        assertEquals(Integer.valueOf(42), request.g);

        OnDownloadProgressResponse response = roundTrip(new OnDownloadProgressResponse(1, 300L, 1200L),
                OnDownloadProgressResponse.CREATOR);
        // The two longs come back in their written order, 300 then 1200, so a swapped pair would
        // fail.
        assertEquals(300L, response.c_4);
        assertEquals(1200L, response.d);
    }

    @Test
    public void completionEventInEventResponse() {
        // The event carries both a nested MetadataBundle and a string list, so both kinds of
        // nested value are read back from inside the response.
        CompletionEvent event = new CompletionEvent(2, null, "res-7", null, null, titled("photo.jpg"),
                new ArrayList<>(Arrays.asList("upload", "sync")), 1, null);
        OnEventResponse back = roundTrip(new OnEventResponse(1, 2, null, event), OnEventResponse.CREATOR);
        // In the response, c_4 and d are the second and third constructor values (2 and null) and
        // e is the event; the event's d, g, h and i are its third, sixth, seventh and eighth
        // constructor values.
        assertEquals(2, back.c_4);
        assertNull(back.d);
        assertEquals("res-7", back.e.d);
        assertEquals("photo.jpg", back.e.g.c_4.getString("title"));
        assertEquals(Arrays.asList("upload", "sync"), back.e.h);
        assertEquals(1, back.e.i);
    }

    @Test
    public void realtimeEventList() {
        // The two events fill different detail slots: the first has TextInsertedDetails in its
        // eighth value, and the second has ValuesAddedDetails in its tenth, so the reader must put
        // each detail object in its own field and leave the other slots null.
        ParcelableEvent inserted = new ParcelableEvent(1, "user-1", "session-1", new ArrayList<>(Arrays.asList("obj-1")),
                true, "text_inserted", "k", new TextInsertedDetails(4, 5, 0), null, null, null, null, null, null, null);
        ParcelableEvent added = new ParcelableEvent(2, "user-2", "session-1", null, false, "values_added", null, null,
                null, new ValuesAddedDetails(3, 0, 9, 2, "v", 1), null, null, null, null, null);
        ParcelableEventList back = roundTrip(new ParcelableEventList(1, new ArrayList<>(Arrays.asList(inserted, added)),
                null, true, new ArrayList<>(Arrays.asList("obj-1"))), ParcelableEventList.CREATOR);
        // Both events come back inside the list, in their written order.
        assertEquals(2, back.c_4.size());
        assertEquals("user-1", back.c_4.get(0).c_4);
        assertEquals(Arrays.asList("obj-1"), back.c_4.get(0).e);
        // Field i holds the TextInsertedDetails; its c_4 is that object's second constructor
        // value, 5.
        assertEquals(5, back.c_4.get(0).i.c_4);
        assertNull(back.c_4.get(0).k);
        // Field k holds the ValuesAddedDetails, which is null on the first event and set on the
        // second; its d and f are the third and fifth values, 9 and "v".
        assertEquals(9, back.c_4.get(1).k.d);
        assertEquals("v", back.c_4.get(1).k.f);
        // e and f of the list are its fourth and fifth constructor values: the boolean true and
        // the second string list.
        assertEquals(true, back.e);
        assertEquals(Arrays.asList("obj-1"), back.f);
    }

    @Test
    public void metadataBundleAndCustomProperties() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "report.pdf");
        bundle.putBoolean("starred", true);
        // The Bundle mixes a string and a boolean, so both value types must come back with their
        // types intact.
        MetadataBundle metadata = roundTrip(new MetadataBundle(1, bundle), MetadataBundle.CREATOR);
        assertEquals("report.pdf", metadata.c_4.getString("title"));
        assertEquals(true, metadata.c_4.getBoolean("starred"));

        CustomProperty property = new CustomProperty(1, new CustomPropertyKey(1, "colour", 1), "red");
        AppVisibleCustomProperties properties = roundTrip(
                new AppVisibleCustomProperties(1, new ArrayList<>(Arrays.asList(property))), AppVisibleCustomProperties.CREATOR);
        // Three levels: properties.c_4 is the list, the element's c_4 is the CustomPropertyKey,
        // and that key's c_4 is the name; the key's d is its third constructor value, 1.
        assertEquals("colour", properties.c_4.get(0).c_4.c_4);
        assertEquals(1, properties.c_4.get(0).c_4.d);
        assertEquals("red", properties.c_4.get(0).d);
    }
}
