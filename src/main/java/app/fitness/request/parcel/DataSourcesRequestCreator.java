/*
 * Writes and reads DataSourcesRequest as tagged fields: a DataType list at id 1, the value of
 * dst.b() at id 1000 (read back as version), an inline int list at id 2 and a boolean at id 3.
 * createFromParcel fills a local per id and hands them all to the constructor.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataSourcesRequest;

import java.util.ArrayList;
import java.util.List;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class DataSourcesRequestCreator implements Parcelable.Creator<DataSourcesRequest>
{
    public static void write(DataSourcesRequest dst, Parcel parcel) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, dst.a(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.b());

        // A null list is left out of the parcel entirely, so the reader keeps sourceTypes null; an
        // empty list is still written, with a count of 0.
        List sourceTypes = dst.d();
        if (sourceTypes != null) {
            // the integer list is written inline: a count followed by the values
            int listHead = MapHelper.writeHeaderPlaceholder(parcel, 2);
            int size = sourceTypes.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++)
                parcel.writeInt(((Integer)sourceTypes.get(i)).intValue());
            MapHelper.finishHeader(parcel, listHead);
        }
        MapHelper.writeBoolean(parcel, 3, dst.c());
        MapHelper.finishHeader(parcel, head);
    }

    @Override
    public DataSourcesRequest createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        ArrayList<DataType> dataTypes = null;
        ArrayList<Integer> sourceTypes = null;
        int version = 0;
        boolean isInclusive = false;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    dataTypes = ParcelReader.readParcelableList(src, header, DataType.CREATOR);
                    break;
                case 2:
                    // size2 is the payload length in bytes taken from the header, and pos2 marks
                    // where the payload starts so the reader can jump past it afterwards.
                    int size2 = ParcelReader.readSize(src, header);
                    int pos2 = src.dataPosition();

                    // A zero-length payload holds no count and yields null. An empty list from
                    // write has a four-byte payload holding count 0, so it comes back as an empty
                    // ArrayList.
                    if (size2 == 0) {
                        sourceTypes = null;
                    } else {
                        sourceTypes = new ArrayList<>();
                        int size3 = src.readInt();
                        for (int i = 0; i < size3; i++)
                            sourceTypes.add(src.readInt());
                    }

                    // Jumping to pos2 + size2 keeps the stream aligned with the next header. For
                    // example, a count plus two values is a 12-byte payload, so the position moves
                    // from pos2 to pos2 + 12.
                    src.setDataPosition(pos2 + size2);
                    break;
                case 3:
                    isInclusive = ParcelReader.readBoolean(src, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        return new DataSourcesRequest(version, dataTypes, sourceTypes, isInclusive);
    }

    @Override
    public DataSourcesRequest[] newArray(int i) {
        return new DataSourcesRequest[i];
    }
}
