// Stand-in for Play services' com.google.android.gms.fitness.service.FitnessSensorServiceRequest
// (not served). The project has no creator for it: FitnessSensorServiceInterface reads it with
// CREATOR and nothing reads its contents, so it holds nothing and writes nothing.
package com.google.android.gms.fitness.service;

import android.os.Parcel;
import android.os.Parcelable;

public class FitnessSensorServiceRequest implements Parcelable {
    public static final Parcelable.Creator<FitnessSensorServiceRequest> CREATOR = new Parcelable.Creator<FitnessSensorServiceRequest>() {
        @Override
        public FitnessSensorServiceRequest createFromParcel(Parcel in) {
            return new FitnessSensorServiceRequest();
        }

        @Override
        public FitnessSensorServiceRequest[] newArray(int size) {
            return new FitnessSensorServiceRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
