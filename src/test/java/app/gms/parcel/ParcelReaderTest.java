/*
 * Tests ParcelReader's bounds handling on CustomPropertyKey. A header whose declared size is too
 * small must raise ParcelOverreadException, and a field number the reader does not know must be
 * skipped without disturbing the known fields around it.
 */
package app.gms.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelReaderTest {

    @Test
    public void objectCutShortOfItsLastFieldThrowsOverread() {
        Parcel parcel = Parcel.obtain();
        new CustomPropertyKey(1, "colour", 0).writeToParcel(parcel, 0);
        // The object header is the marker int and the size int; declare 4 bytes less.
        parcel.setDataPosition(4);
        int size = parcel.readInt();
        parcel.setDataPosition(4);
        // The payload stays intact, so only the declared end moves and the read of the last field
        // crosses it.
        parcel.writeInt(size - 4);
        parcel.setDataPosition(0);
        try {
            CustomPropertyKey.CREATOR.createFromParcel(parcel);
            fail("read past the object's end");
        } catch (ParcelReader.ParcelOverreadException e) {
            // The end in the message counts from the start of the parcel: the 8-byte header plus
            // the shortened size, so a size of 40 would give 44.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Overread allowed size end=" + (8 + size - 4)));
        }
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, 1);
        // Field 77 sits between known fields 1 and 2, so skipping must use its own length to land
        // exactly on field 2.
        MapHelper.writeString(parcel, 77, "from a newer writer", false);
        MapHelper.writeString(parcel, 2, "colour", false);
        MapHelper.writeIntWithHeader(parcel, 3, 1);
        MapHelper.finishHeader(parcel, header);
        parcel.setDataPosition(0);

        CustomPropertyKey key = CustomPropertyKey.CREATOR.createFromParcel(parcel);

        assertEquals(1, key.b);
        assertEquals("colour", key.c_4);
        assertEquals(1, key.d);
        // The reader stops at the end of the parcel, so nothing written was left unread, the
        // unknown field included.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
