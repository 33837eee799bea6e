/*
 * Parcelable field for UserMetadata whose constructor derives five dotted sub-names from the field
 * name and passes them, with an empty list, to ParcelableField.
 */
package app.metadata.field.type;

import com.google.android.gms.drive.UserMetadata;

import java.util.Arrays;
import java.util.Collections;

public class UserMetadataField extends ParcelableField<UserMetadata> {

	/**
	 * Joins the two parts with a dot; for example, prefix "owner" and name "picture" give
	 * "owner.picture".
	 */
	public static String qualifyFieldName(String prefix, String name) {
		return new StringBuilder(prefix).append(".").append(name).toString();
	}

	public UserMetadataField(String fieldName, final int options) {
		super(fieldName, Arrays.asList(
				qualifyFieldName(fieldName, "permissionId"),
				qualifyFieldName(fieldName, "displayName"),
				qualifyFieldName(fieldName, "picture"),
				qualifyFieldName(fieldName, "isAuthenticatedUser"),
				qualifyFieldName(fieldName, "emailAddress")
		), Collections.emptyList(), options);
	}
}
