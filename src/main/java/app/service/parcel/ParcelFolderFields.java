package app.service.parcel;

import app.metadata.field.type.DateField;

/**
 * The drive metadata date fields that FieldRegistry registers; each name is its Bundle key.
 */
public final class ParcelFolderFields {
    public static final DateField a = new DateField("created", 0);
    public static final DateField b = new DateField("lastOpenedTime", 0);
    public static final DateField c = new DateField("modifiedByMe", 0);
    public static final DateField d = new DateField("modified", 0);
    public static final DateField e = new DateField("sharedWithMe", 0);
}
