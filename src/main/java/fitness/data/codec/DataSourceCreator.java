/*
 * Converts DataSource objects to and from a tagged Parcel body. writeToParcel emits each field
 * under a numeric id between beginHeader and finishHeader, and createFromParcel reads those ids
 * back in any order until the recorded end. Nested DataType, Device and a_2 values are decoded by
 * their own CREATOR objects, so their bytes follow those creators' layouts. newArray supplies
 * typed arrays for the Parcelable.Creator contract.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;

public class DataSourceCreator implements Parcelable.Creator {
    public static void writeToParcel(DataSource dataSource, Parcel parcel, int flags) {
        // The value returned by beginHeader must be handed to finishHeader after every field is
        // written. The writes between the two calls form the body that the reader later bounds
        // with end.
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, dataSource.dataType, flags, false);
        MapHelper.writeString(parcel, 2, dataSource.name, false);
        MapHelper.writeIntWithHeader(parcel, 3, dataSource.type);
        MapHelper.writeParcelable(parcel, 4, dataSource.device, flags, false);
        MapHelper.writeParcelable(parcel, 5, dataSource.appInfo, flags, false);
        MapHelper.writeString(parcel, 6, dataSource.streamName, false);
        // Id 7 carries the boolean held in the member named equals, and the reader stores it in a
        // local of the same name.
        MapHelper.writeBoolean(parcel, 7, dataSource.equals);
        // Id 1000 comes last in write order, but the reader's switch matches ids rather than
        // positions, so its place here does not matter.
        MapHelper.writeIntWithHeader(parcel, 1000, dataSource.versionCode);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop, and the loop below must finish exactly on it.
        int end = ParcelReader.validateObjectHeader(parcel);
        DataType dataType = null;
        String name = null;
        Device device = null;
        com.google.android.gms.fitness.data.a_2 appInfo = null;
        String streamName = null;
        int version = 0;
        int type = 0;
        boolean equals = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field, but the whole header word is still passed to
            // each read call.
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    dataType = ParcelReader.readParcelable(parcel, header, DataType.CREATOR);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    device = ParcelReader.readParcelable(parcel, header, Device.CREATOR);
                    break;
                case 5:
                    appInfo = ParcelReader.readParcelable(parcel, header,
                            com.google.android.gms.fitness.data.a_2.CREATOR);
                    break;
                case 6:
                    streamName = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    equals = ParcelReader.readBoolean(parcel, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Ids this reader does not know are skipped rather than rejected, so a body
                    // with extra ids still decodes.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Finishing past end means a field ran beyond the object's bounds, so this throws rather
        // than return a partly read object.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // Ids absent from the parcel keep their defaults: null for objects and strings, 0 for type
        // and version, and false for equals. A repeated id keeps the last value read.
        return new DataSource(version, dataType, name, type, device, appInfo, streamName, equals);
    }

    @Override
    public Object[] newArray(int i) {
        return new DataSource[i];
    }
}
