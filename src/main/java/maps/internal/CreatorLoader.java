package maps.internal;

import android.content.Context;

import app.gms.LoaderException;
import app.gms.parcel.MapHelper;

import com.google.android.gms.maps.internal.MapRenderer;

/**
 * Finds the map renderer's ICreator. The renderer runs in this process, so the creator is made
 * once and kept.
 */
public final class CreatorLoader {

    private static CreatorDelegate creator;

    public static CreatorDelegate getCreator(Context context) throws LoaderException {
        MapHelper.requireNonNull(context);
        if (creator == null) {
            creator = new MapRenderer();
        }
        return creator;
    }
}
