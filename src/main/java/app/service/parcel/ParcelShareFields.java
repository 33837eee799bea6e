package app.service.parcel;

import app.metadata.field.type.UserMetadataField;

/**
 * The drive metadata user fields that FieldRegistry registers; each name is its Bundle key.
 */
public final class ParcelShareFields {
    public static final UserMetadataField a = new UserMetadataField("lastModifyingUser", 0);
    public static final UserMetadataField b = new UserMetadataField("sharingUser", 0);
}
