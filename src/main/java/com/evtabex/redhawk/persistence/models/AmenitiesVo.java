/*
 * Models one amenity as a JSON-mapped, Parcelable row of the AMENITY_ITEM table. Jackson fills the
 * fields from keys such as AmenityId, skipping unknown keys and leaving out null fields on output.
 * createTable, readEntity and the AmenityColumns defs share one column order: ID, then the six
 * text columns. save() writes the non-null fields, inserting when the row id is null and updating
 * otherwise, and keeps the new row id after an insert.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class AmenitiesVo extends BaseItem implements Parcelable {

	private static final long serialVersionUID = 4927242555753158785L;

	/**
	 * Column defs whose names key the ContentValues in save(). Their first arguments run 0 to 6 in
	 * the same order as createTable's columns and readEntity's cursor offsets.
	 */
	public static class AmenityColumns {

		public static final ColumnDef rowId = new ColumnDef(0, Long.class,
				"id", true, "ID");
		
		public static final ColumnDef amenityId = new ColumnDef(1, String.class,
				"amenityID", false, "AMENITY_ID");
		
		public static final ColumnDef image = new ColumnDef(2, String.class,
				"image", false, "AMENITY_IMAGE");
		
		public static final ColumnDef longDescription = new ColumnDef(3, String.class,
				"longDescription", false, "AMENITY_LONG_DESCRIPTION");
		
		public static final ColumnDef shortDescription = new ColumnDef(4, String.class,
				"shortDescription", false, "AMENITY_SHORT_DESCRIPTION");
		
		public static final ColumnDef status = new ColumnDef(5, String.class,
				"status", false, "AMENITY_STATUS");
		
		public static final ColumnDef title = new ColumnDef(6, String.class,
				"title", false, "AMENITY_TITLE");
	}

	public static final Creator<AmenitiesVo> CREATOR = new Creator<AmenitiesVo>() {
		public AmenitiesVo createFromParcel(Parcel source) {
			return new AmenitiesVo(source);
		}

		public AmenitiesVo[] newArray(int size) {
			return new AmenitiesVo[size];
		}
	};

	/**
	 * Null until an insert or readEntity sets it, and a null value makes save() insert a new row.
	 * It is not written to a Parcel.
	 */
	Long rowId;
	
	@JsonProperty("AmenityId")
	String amenityId;
	
	@JsonProperty("Image")
	String image;
	
	@JsonProperty("LongDescription")
	String longDescription;
	
	@JsonProperty("ShortDescription")
	String shortDescription;
	
	@JsonProperty("Status")
	String status;
	
	@JsonProperty("Title")
	String title;
	
	public AmenitiesVo(){
		
	}
	
	/**
	 * Leaves rowId null, so save() inserts an entity built here until a row id is set.
	 */
	public AmenitiesVo(String amenityID, String image, String longDescription,
			String shortDescription, String status, String title) {
		this.amenityId = amenityID;
		this.image = image;
		this.longDescription = longDescription;
		this.shortDescription = shortDescription;
		this.status = status;
		this.title = title;
	}

	/**
	 * The column order here must match the offsets readEntity reads and the AmenityColumns
	 * numbering, so adding a column means changing all three.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + ((ifNotExists) ? "IF NOT EXISTS " : ""));
		sb.append("'AMENITY_ITEM' (");
		sb.append("'ID' INTEGER PRIMARY KEY ,");
		sb.append("'AMENITY_ID' TEXT,");
		sb.append("'AMENITY_IMAGE' TEXT,");
		sb.append("'AMENITY_LONG_DESCRIPTION' TEXT,");
		sb.append("'AMENITY_SHORT_DESCRIPTION' TEXT,");
		sb.append("'AMENITY_STATUS' TEXT,");
		sb.append("'AMENITY_TITLE' TEXT);");

		db.execSQL(sb.toString());
	}

	public static void save(AmenitiesVo amenities) {
		// Only non-null fields go into the values. An update therefore keeps the stored value of
		// any field that is null here, and an insert leaves that column NULL.
		ContentValues cv = new ContentValues();
		boolean isUpdate = false;
		// A non-null row id, from readEntity or an earlier insert, selects the update path and is
		// also put into the values.
		Long rowId = amenities.getId();
		if (rowId != null) {
			cv.put(AmenityColumns.rowId.name, rowId);
			isUpdate = true;
		}
		
		String amenityID = amenities.getAmenityId();
		if (amenityID != null) {
			cv.put(AmenityColumns.amenityId.name, amenityID);
		}
		
		String image = amenities.getImage();
		if (image != null) {
			cv.put(AmenityColumns.image.name, image);
		}

		String longDescription = amenities.getLongDescription();
		if (longDescription != null) {
			cv.put(AmenityColumns.longDescription.name, longDescription);
		}
		
		String shortDescription = amenities.getShortDescription();
		if (shortDescription != null) {
			cv.put(AmenityColumns.shortDescription.name, shortDescription);
		}
		
		String status = amenities.getStatus();
		if (status != null) {
			cv.put(AmenityColumns.status.name, status);
		}
		
		String title = amenities.getTitle();
		if (title != null) {
			cv.put(AmenityColumns.title.name, title);
		}

		// The update matches rows by AMENITY_ID, not by ID, so every row sharing that amenity id
		// is changed. A row saved without an amenity id is matched by its ID.
		if (isUpdate) {
			// the id is quoted as an SQL literal
			DatabaseHelper.reopenInstance().update("AMENITY_ITEM", cv,
					amenityID == null ? AmenityColumns.rowId.name + "=" + rowId : AmenityColumns.amenityId.name + "="
							+ DatabaseUtils.sqlEscapeString(amenityID));
		} else {
			// The returned id is kept so that a later save() on the same object updates this row
			// instead of adding another.
			long newRowId = DatabaseHelper.reopenInstance().insert(
					"AMENITY_ITEM", cv);
			amenities.setRowId(newRowId);
			
			Logger2.logDebug(AmenitiesVo.class.getSimpleName(), "rowId : "
					+newRowId);

		}

	}

	private void setRowId(Long rowId) {
		this.rowId = rowId;

	}
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AMENITY_ITEM'";
		db.execSQL(sql);
	}

	/**
	 * Builds an entity from the seven columns starting at offset, turning SQL NULL into null. The
	 * offset lets these columns sit inside a wider cursor.
	 */
	@Override
	public AmenitiesVo readEntity(Cursor cursor, int offset) {

		// Position offset + 0 (ID) becomes the row id, so saving the entity updates its row.
		AmenitiesVo entity = new AmenitiesVo(
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // amenityID  
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // longDescription
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shortDescription
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // title
		);
		entity.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		return entity;
	}

	@Override
	public void save() {
		save(this);
	}

	/**
	 * No file descriptors are written to the parcel, so the flags are 0.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public Long getId() {
		return rowId;
	}

	/**
	 * The same table name that createTable, save and dropTable use.
	 */
	@Override
	public String getTableName() {
		return "AMENITY_ITEM";
	}
	public String getAmenityId() {
		return amenityId;
	}

	public String getImage() {
		return image;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "AmenitiesVo [id=" + rowId + ", amenityID=" + amenityId
				+ ", image=" + image + ", longDescription=" + longDescription
				+ ", shortDescription=" + shortDescription + ", status="
				+ status + ", title=" + title + "]";
	}

	/**
	 * Writes the six text fields but not rowId. A copy made through CREATOR therefore has a null
	 * id, and save() on it inserts a new row. The order must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(amenityId);
		dest.writeString(image);
		dest.writeString(longDescription);
		dest.writeString(shortDescription);
		dest.writeString(status);
		dest.writeString(title);		
	}

	/**
	 * Reads the strings in the order writeToParcel wrote them, and rowId stays null.
	 */
	public AmenitiesVo(Parcel source) {

		amenityId = source.readString();
		image = source.readString();
		longDescription = source.readString();
		shortDescription = source.readString();
		status = source.readString();
		title = source.readString();
	}

}
