/*
 * Encodes a four-field message in protobuf wire format: an int type, a UTF-8 resource id string
 * and two signed longs. writeTo emits fields 1 to 4 in order, each one tag followed by its value.
 * getSerializedSize sums the byte count of each field in the same way. equals and hashCode compare
 * the same four fields.
 */
package app.drive.internal;

import app.service.parcel.ProtoMessage;
import app.service.parcel.ProtoOutput;
import app.service.parcel.ProtoTags;

import java.io.UnsupportedEncodingException;

public final class DriveIdProto extends ProtoMessage<DriveIdProto> {
	public String resourceId = ""; // field 2
	/**
	 * Field 3 is written with zigzag encoding, so the default of -1 becomes 1 and takes a single
	 * byte.
	 */
	public long fileId = -1L; // field 3
	public long volumeId = -1L; // field 4
	public int type = 1; // field 1

	@Override
	public void writeTo(ProtoOutput output) throws ProtoOutput.WriteException, UnsupportedEncodingException {
		int type = this.type;
		{
			// The tag is (field << 3) | wire type, so 8 is field 1 as a varint.
			output.writeVarint32(8);
			// A negative int is written as a sign-extended 64-bit varint, which always takes 10
			// bytes, and getSerializedSize counts the same 10.
			if (type >= 0) {
				output.writeVarint32(type);
			} else {
				output.writeVarint64((long) type);
			}
		}

		String resourceId = this.resourceId;
		{
			// 18 is field 2 with wire type 2, which is length-delimited.
			output.writeVarint32(18);
			byte[] bytes = resourceId.getBytes("UTF-8");
			// The length prefix counts UTF-8 bytes, not chars, so "é" is prefixed with 2.
			output.writeVarint32(bytes.length);
			output.writeBytes(bytes);
		}

		long fileId = this.fileId;
		{
			output.writeVarint32(ProtoTags.makeTag(3, 0));
			output.writeVarint64(ProtoOutput.zigZag(fileId));
		}

		long volumeId = this.volumeId;
		{
			output.writeVarint32(ProtoTags.makeTag(4, 0));
			output.writeVarint64(ProtoOutput.zigZag(volumeId));
		}

		// The base class writes its part after the four fields.
		super.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// the base size is computed but not added to the result
		super.getSerializedSize();
		int size = this.type;
		if (size >= 0) {
			size = ProtoOutput.varint32Size(size);
		} else {
			size = 10;
		}
		size += ProtoOutput.tagSize(1) + 0;

		size += ProtoOutput.tagSize(2);
		String resourceId = this.resourceId;
		try {
			byte[] bytes = resourceId.getBytes("UTF-8");
			size += ProtoOutput.varint32Size(bytes.length) + bytes.length;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 not supported.");
		}

		// These sizes must match the zigzag varints that writeTo emits for fields 3 and 4.
		size += ProtoOutput.signedLongFieldSize(3, this.fileId);
		size += ProtoOutput.signedLongFieldSize(4, this.volumeId);

		return size;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof DriveIdProto)) {
			return false;
		}
		DriveIdProto other = (DriveIdProto) obj;
		if (this.type != other.type) {
			return false;
		}
		if (this.resourceId == null) {
			if (other.resourceId != null) {
				return false;
			}
		} else if (!this.resourceId.equals(other.resourceId)) {
			return false;
		}
		if (this.fileId != other.fileId) {
			return false;
		}
		if (this.volumeId != other.volumeId) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as result = 31 * (result + fieldHash), starting from 527, and
		// covers the same fields that equals compares.
		int result = 31 * (527 + Integer.valueOf(this.type).hashCode());
		result = 31 * (result + (this.resourceId == null ? 0 : this.resourceId.hashCode()));
		result = 31 * (result + (int) (this.fileId ^ this.fileId >>> 32));
		result = 31 * (result + (int) (this.volumeId ^ this.volumeId >>> 32));
		return result + 0;
	}
}
