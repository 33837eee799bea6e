/*
 * Converts RawDataSet to and from a tagged Parcel body holding two int indices, a list of
 * RawDataPoint entries, a boolean, and a version under id 1000. The point list is parsed by
 * RawDataPoint.CREATOR, so every element nests that creator's layout. Reading accepts ids in any
 * order until the end bound and throws if it overshoots.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.RawDataPoint;
import com.google.android.gms.fitness.data.RawDataSet;

import java.util.ArrayList;

public class RawDataSetCreator implements Parcelable.Creator {
    public static void writeToParcel(RawDataSet rawDataSet, Parcel parcel) {
        int header = MapHelper.beginHeader(parcel);
        // c_4 is written under id 1, which the reader stores as dataSourceIndex. d goes under id 2
        // and becomes dataTypeIndex.
        MapHelper.writeIntWithHeader(parcel, 1, rawDataSet.c_4);
        MapHelper.writeIntWithHeader(parcel, 1000, rawDataSet.b);
        MapHelper.writeIntWithHeader(parcel, 2, rawDataSet.d);
        // No flags argument is passed for the nested point list, and this method takes none.
        MapHelper.writeParcelableList(parcel, 3, rawDataSet.e, false);
        MapHelper.writeBoolean(parcel, 4, rawDataSet.f);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int dataTypeIndex = 0;
        int dataSourceIndex = 0;
        int version = 0;
        // This stays null if id 3 is missing, and the set is then built with a null list.
        ArrayList points = null;
        // Holds the id 4 boolean, and stays false when that id is absent.
        boolean rawDataPoints = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    dataSourceIndex = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    dataTypeIndex = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    points = ParcelReader.readTypedList(parcel, header, RawDataPoint.CREATOR);
                    break;
                case 4:
                    rawDataPoints = ParcelReader.readBoolean(parcel, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // The index order here is source then type, which matches ids 1 and 2. A repeated id
        // leaves the last value read.
        return new RawDataSet(version, dataSourceIndex, dataTypeIndex, points, rawDataPoints);
    }

    @Override
    public Object[] newArray(int i) {
        return new RawDataSet[i];
    }
}
