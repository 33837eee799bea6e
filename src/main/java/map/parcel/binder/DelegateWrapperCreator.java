/*
 * Reads and writes p as a two-field tagged block: an int in field 1 and an a_2 parcelable in field
 * 2, which is decoded with that class's CREATOR. writeWrapper and createFromParcel use the same
 * ids. The reader loops until the position reaches the header's end, like the other creators here.
 */
package map.parcel.binder;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.maps.model.internal.p;

public class DelegateWrapperCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel parcel)
	{
            int i = ParcelReader.readHeader(parcel);
            int j = 0;
            // When its field is absent this stays null, and j stays 0; p is then built with those
            // values.
            com.google.android.gms.maps.model.internal.a_2 bitmapteleporter = null;
            do
            {
                if(parcel.dataPosition() >= i)
                {
                    if(parcel.dataPosition() != i)
                        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", i), parcel);
                    else
                        return new p(j, bitmapteleporter);
                }
                int k = parcel.readInt();
                // the low 16 bits of the field header hold the field id
                switch(65535 & k)
                {
                // Putting default first changes nothing, because a Java switch matches labels
                // regardless of their order, so ids 1 and 2 still reach their cases.
                default:
                    ParcelReader.skipUnknownField(parcel, k);
                    break;

                case 1: 
                    j = ParcelReader.readInteger(parcel, k);
                    break;

                case 2: 
                    bitmapteleporter = ParcelReader.readParcelable(parcel, k, com.google.android.gms.maps.model.internal.a_2.CREATOR);
                    break;
                }
            } while(true);
	}

	@Override
	public Object[] newArray(int i)
	{
		return new p[i];
	}
	
	public static void writeWrapper(p delegatewrapper, 
			Parcel parcel, int i)
	{
		int j = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, delegatewrapper.a());
        // The caller's flags are passed on to the nested parcelable's write.
        MapHelper.writeParcelable(parcel, 2, delegatewrapper.b(), i, false);
        MapHelper.finishHeader(parcel, j);
	}

}
