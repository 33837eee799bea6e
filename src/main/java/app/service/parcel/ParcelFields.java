/*
 * Static constants, each a typed metadata field descriptor built from its key name and 0. Most are
 * String or Boolean fields, two are Long fields, two hold a single Parcelable and one holds a list
 * of DriveIds. All are created once, when the class is initialized, and shared by every user.
 */
package app.service.parcel;

import app.metadata.field.type.BooleanField;
import app.metadata.field.type.LongField;
import app.metadata.field.type.ParcelableField;
import app.metadata.field.type.ParcelableListField;
import app.metadata.field.type.StringField;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;

import java.util.Collections;

/**
 * The drive metadata fields that FieldRegistry registers; each name is its Bundle key.
 */
public final class ParcelFields {
    /**
     * The singleton set repeats the field's own name, and the second set is empty. The empty
     * braces make an anonymous subclass of ParcelableField rather than an instance of it.
     */
    public static final ParcelableField<DriveId> a = new ParcelableField<DriveId>("driveId",
            Collections.singleton("driveId"), Collections.emptySet(), 0) {
    };
    public static final StringField b = new StringField("alternateLink", 0);
    /**
     * Built the same way as a, with its own name as the only entry of the singleton set.
     */
    public static final ParcelableField<AppVisibleCustomProperties> c_4 =
            new ParcelableField<AppVisibleCustomProperties>("customProperties",
                    Collections.singleton("customProperties"), Collections.emptySet(), 0) {
            };
    public static final StringField d = new StringField("description", 0);
    public static final StringField e = new StringField("embedLink", 0);
    public static final StringField f = new StringField("fileExtension", 0);
    /**
     * One of the two LongField keys; x, for quotaBytesUsed, is the other.
     */
    public static final LongField g = new LongField("fileSize", 0);
    public static final BooleanField h = new BooleanField("hasThumbnail", 0);
    public static final StringField i = new StringField("indexableText", 0);
    public static final BooleanField j = new BooleanField("isAppData", 0);
    public static final BooleanField k = new BooleanField("isCopyable", 0);
    public static final BooleanField l = new BooleanField("isEditable", 0);
    public static final BooleanField m = new BooleanField("isExplicitlyTrashed", 0);
    public static final BooleanField n = new BooleanField("isLocalContentUpToDate", 0);
    public static final BooleanField o = new BooleanField("isPinnable", 0);
    public static final BooleanField p = new BooleanField("isPinned", 0);
    public static final BooleanField q = new BooleanField("isRestricted", 0);
    public static final BooleanField r = new BooleanField("isShared", 0);
    public static final BooleanField s = new BooleanField("isTrashable", 0);
    public static final BooleanField t = new BooleanField("isViewed", 0);
    public static final StringField u = new StringField("mimeType", 0);
    public static final StringField v = new StringField("originalFilename", 0);
    /**
     * The only list field; its elements are DriveIds, the same type that a holds.
     */
    public static final ParcelableListField<DriveId> w = new ParcelableListField<DriveId>("parents", 0);
    public static final LongField x = new LongField("quotaBytesUsed", 0);
    public static final BooleanField y = new BooleanField("starred", 0);
    public static final StringField z = new StringField("title", 0);
    /**
     * "trashed" is a separate key from "isExplicitlyTrashed" in m, so each is read and written on
     * its own.
     */
    public static final BooleanField A = new BooleanField("trashed", 0);
    public static final StringField B = new StringField("webContentLink", 0);
    public static final StringField C = new StringField("webViewLink", 0);
    public static final StringField D = new StringField("uniqueIdentifier", 0);
    public static final BooleanField E = new BooleanField("writersCanShare", 0);
    public static final StringField F = new StringField("role", 0);
    public static final StringField G = new StringField("md5Checksum", 0);
}
