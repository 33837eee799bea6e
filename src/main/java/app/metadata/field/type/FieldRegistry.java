/*
 * Builds a static name-to-field lookup once, when the class initializes. The static block
 * registers each field from three holder classes, keyed by the Bundle name stored in
 * BundleField.fieldName. register rejects a name that is already present, so two fields sharing a
 * name make class initialization fail.
 */
package app.metadata.field.type;

import app.metadata.field.BundleField;
import app.metadata.field.MetadataField;

import app.service.parcel.ParcelFields;
import app.service.parcel.ParcelFolderFields;
import app.service.parcel.ParcelShareFields;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class FieldRegistry {
	/**
	 * Keys are field names, so lookups need the exact string each field carries.
	 */
	public static Map<String, MetadataField<?>> registry
			= new HashMap<String, MetadataField<?>>();

	static {
		register(ParcelFields.a);
		register(ParcelFields.A);
		register(ParcelFields.r);
		register(ParcelFields.y);
		register(ParcelFields.B);
		register(ParcelFields.l);
		register(ParcelFields.m);
		register(ParcelFields.j);
		register(ParcelFields.o);
		register(ParcelFields.w);
		register(ParcelFields.b);
		register(ParcelFields.t);
		register(ParcelFields.d);
		register(ParcelFields.k);
		register(ParcelFields.e);
		register(ParcelFields.f);
		register(ParcelFields.g);
		register(ParcelFields.q);
		register(ParcelFields.n);
		register(ParcelFields.s);
		register(ParcelFields.u);
		register(ParcelFields.v);
		register(ParcelFields.x);
		register(ParcelFields.C);
		register(ParcelFields.D);
		register(ParcelFields.i);
		register(ParcelFields.h);
		register(ParcelFields.z);
		register(ParcelFields.p);
		register(ParcelFields.c_4);
		register(ParcelFields.E);
		register(ParcelFields.F);
		register(ParcelFields.G);

		register(ParcelFolderFields.a);
		register(ParcelFolderFields.c);
		register(ParcelFolderFields.d);
		register(ParcelFolderFields.e);
		register(ParcelFolderFields.b);

		register(ParcelShareFields.a);
		register(ParcelShareFields.b);

	}

	public static void register(MetadataField<?> field) {
		// Every field must be a BundleField; any other MetadataField fails here with a
		// ClassCastException before anything is stored.
		if (registry.containsKey(((BundleField<?>) field).fieldName)) {
			throw new IllegalArgumentException(
					StringUtils.startMessage("Duplicate field name registered: ")
							.append(((BundleField<?>) field).fieldName).toString()
			);
		}
		// Reached only for new names, so an existing mapping is never overwritten.
		registry.put(((BundleField<?>) field).fieldName, field);
	}
}
