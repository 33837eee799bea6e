/*
 * Static helpers shared across the app, with a few groups that work together. initialize fills the
 * two static factory delegates, and newCameraPosition, the other camera builders and
 * fromResourceId read them back, throwing a NullPointerException until initialize has stored them.
 * The parcel writers lay out fields as a header int followed by the payload: small sizes are
 * packed into the header's upper 16 bits, while larger or not-yet-known sizes get an all-ones
 * marker plus a separate size int that finishHeader patches after the payload is written. The
 * remaining helpers join DataHolder rows by comma-separated ids, dump messages reflectively, do
 * bounds geometry, map type codes to resource ids and check preconditions.
 */
package app.gms.parcel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.metadata.field.MetadataField;
import app.maps.delegate.CameraUpdate;
import app.service.parcel.ProtoMessage;
import app.service.parcel.ServiceHolder;
import games.appcontent.parcel.AppContentActionRefCollector;
import games.appcontent.parcel.ConditionRefCollector;
import games.appcontent.parcel.RowListener;
import games.appcontent.parcel.TupleBundleWriter;
import map.parcel.MarkerIcon;
import map.parcel.RemoteRuntimeException;
import map.parcel.binder.BitmapDescriptorFactoryDelegate;
import maps.internal.CameraUpdateFactoryDelegate;
import maps.internal.CreatorDelegate;
import maps.internal.CreatorLoader;

import app.ads.Gender;
import app.ads.AdSize;
import app.ads.mediation.UserInfo;
import app.adspec.AdSizeSpec;
import app.gms.LoaderException;
import app.gms.client.api.wrapper.ObjectWrapper;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.games.appcontent.AppContentAction;
import com.google.android.gms.games.appcontent.AppContentCondition;
import com.google.android.gms.internal.av;
import com.google.android.gms.internal.ay;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.temporealeataf.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class MapHelper {

    /**
     * Replaced on every successful initialize call. getCameraUpdateFactory reads it, so every
     * camera update builder depends on initialize having run first.
     */
    public static CameraUpdateFactoryDelegate cameraUpdateFactory;
    /**
     * Assigned only while still null, so the first non-null delegate that initialize obtains is
     * kept for the life of the process. fromResourceId reads it.
     */
    public static BitmapDescriptorFactoryDelegate bitmapDescriptorFactory;

    // Hands every row of arrayList.get(dataIndex) whose refIdName value is listed in the comma separated idName value to the collector
    public static void collectMatchingRows(DataHolder dataHolder, int dataIndex, String idName, String refIdName, int row, RowListener collector, ArrayList<DataHolder> arrayList) {
        // Callers pass index 1, 3 or 4, so arrayList must hold at least that many holders or get
        // throws IndexOutOfBoundsException.
        DataHolder readOnlyDataHolder = arrayList.get(dataIndex);
        // The id list is read from one row of the source holder; getWindowIndex selects the window
        // that contains that row.
        String readData = dataHolder.getString(idName, row, dataHolder.getWindowIndex(row));
        // A null or empty id list means no rows are searched and the collector is never called.
        if (!TextUtils.isEmpty(readData)) {
            int idCurr = readOnlyDataHolder.f();
            // Splitting "7,9" gives ["7","9"]. Values are compared exactly, so "7, 9" would look
            // for " 9" with a leading space.
            String[] valueArray = readData.split(",");
            // Every row of the searched holder, from 0 up to the value of f(), is checked once,
            // and rows whose reference column is empty are skipped.
            for (int currRef = 0; currRef < idCurr; currRef++) {
                String currString = readOnlyDataHolder.getString(refIdName, currRef, readOnlyDataHolder.getWindowIndex(currRef));
                if (!TextUtils.isEmpty(currString)) {
                    boolean found = false;
                    int posIter = -1;
                    if (valueArray != null) {
                        int valueArrayLength = valueArray.length;
                        posIter = 0;
                        // Linear search that leaves posIter at the first matching index or at -1.
                        // For ["7","9"] and currString "9" it stops at 1, so the row counts as
                        // found.
                        while (true) {
                            if (posIter >= valueArrayLength) {
                                posIter = -1;
                                break;
                            } else if (objectsEqual(valueArray[posIter], currString)) {
                                break;
                            } else {
                                posIter++;
                            }
                        }
                    }
                    if (posIter >= 0) {
                        found = true;
                    }
                    if (found) {
                        // The collector gets the whole holder list and the matching row index
                        // rather than the value. Each row is visited once, so repeating an id in
                        // the list does not report a row twice.
                        collector.accept(arrayList, currRef);
                    }
                }
            }
        }
    }

    public static int initialize(Context context) {
        // A null context fails at once with "null reference", before any loading is tried.
        requireNonNull(context);
        CreatorDelegate creator;
        try {
            // A loader failure is not thrown. Its errorCode is returned instead, and 0 at the end
            // means both delegates are in place.
            creator = CreatorLoader.getCreator(context);
        } catch (LoaderException e) {
            return e.errorCode;
        }
        try {
            // A null delegate throws NullPointerException here, which leaves the previous camera
            // factory in place.
            cameraUpdateFactory = requireNonNull(creator.newCameraUpdateFactoryDelegate());

            // The descriptor delegate is requested on every call but stored only when none is held
            // yet. It must not be null the first time, or requireNonNull throws.
            BitmapDescriptorFactoryDelegate descriptorFactory = creator.newBitmapDescriptorFactoryDelegate();
            if (bitmapDescriptorFactory == null) {
                bitmapDescriptorFactory = requireNonNull(descriptorFactory);
            }
            return 0;
        } catch (RemoteException e) {
            // Binder failures are rethrown unchecked so that callers need no throws clause. The
            // same wrapping is used by fromResourceId and the camera builders.
            throw new RemoteRuntimeException(e);
        }
    }

    public static String sha1Hex(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.reset();
        // SHA-1 yields 20 bytes, so the result is always 40 hex characters.
        md.update(input.getBytes("UTF-8"));
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer(digest.length * 2);
        for (byte hexDigit : digest) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as "ff"
            // instead of a negative value.
            int i = hexDigit & 255;
            // toHexString drops leading zeros, so a value like 10 would print as "a". The added
            // '0' keeps it at two characters, "0a".
            if (i < 16) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(i));
        }
        return hexString.toString().toLowerCase(Locale.US);
    }

    public static void startVoiceRecognition(Context context) {
        // Asks the system speech recognizer for up to 5 free-form results. The context is cast to
        // Activity, so any other Context throws ClassCastException, and the result arrives in that
        // activity's onActivityResult with request code 1234.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.PROMPT", context.getString(R.string.global__voice_recognition));
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
        ((Activity) context).startActivityForResult(intent, 1234);
    }

    public static MarkerIcon fromResourceId(int resourceId) {
        try {
            BitmapDescriptorFactoryDelegate factory = bitmapDescriptorFactory;
            // Throws NullPointerException with this message until initialize has stored a
            // descriptor factory.
            requireNonNullWithMessage(factory, "IBitmapDescriptorFactory is not initialized");
            ObjectWrapper wrapper = factory.fromResource(resourceId);
            // The remote handle returned by the factory is kept inside the MarkerIcon and is not
            // resolved here.
            return new MarkerIcon(wrapper);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    // Writes a readable dump of a message: public fields and the has/get property pairs
    public static void append(String fieldName, Object obj, StringBuffer indent, StringBuffer outputBuffer) throws IllegalAccessException, InvocationTargetException {
        // A null value prints nothing, not even its name, so unset fields simply vanish from the
        // dump.
        if (obj != null) {
            if (obj instanceof ProtoMessage) {
                // The indent length is saved so that the nested block can restore it exactly,
                // however much deeper levels appended.
                int indentLength = indent.length();
                // The top-level call passes a null name, so the root message gets no "name <" …
                // ">" wrapper and no extra indent. A nested field fooBar prints as "foo_bar <",
                // its members two spaces deeper, then ">".
                if (fieldName != null) {
                    outputBuffer.append(indent).append(toSnakeCase(fieldName)).append(" <\n");
                    indent.append("  ");
                }
                Class cls = obj.getClass();
                Field[] fields = cls.getFields();
                for (Field field : fields) {
                    int modifiers = field.getModifiers();
                    String name = field.getName();
                    // Modifier bit 1 is PUBLIC and bit 8 is STATIC, so only public instance fields
                    // are dumped, and names that start or end with an underscore are excluded.
                    if ((modifiers & 1) == 1 && (modifiers & 8) != 8 && !name.startsWith("_") && !name.endsWith("_")) {
                        Class<?> type = field.getType();
                        Object obj2 = field.get(obj);
                        // A byte[] is dumped as one quoted value. Any other array is expanded into
                        // one entry per element, each under the same field name, and a null array
                        // adds nothing.
                        if (!type.isArray() || type.getComponentType() == Byte.TYPE) {
                            append(name, obj2, indent, outputBuffer);
                        } else {
                            int length = obj2 == null ? 0 : Array.getLength(obj2);
                            for (int i = 0; i < length; i++) {
                                append(name, Array.get(obj2, i), indent, outputBuffer);
                            }
                        }
                    }
                }
                // A second pass covers accessor-style properties. For each setX, the value of getX
                // is dumped only when hasX exists and returns true; if either hasX or getX is
                // missing, the property is skipped.
                for (Method method : cls.getMethods()) {
                    String name2 = method.getName();
                    if (name2.startsWith("set")) {
                        String substring = name2.substring(3);
                        Method hasMethod;
                        try {
                            hasMethod = cls.getMethod("has" + substring);
                        } catch (NoSuchMethodException e) {
                            continue;
                        }
                        if ((Boolean) hasMethod.invoke(obj)) {
                            Method getMethod;
                            try {
                                getMethod = cls.getMethod("get" + substring);
                            } catch (NoSuchMethodException e) {
                                continue;
                            }
                            append(substring, getMethod.invoke(obj), indent, outputBuffer);
                        }
                    }
                }
                // The closing ">" is written at the restored, outer indent, so it lines up with
                // the opening "name <" line.
                if (fieldName != null) {
                    indent.setLength(indentLength);
                    outputBuffer.append(indent).append(">\n");
                }
            } else {
                fieldName = toSnakeCase(fieldName);
                outputBuffer.append(indent).append(fieldName).append(": ");
                if (obj instanceof String) {
                    String str = (String) obj;
                    // Non-URL strings longer than 200 characters keep only their first 200 plus
                    // "[...]". Any string that starts with "http" is printed in full.
                    if (!str.startsWith("http") && str.length() > 200) {
                        str = str.substring(0, 200) + "[...]";
                    }
                    int length = str.length();
                    StringBuilder stringBuilder = new StringBuilder(length);
                    for (int i2 = 0; i2 < length; i2++) {
                        char charAt = str.charAt(i2);
                        if (charAt < ' ' || charAt > '~' || charAt == '\"' || charAt == '\'') {
                            stringBuilder.append(String.format("\\u%04x", Integer.valueOf(charAt)));
                        } else {
                            stringBuilder.append(charAt);
                        }
                    }
                    String escaped = stringBuilder.toString();
                    outputBuffer.append("\"").append(escaped).append("\"");
                } else if (obj instanceof byte[]) {
                    byte[] bArr = (byte[]) obj;
                    outputBuffer.append('\"');
                    for (int i3 = 0; i3 < bArr.length; i3++) {
                        // Backslash (92) and double quote (34) are written with a preceding
                        // backslash. Other bytes below 32 or from 127 up become three-digit octal,
                        // so 10 prints as \012 and 200 as \310, while printable bytes are written
                        // as characters.
                        int b = bArr[i3] & 255;
                        if (b == 92 || b == 34) {
                            outputBuffer.append('\\');
                        } else if (b < 32 || b >= 127) {
                            outputBuffer.append(String.format("\\%03o", Integer.valueOf(b)));
                            continue;
                        }
                        outputBuffer.append((char) b);
                    }
                    outputBuffer.append('\"');
                } else {
                    // Any other leaf value is written through its toString.
                    outputBuffer.append(obj);
                }
                outputBuffer.append("\n");
            }
        }
    }

    // Returns the matching predefined size, or a new one built from the parcel
    public static AdSize getAdSize(ay adSizeParcel) {
        // The presets are tried in this order, and the first one whose spec width equals g and
        // whose spec height equals d wins. SMART_BANNER therefore takes precedence if its
        // dimensions coincide with another preset.
        AdSize[] presets = new AdSize[6];
        presets[0] = AdSize.SMART_BANNER;
        presets[1] = AdSize.BANNER;
        presets[2] = AdSize.IAB_MRECT;
        presets[3] = AdSize.IAB_BANNER;
        presets[4] = AdSize.IAB_LEADERBOARD;
        presets[5] = AdSize.IAB_WIDE_SKYSCRAPER;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i].spec.width == adSizeParcel.g && presets[i].spec.height == adSizeParcel.d) {
                return presets[i];
            }
        }
        // If no preset matches, a custom size is built from g, d and c_4.
        return new AdSize(new AdSizeSpec(adSizeParcel.g, adSizeParcel.d, adSizeParcel.c_4));
    }

    public static UserInfo toUserInfo(av requestParcel) {
        List keywords = requestParcel.f;
        // The keyword list is copied into a HashSet, which drops duplicates and order. A null list
        // stays null rather than becoming an empty set.
        HashSet keywordSet = keywords != null ? new HashSet<>(keywords) : null;
        Gender gender;
        // Only 1 and 2 map to a gender, and every other value, including 0 and negatives, becomes
        // UNKNOWN.
        switch (requestParcel.e) {
            case 1:
                gender = Gender.MALE;
                break;
            case 2:
                gender = Gender.FEMALE;
                break;
            default:
                gender = Gender.UNKNOWN;
                break;
        }
        // c_4 goes to Date(long), which treats it as milliseconds since the epoch.
        return new UserInfo(new Date(requestParcel.c_4), gender, keywordSet, requestParcel.g, requestParcel.l);
    }

    public static LatLngBounds readBoundsFromResources(Context context) {
        return getLocationBoundsPreferenceFromResources(context);
    }

    public static LatLngBounds getLocationBoundsPreferenceFromResources(Context context) {
        // The four coordinates come from string resources and go through Float.parseFloat, so a
        // non-numeric resource throws NumberFormatException.
        float f1 = Float.parseFloat(context.getResources().getString(R.string.widget_parameters__ll_lat));
        float f2 = Float.parseFloat(context.getResources().getString(R.string.widget_parameters__ll_lng));
        float f3 = Float.parseFloat(context.getResources().getString(R.string.widget_parameters__ur_lat));
        float f4 = Float.parseFloat(context.getResources().getString(R.string.widget_parameters__ur_lng));
        // The first point is passed as the southwest corner and the second as the northeast
        // corner.
        return new LatLngBounds(1, new LatLng(f1, f2), new LatLng(f3, f4));
    }

    public static LatLngBounds expandBounds(LatLng latLng, int i, LatLngBounds latLngBounds) {
        return expandLatLngBounds(latLng, i, latLngBounds);
    }

    public static LatLngBounds expandLatLngBounds(LatLng latLng, int i, LatLngBounds latLngBounds) {
        double expandDestinationLongitude;
        double expandDestinationLatitude;
        // Bearing 45 projects the point i meters toward the northeast, and 225 projects it toward
        // the southwest, giving the two corners of a box around the point.
        LatLng expandNordEast = getExpandDestination(latLng, i, 45.0d);
        // When the projected corner falls outside the bounds, its longitude may grow past the
        // bounds but its latitude is capped. For bounds NE (45.1, 7.7) and projection (45.2, 7.8),
        // the corner becomes (45.1, 7.8). A corner inside the bounds is used unchanged.
        if (!latLngBounds.contains(expandNordEast)) {
            expandDestinationLongitude = Math.max(expandNordEast.longitude, latLngBounds.northeast.longitude);
            expandDestinationLatitude = Math.min(expandNordEast.latitude, latLngBounds.northeast.latitude);
            expandNordEast = new LatLng(expandDestinationLatitude, expandDestinationLongitude);
        }
        LatLng expandSouthWest = getExpandDestination(latLng, i, 225.0d);
        // This mirrors the northeast case: the smaller longitude and the larger latitude are kept.
        if (!latLngBounds.contains(expandSouthWest)) {
            expandDestinationLongitude = Math.min(expandSouthWest.longitude, latLngBounds.southwest.longitude);
            expandDestinationLatitude = Math.max(expandSouthWest.latitude, latLngBounds.southwest.latitude);
            expandSouthWest = new LatLng(expandDestinationLatitude, expandDestinationLongitude);
        }
        // The result is built from the possibly adjusted southwest and northeast corners.
        return new LatLngBounds(1, expandSouthWest, expandNordEast);
    }

    public static LatLngBounds intersectLatLngBounds(LatLngBounds latLngBounds, LatLngBounds latLngBounds2) {
        // Full containment is checked both ways first, so when one box lies inside the other, that
        // inner box is returned as the same object.
        if (latLngBounds2.contains(latLngBounds.northeast) && latLngBounds2.contains(latLngBounds.southwest)) {
            return latLngBounds;
        }
        if (latLngBounds.contains(latLngBounds2.northeast) && latLngBounds.contains(latLngBounds2.southwest)) {
            return latLngBounds2;
        }
        // If the first box's northeast corner sticks out of the second box, the result keeps the
        // first box's southwest corner and takes the component-wise minimum of the two northeast
        // corners. For NE (10, 10) against (8, 12), that gives (8, 10).
        if (!latLngBounds2.contains(latLngBounds.northeast)) {
            return new LatLngBounds(1, latLngBounds.southwest, new LatLng(Math.min(latLngBounds.northeast.latitude, latLngBounds2.northeast.latitude), Math.min(latLngBounds.northeast.longitude, latLngBounds2.northeast.longitude)));
        }
        // Otherwise only the southwest corner sticks out. The component-wise maximum of the two
        // southwest corners is combined with the first box's northeast corner.
        if (!latLngBounds2.contains(latLngBounds.southwest)) {
            latLngBounds2 = new LatLngBounds(1, new LatLng(Math.max(latLngBounds.southwest.latitude, latLngBounds2.southwest.latitude), Math.max(latLngBounds.southwest.longitude, latLngBounds2.southwest.longitude)), latLngBounds.northeast);
        }
        return latLngBounds2;
    }

    public static byte booleanToByte(Boolean bool) {
        // Encodes a tri-state value: null becomes -1, true 1 and false 0. byteToBoolean reverses
        // this mapping.
        return bool != null ? bool.booleanValue() ? (byte) 1 : (byte) 0 : (byte) -1;
    }

    // Degrees to radians
    public static double toDegree(double angle) {
        return (angle * 3.141592653589793d) / 180.0d;
    }

    public static int getStopPointPushpin(int stopType) {
        // Only stop type 2 gets the metro pushpin, and every other value gets the generic one.
        return stopType == 2 ? R.drawable.stop_point_metro_pushpin : R.drawable.stop_point_pushpin;
    }

    public static int getParkPushpin(int type, int freeSpacesNumber) {
        // The type picks the icon family (8, 2048, 8192 or 32, otherwise generic), and
        // freeSpacesNumber picks the fill: 1 free, 2 almost full, 4 full, and any other value the
        // plain pin.
        switch (type) {
            case 8:
                if (freeSpacesNumber == 1)
                    return R.drawable.park_covered_free_pushpin;
                if (freeSpacesNumber == 2)
                    return R.drawable.park_covered_almost_full_pushpin;
                if (freeSpacesNumber != 4)
                    return R.drawable.park_covered_pushpin;
                return R.drawable.park_covered_full_pushpin;
            case 2048:
                if (freeSpacesNumber == 1)
                    return R.drawable.park_interchange_free_pushpin;
                if (freeSpacesNumber == 2)
                    return R.drawable.park_interchange_almost_full_pushpin;
                if (freeSpacesNumber != 4)
                    return R.drawable.park_interchange_pushpin;
                return R.drawable.park_interchange_full_pushpin;
            case 8192:
                if (freeSpacesNumber == 1)
                    return R.drawable.park_tourist_bus_free_pushpin;
                if (freeSpacesNumber == 2)
                    return R.drawable.park_tourist_bus_almost_full_pushpin;
                if (freeSpacesNumber != 4)
                    return R.drawable.park_tourist_bus_pushpin;
                return R.drawable.park_tourist_bus_full_pushpin;
            // Types 8, 2048 and 8192 were matched above, so this inner switch only separates 32
            // from everything else, which falls to the generic parking icons.
            default:
                switch (type) {
                    case 32:
                        if (freeSpacesNumber == 1)
                            return R.drawable.park_field_free_pushpin;
                        if (freeSpacesNumber == 2)
                            return R.drawable.park_field_almost_full_pushpin;
                        if (freeSpacesNumber != 4)
                            return R.drawable.park_field_pushpin;
                        return R.drawable.park_field_full_pushpin;
                    default:
                        if (freeSpacesNumber == 1)
                            return R.drawable.park_free_pushpin;
                        if (freeSpacesNumber == 2)
                            return R.drawable.park_almost_full_pushpin;
                        if (freeSpacesNumber != 4)
                            return R.drawable.park_pushpin;
                        return R.drawable.park_full_pushpin;
                }
        }
    }

    public static int beginHeader(Parcel parcel) {
        // Starts an outer block with a fixed id. The returned position must later be passed to
        // finishHeader once the block's contents have been written.
        return writeHeaderPlaceholder(parcel, 20293);
    }

    // Writes a header with a size still to be filled in by finishHeader
    public static int writeHeaderPlaceholder(Parcel parcel, int fieldId) {
        // ORing with -65536 sets the upper 16 bits to ones. This is the marker that writeInt also
        // uses to say the size follows in a separate int.
        parcel.writeInt(fieldId | -65536);
        // Zero is a placeholder size that finishHeader overwrites. Until then, a reader would see
        // an empty field.
        parcel.writeInt(0);
        // The returned position lies just past the size int, which is where the payload starts and
        // what finishHeader measures from.
        return parcel.dataPosition();
    }

    public static <T> int indexOrAdd(T t, List<T> list) {
        // Null is never stored, and -1 signals that no index was assigned.
        if (t == null) {
            return -1;
        }
        // Lookup uses equals, so an equal element already in the list is reused and its index
        // returned.
        int indexOf = list.indexOf(t);
        if (indexOf >= 0) {
            return indexOf;
        }
        // A new element goes at the end. For [a, b], adding c returns 2.
        list.add(t);
        return list.size() - 1;
    }

    // Current UTC epoch seconds rounded to a multiple of 900 seconds
    public static long roundedUtcSeconds() {
        // The calendar is pinned to UTC so that the time-zone setting does not shift the bucket.
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Field 14 is Calendar.MILLISECOND. Clearing it makes this calendar exactly the epoch.
        calendar.set(1970, 0, 1, 0, 0, 0);
        calendar.set(14, 0);
        // The millisecond difference is divided as a long, so it truncates to whole seconds, and
        // is then divided by 900 and rounded half-up (mode 4). For example, 1350 s gives 1.5,
        // which rounds to 2 and returns 1800, while 1349 s gives 900.
        return (long) new BigDecimal(((double) ((GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() - calendar.getTimeInMillis()) / 1000)) / ((double) 900)).setScale(0, 4).doubleValue() * 900;
    }

    public static MetadataField<?> getSingleField(MetadataBundle metadataBundle) {
        // The bundle must report exactly one field through a(); zero or several fields throw
        // IllegalArgumentException.
        Set fields = metadataBundle.a();
        if (fields.size() != 1) {
            throw new IllegalArgumentException("bundle should have exactly 1 populated field");
        }
        return (MetadataField) fields.iterator().next();
    }

    /**
     * Each camera builder follows the same path: it fetches the delegate, which throws
     * NullPointerException before initialize, asks it for a remote update, and wraps the handle in
     * a CameraUpdate. Binder errors become RemoteRuntimeException.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        try {
            CameraUpdateFactoryDelegate factory = getCameraUpdateFactory();
            ObjectWrapper wrapper = factory.newCameraPosition(cameraPosition);
            return new CameraUpdate(wrapper);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    /**
     * f is passed through to the delegate unchanged as the zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float f) {
        try {
            CameraUpdateFactoryDelegate factory = getCameraUpdateFactory();
            ObjectWrapper wrapper = factory.newLatLngZoom(latLng, f);
            return new CameraUpdate(wrapper);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    /**
     * The padding is passed along with the bounds, and the delegate receives no explicit width or
     * height.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds latLngBounds, int padding) {
        try {
            CameraUpdateFactoryDelegate factory = getCameraUpdateFactory();
            ObjectWrapper wrapper = factory.newLatLngBounds(latLngBounds, padding);
            return new CameraUpdate(wrapper);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    /**
     * This variant also passes an explicit width and height, for use when the map view has not
     * been measured yet.
     */
    public static CameraUpdate newLatLngBoundsPadded(LatLngBounds latLngBounds, int width, int height, int padding) {
        try {
            CameraUpdateFactoryDelegate factory = getCameraUpdateFactory();
            ObjectWrapper wrapper = factory.newLatLngBoundsPadded(latLngBounds, width, height, padding);
            return new CameraUpdate(wrapper);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    public static LatLng getExpandDestination(LatLng latLng, int distanceInMeters, double bearing) {
        // The distance is converted to kilometres so that it shares units with the radius below.
        // For example, 1000 m becomes 1.0 km.
        double distanceInKm = distanceInMeters / 1000.0d;
        // The sphere radius is fixed at 6378 km, so the result follows a spherical rather than an
        // ellipsoidal model.
        double earthRaiusInKm = 6378.0d;

        // convert decimal degrees to radians
        double lat1 = toDegree(latLng.latitude);
        double lng1 = toDegree(latLng.longitude);
        double toBearing = toDegree(bearing);

        // The destination latitude comes from the angular distance δ = distance / radius. Going 1
        // km due north from (0, 0), δ is about 0.0001568 rad, which gives about 0.00898°.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distanceInKm / earthRaiusInKm) +
                Math.cos(lat1) * Math.sin(distanceInKm / earthRaiusInKm) * Math.cos(toBearing));
        // The longitude offset depends on the start latitude. At the equator with bearing 90, 1 km
        // adds about 0.00898°.
        double lng2 = lng1 + Math.atan2(Math.sin(toBearing) * Math.sin(distanceInKm / earthRaiusInKm) * Math.cos(lat1),
                Math.cos(distanceInKm / earthRaiusInKm) - Math.sin(lat1) * Math.sin(lat2));
        // The result is converted back to degrees. The longitude is not wrapped, so a point near
        // 180° can come out slightly beyond it.
        return new LatLng(lat2 * 180 / Math.PI, lng2 * 180 / Math.PI);
    }

    public static Boolean byteToBoolean(byte b) {
        // Only 0 and 1 map to a Boolean, and every other byte, including -1, gives null.
        switch (b) {
            case (byte) 0:
                return Boolean.FALSE;
            case (byte) 1:
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    public static String readStringAttribute(String namespace, String elementName, Context context, AttributeSet attributes, boolean allowResource, boolean copyLocalizationData, String packageName) {
        // Null attributes or a missing attribute both lead to a null result.
        String str = attributes == null ? null : attributes.getAttributeValue(namespace, elementName);
        // Only values of the form "@string/name" are resolved, and only when allowResource is set.
        // Otherwise the raw reference text is returned.
        if (str != null && str.startsWith("@string/")) {
            if (allowResource) {
                String substring = str.substring("@string/".length());
                // The name is looked up in the context's own package. packageName is used only as
                // the log tag.
                String packageNameForResource = context.getPackageName();
                TypedValue typedValue = new TypedValue();
                try {
                    context.getResources().getValue(packageNameForResource + ":string/" + substring, typedValue, true);
                } catch (Resources.NotFoundException e) {
                    // A missing resource leaves typedValue empty, so the next check also logs a
                    // warning and the raw "@string/…" text is returned.
                    Log.w(packageName, "Could not find resource for " + elementName + ": " + str);
                }
                if (typedValue.string != null) {
                    str = typedValue.string.toString();
                } else {
                    Log.w(packageName, "Resource " + elementName + " was not a string: " + typedValue);
                }
            }
        }
        // copyLocalizationData only adds a warning when the value is missing; the method still
        // returns null.
        if (copyLocalizationData && str == null) {
            Log.w(packageName, "Required XML attribute \"" + elementName + "\" missing");
        }
        return str;
    }

    public static String encodeBase64(byte[] bytes) {
        // Flag 0 is Base64.DEFAULT, which pads the output and inserts line breaks.
        return bytes == null ? null : Base64.encodeToString(bytes, 0);
    }

    public static ArrayList<AppContentAction> readAppContentActions(DataHolder dataHolder, ArrayList<DataHolder> arrayList, String str, int i) {
        ArrayList<AppContentAction> arrayList2 = new ArrayList<>();
        // Matches the ids read from column str against "action_id" in holder 1. The collector adds
        // each matching action to the returned list.
        collectMatchingRows(dataHolder, 1, str, "action_id", i, new AppContentActionRefCollector(arrayList2), arrayList);
        return arrayList2;
    }

    public static void showCustomToast(Context context, String text, int duration) {
        Context applicationContext = context.getApplicationContext();
        // The application context is used so that the toast does not hold on to a short-lived
        // activity.
        LayoutInflater layoutInflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.toast_custom, null);
        ((TextView) inflate.findViewById(R.id.toast_custom_text)).setText(text);
        // A Toast built with its constructor and setView shows the inflated layout instead of the
        // standard text toast.
        Toast toast = new Toast(applicationContext);
        toast.setDuration(duration);
        toast.setView(inflate);
        toast.show();
    }

    public static void writeByte(Parcel parcel, int fieldId, byte b) {
        // A byte is widened and written as a full int, so the declared size is 4 rather than 1.
        writeInt(parcel, fieldId, 4);
        parcel.writeInt(b);
    }

    public static void writeDouble(Parcel parcel, int fieldId, double b) {
        // Each fixed-size writer first declares the payload length (8 here) and then writes
        // exactly that many bytes.
        writeInt(parcel, fieldId, 8);
        parcel.writeDouble(b);
    }

    public static void writeFloat(Parcel parcel, int fieldId, float b) {
        writeInt(parcel, fieldId, 4);
        parcel.writeFloat(b);
    }

    // Writes a field header; sizes from 65535 up go into a separate int
    public static void writeInt(Parcel parcel, int fieldId, int b) {
        // For example, field id 3 with size 4 becomes the single int 0x00040003. A size of 65535
        // or more would collide with the all-ones marker, so the size moves into its own int
        // instead.
        if (b >= 65535) {
            parcel.writeInt(fieldId | -65536);
            parcel.writeInt(b);
            return;
        }
        // The size is assumed to fit in 16 bits here, because the branch above handles everything
        // from 65535 up.
        parcel.writeInt(fieldId | (b << 16));
    }

    public static void writeLong(Parcel parcel, int fieldId, long b) {
        writeInt(parcel, fieldId, 8);
        parcel.writeLong(b);
    }

    public static void writeBundle(Parcel parcel, int fieldId, Bundle b, boolean allowNull) {
        // This null handling is shared by all the optional writers. With allowNull set, a header
        // with size 0 is written; without it, nothing is written and the field is absent.
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        // The payload length is unknown until the bundle has been written, so a placeholder header
        // is written first and patched by finishHeader.
        int i = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeBundle(b);
        finishHeader(parcel, i);
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder b, boolean allowNull) {
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        int i = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeStrongBinder(b);
        finishHeader(parcel, i);
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable b, int flags, boolean allowNull) {
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        int i = writeHeaderPlaceholder(parcel, fieldId);
        b.writeToParcel(parcel, flags);
        finishHeader(parcel, i);
    }

    public static void writeInteger(Parcel parcel, int fieldId, Integer b, boolean allowNull) {
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        // A non-null Integer is written with a fixed size of 4, so no placeholder is needed.
        writeInt(parcel, fieldId, 4);
        parcel.writeInt(b);
    }

    public static void writeString(Parcel parcel, int fieldId, String b, boolean allowNull) {
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        int i = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeString(b);
        finishHeader(parcel, i);
    }

    public static void writeStringList(Parcel parcel, int i, List<String> list, boolean z) {
        if (list == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        parcel.writeStringList(list);
        finishHeader(parcel, headerPosition);
    }

    public static void writeBoolean(Parcel parcel, int i, boolean z) {
        writeInt(parcel, i, 4);
        // A boolean is stored as the int 1 or 0 with size 4.
        parcel.writeInt(z ? 1 : 0);
    }

    public static void writeByteArray(Parcel parcel, int i, byte[] bArr, boolean z) {
        if (bArr == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        parcel.writeByteArray(bArr);
        finishHeader(parcel, headerPosition);
    }

    public static void writeIntArray(Parcel parcel, int i, int[] iArr, boolean z) {
        if (iArr == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        parcel.writeIntArray(iArr);
        finishHeader(parcel, headerPosition);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int i, T[] tArr, int i2, boolean z) {
        if (tArr == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        // The element count is written first, followed by one entry per element. A null element
        // becomes a single 0, so the reader can still step through by position.
        i = tArr.length;
        parcel.writeInt(i);
        for (Parcelable parcelable : tArr) {
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Each element is written with its own byte length in front, so a reader can skip
                // elements it cannot parse.
                writeSizedParcelable(parcel, parcelable, i2);
            }
        }
        finishHeader(parcel, headerPosition);
    }

    public static void writeStringArray(Parcel parcel, int i, String[] strArr, boolean z) {
        if (strArr == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        parcel.writeStringArray(strArr);
        finishHeader(parcel, headerPosition);
    }

    // Writes a present-marker, then the parcelable prefixed with its byte size
    public static <T extends Parcelable> void writeSizedParcelable(Parcel parcel, T t, int i) {
        // The int written as 1 only reserves a slot. It is overwritten below, so the stream ends
        // up holding the payload length followed by the payload.
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        // Measuring starts after the reserved int, so the length covers only the parcelable's
        // bytes.
        int dataPosition2 = parcel.dataPosition();
        t.writeToParcel(parcel, i);
        int dataPosition3 = parcel.dataPosition();
        // Going back to the slot replaces the 1 with the length. A 12-byte payload leaves 12
        // there.
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        // Restoring the end position makes the next write follow the payload instead of
        // overwriting it.
        parcel.setDataPosition(dataPosition3);
    }

    public static void startVoiceRecognitionFromFragment(Fragment fragment, int i) {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // Same intent as startVoiceRecognition, but the fragment launches it and receives the
        // result under the caller's request code i.
        intent.putExtra("android.speech.extra.PROMPT", fragment.getString(R.string.global__voice_recognition));
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
        fragment.startActivityForResult(intent, i);
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            // Unlike requireNonNull, a null here raises IllegalArgumentException.
            throw new IllegalArgumentException("null reference");
        }
    }

    public static void logVerbose(String message) {
        isLoggable(3);
    }

    public static void logWarning(String message, Throwable th) {
        // Level 5 is Log.WARN. isLoggable returns true for every level from 5 up, so this warning
        // is always written under the tag "Ads".
        if (isLoggable(5)) {
            Log.w("Ads", message, th);
        }
    }

    public static void appendJsonMap(StringBuilder json, HashMap<String, String> map) {
        boolean z = true;
        json.append("{");
        // Entries come out in HashMap order, which is unspecified. Commas are inserted before
        // every entry except the first.
        for (String str : map.keySet()) {
            if (z) {
                z = false;
            } else {
                json.append(",");
            }
            String str2 = map.get(str);
            json.append("\"");
            json.append(str);
            json.append("\":");
            // A null value is written as the literal null. Other values are quoted and copied as
            // is, so {a=1, b=null} can give {"a":"1","b":null}.
            if (str2 == null) {
                json.append("null");
            } else {
                json.append("\"");
                json.append(str2);
                json.append("\"");
            }
        }
        json.append("}");
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            // The message is formatted only when the check fails, so a passing check costs no
            // String.format call.
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static <T> boolean equalOrNull(T a, T b) {
        // Two nulls count as equal, and a null paired with a non-null value does not.
        return (a == null && b == null) || (a != null && b != null && a.equals(b));
    }

    public static <T> boolean sameElements(List<T> a, List<T> b) {
        // Lists of different lengths fail at once. After that, every element of a must be
        // contained in b, so [x, x] against [x, y] returns true.
        if (a.size() != b.size()) {
            return false;
        }
        for (T e : a) {
            if (!b.contains(e)) {
                return false;
            }
        }
        return true;
    }

    public static int getStopPointIcon(int stopType) {
        return stopType == 2 ? R.drawable.stop_point_metro : R.drawable.stop_point;
    }

    public static ServiceHolder wrap(Object service) {
        // The second constructor argument is always null here.
        return new ServiceHolder(service, null);
    }

    public static CameraUpdateFactoryDelegate getCameraUpdateFactory() {
        CameraUpdateFactoryDelegate factory = cameraUpdateFactory;
        // Throws NullPointerException with this message if initialize has not yet stored a camera
        // factory.
        requireNonNullWithMessage(factory, "CameraUpdateFactory is not initialized");
        return factory;
    }

    public static <T> T requireNonNullWithMessage(T t, Object errorMessage) {
        if (t == null) {
            // String.valueOf means a null message becomes the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return t;
    }

    public static String encodeBase64WebSafe(byte[] bArr) {
        // Flag 10 is URL_SAFE combined with NO_WRAP: '-' and '_' replace '+' and '/', and no line
        // breaks are added.
        return bArr == null ? null : Base64.encodeToString(bArr, 10);
    }

    public static ArrayList<AppContentCondition> readAppContentConditions(DataHolder dataHolder, ArrayList<DataHolder> arrayList, String str, int i) {
        ArrayList<AppContentCondition> arrayList2 = new ArrayList<>();
        // Uses holder 4 and the "condition_id" column, with matches gathered into the returned
        // list.
        collectMatchingRows(dataHolder, 4, str, "condition_id", i, new ConditionRefCollector(arrayList2), arrayList);
        return arrayList2;
    }

    public static void finishHeader(Parcel parcel, int headerStartPosition) {
        // This call must come after the whole payload has been written, because the current
        // position marks the payload's end.
        int dataPosition = parcel.dataPosition();
        // The size int lies 4 bytes before the start position that writeHeaderPlaceholder
        // returned.
        parcel.setDataPosition(headerStartPosition - 4);
        // For a start of 108 and an end of 140, size 32 is written at position 104.
        parcel.writeInt(dataPosition - headerStartPosition);
        parcel.setDataPosition(dataPosition);
    }

    public static void writeIntWithHeader(Parcel parcel, int fieldId, int value) {
        // Equivalent to writeInteger with a non-null value: a 4-byte header followed by the int.
        writeInt(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int fieldId, List<T> b, boolean allowNull) {
        if (b == null) {
            if (allowNull) {
                writeInt(parcel, fieldId, 0);
            }
            return;
        }
        int i = writeHeaderPlaceholder(parcel, fieldId);
        int size = b.size();
        // The list size comes first, matching the array layout, and each element is written with
        // flags 0.
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            Parcelable parcelable = b.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Null elements are written as a lone 0, and others as their length followed by
                // their bytes.
                writeSizedParcelable(parcel, parcelable, 0);
            }
        }
        finishHeader(parcel, i);
    }

    public static void logDebug(String message) {
        // isLoggable(5) is always true, so this message is always written at warning level with
        // the tag "Ads".
        if (isLoggable(5)) {
            Log.w("Ads", message);
        }
    }

    public static void checkStateFlag(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateFlag(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static int getParkTypeString(int type) {
        // 0, 1 and 2 are handled here, and the inner switch handles the power-of-two codes from 4
        // to 8192. Any other value, such as 1024 or 3, gives the "undefined" string.
        switch (type) {
            case 0:
                return R.string.park__type_unknown;
            case 1:
                return R.string.park__type_open_space;
            case 2:
                return R.string.park__type_multi_storey;
            default:
                switch (type) {
                    case 4:
                        return R.string.park__type_underground;
                    case 8:
                        return R.string.park__type_covered;
                    case 16:
                        return R.string.park__type_nested;
                    case 32:
                        return R.string.park__type_field;
                    case 64:
                        return R.string.park__type_road_side;
                    case 128:
                        return R.string.park__type_drop_off_with_valet;
                    case 256:
                        return R.string.park__type_drop_off_mechanical;
                    case 512:
                        return R.string.park__type_highway;
                    case 2048:
                        return R.string.park__type_interchange;
                    case 8192:
                        return R.string.park__type_tourist_bus;
                    default:
                        return R.string.park__type_undefined;
                }
        }
    }

    public static Bundle readTupleBundle(DataHolder dataHolder, ArrayList<DataHolder> arrayList, String str, int i) {
        Bundle bundle = new Bundle();
        // Holder 3 is both searched by "tuple_id" and handed to the writer, which fills the
        // returned bundle from the matching rows.
        collectMatchingRows(dataHolder, 3, str, "tuple_id", i, new TupleBundleWriter(arrayList.get(3), bundle), arrayList);
        return bundle;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            // Uses the same message as checkNotNull but throws NullPointerException. initialize
            // relies on this for the context and both delegates.
            throw new NullPointerException("null reference");
        }
        return obj;
    }

    public static void writeList(Parcel parcel, int i, List list, boolean z) {
        if (list == null) {
            if (z) {
                writeInt(parcel, i, 0);
            }
            return;
        }
        int headerPosition = writeHeaderPlaceholder(parcel, i);
        // The list is written with Parcel.writeList inside a placeholder header, which
        // finishHeader then sizes.
        parcel.writeList(list);
        finishHeader(parcel, headerPosition);
    }

    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf means a null message still yields the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static boolean isSpeechRecognitionAvailable(Context context) {
        // Returns true when at least one activity can handle the speech recognition intent, and
        // false for a null or empty result.
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean objectsEqual(Object obj, Object obj2) {
        // The identity test also makes two nulls equal, and a null first argument with a non-null
        // second returns false.
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static int getTrafficTypeString(int type) {
        // Codes 0 and any unlisted value, such as 3 or 512, both map to the "none" string.
        switch (type) {
            case 0:
                return R.string.traffic__type_none;
            case 1:
                return R.string.traffic__type_accident;
            case 2:
                return R.string.traffic__type_general_obstruction;
            case 4:
                return R.string.traffic__type_abnormal_traffic;
            case 8:
                return R.string.traffic__type_activities;
            case 16:
                return R.string.traffic__type_maintenance_works;
            case 32:
                return R.string.traffic__type_construction_works;
            case 64:
                return R.string.traffic__type_road_assistance;
            case 128:
                return R.string.traffic__type_traffic_related_situation;
            case 256:
                return R.string.traffic__type_market;
            default:
                return R.string.traffic__type_none;
        }
    }

    /**
     * String id for a scheduled event's type. The event details dialog titles an event with the
     * traffic type strings, so the map marker of the same event uses them as well.
     */
    public static int getScheduledEventTypeString(int type) {
        return getTrafficTypeString(type);
    }

    public static String toSnakeCase(String propertyName) {
        StringBuffer result = new StringBuffer();
        // The first character is only lowercased. Each later uppercase letter becomes '_' plus its
        // lowercase form, so "FooBar" gives "foo_bar" and "URL" gives "u_r_l".
        for (int i = 0; i < propertyName.length(); i++) {
            char c = propertyName.charAt(i);
            if (i == 0) {
                c = Character.toLowerCase(c);
            } else if (Character.isUpperCase(c)) {
                result.append('_');
                c = Character.toLowerCase(c);
            }
            result.append(c);
        }
        return result.toString();
    }

    public static String hashWithTimeBucket(String clientId) {
        try {
            // The rounded seconds are prefixed to the id. For 1800 and "abc", the hash is taken of
            // "1800abc", so the result changes only when the 900-second bucket changes.
            String hashString = String.valueOf(roundedUtcSeconds()) + clientId;
            return sha1Hex(hashString);
        } catch (Exception ex) {
            // A hashing or encoding failure returns null rather than propagating, so callers must
            // handle null.
            return null;
        }
    }

    public static boolean isAtLeastSdk(int apiLevel) {
        // Compares against the running device's API level.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isSuccessCode(int status) {
        // Covers the 2xx range: 200 through 299 are true, and 300 is false.
        return status >= 200 && status < 300;
    }

    public static boolean isInformationalCode(int status) {
        // Covers the 1xx range: 100 through 199 are true.
        return status >= 100 && status < 200;
    }

    public static boolean isLoggable(int level) {
        // Levels 5 and above pass without asking the system. Lower levels depend on Log.isLoggable
        // for the tag "Ads".
        if (level >= 5 || Log.isLoggable("Ads", level)) {
            // Level 2 (VERBOSE) always returns false, even when the system would allow it, while
            // levels 5 and up always return true.
            return level != 2;
        } else {
            return false;
        }
    }

}
