// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentAnnotationRef (not
// served): the row view that the Annotation collector builds over holder 2 of the app content
// holders.
package com.google.android.gms.games.appcontent;

import games.appcontent.parcel.HolderRowRef;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public final class AppContentAnnotationRef extends HolderRowRef {
    public AppContentAnnotationRef(ArrayList<DataHolder> holders, int row) {
        super(holders, 2, row);
    }
}
