/*
 * Maps a promotion between three forms: JSON read by Jackson, a Parcel passed between Android
 * components, and a row of the PROMOS_ITEM SQLite table. The Properties column definitions give
 * each column a position and a name. createTable lays the columns out in that order, readEntity
 * reads them back by position from a cursor, and insertOrUpdate writes them by name through
 * DatabaseHelper. The local id decides the write: insertOrUpdate inserts when id is null and
 * stores the new row id, and updates otherwise. As a result, save on an object from readEntity
 * rewrites its row. The Parcel form carries the ten text fields but not id.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromosVo extends BaseItem implements Parcelable
{

	private static final long   serialVersionUID = 4243261346627658169L;

	@JsonProperty("ActiveDate")

	String                      activeDate;

	/**
	 * Has no JSON name, so the feed never sets it. Only insertOrUpdate sets it, after an insert,
	 * and readEntity, from the ID column. Null means this object has not been inserted yet.
	 */
	Long						id;

	@JsonProperty("ExpirationDate")
	String                      expirationDate;

	/**
	 * The feed's Id key lands here, not in id. It is stored as PROMO_TEMP_ID text and is never
	 * used as the row key.
	 */
	@JsonProperty("Id")
	String                      promoTempId;

	@JsonProperty("Image")
	String                      image;

	@JsonProperty("LongDescription")
	String                      longDescription;

	@JsonProperty("PromoDateTime")
	String                      promoDateTime;

	/**
	 * insertOrUpdate matches on this value when updating, so every row sharing a promoId is
	 * overwritten by the same values.
	 */
	@JsonProperty("PromoId")
	String                      promoId;

	@JsonProperty("ShortDescription")
	String                      shortDescription;

	@JsonProperty("Status")
	String                      status;

	@JsonProperty("Title")
	String                      title;



	/**
	 * Jackson builds instances through this constructor and then sets fields from the keys it
	 * finds, so absent keys stay null.
	 */
	public PromosVo() {
	}

	/**
	 * Reads ten strings in exactly the order writeToParcel writes them, and reordering either side
	 * shifts every field. id is not read, so it stays null.
	 */
	public PromosVo(Parcel in) {
		activeDate = in.readString();
		expirationDate = in.readString();
		promoTempId = in.readString();
		image = in.readString();
		longDescription = in.readString();
		promoDateTime = in.readString();
		promoId = in.readString();
		shortDescription = in.readString();
		status = in.readString();
		title = in.readString();
	}


	/**
	 * Sets the ten stored text fields and leaves id null, so a promo built this way is inserted on
	 * its first save.
	 */
	public PromosVo(String activeDate, String expirationDate,
			String promoTempId, String image, String longDescription,
			String promoDateTime, String promoId, String shortDescription,
			String status, String title) {
		super();
		this.activeDate = activeDate;
		this.expirationDate = expirationDate;
		this.promoTempId = promoTempId;
		this.image = image;
		this.longDescription = longDescription;
		this.promoDateTime = promoDateTime;
		this.promoId = promoId;
		this.shortDescription = shortDescription;
		this.status = status;
		this.title = title;
	}



	/**
	 * Each definition's first number is the column's position in createTable and the offset
	 * readEntity adds to the cursor. When adding a column, keep all three in step.
	 */
	public static class Properties
	{

		public final static ColumnDef id                = new ColumnDef(0,
				Long.class, "id", true, "ID");

		public final static ColumnDef activeDate        = new ColumnDef(1,
				String.class, "activeDate", false, "ACTIVE_DATE");

		public final static ColumnDef expirationDate    = new ColumnDef(2,
				String.class, "expirationDate", false, "EXPIRATION_DATE");

		public final static ColumnDef promoTempId       = new ColumnDef(3,
				String.class, "promoTempId", false, "PROMO_TEMP_ID");

		public final static ColumnDef image             = new ColumnDef(4,
				String.class, "image", false, "IMAGE");

		public final static ColumnDef longDescription   = new ColumnDef(5,
				String.class, "longDescription", false, "LONG_DESCRIPTION");

		public final static ColumnDef promoDateTime     = new ColumnDef(6,
				String.class, "promoDateTime", false, "PROMO_DATE_TIME");

		public final static ColumnDef promoId           = new ColumnDef(7,
				String.class, "promoId", false, "PROMO_ID");

		public final static ColumnDef shortDescription  = new ColumnDef(8,
				String.class, "shortDescription", false, "SHORT_DESCRIPTION");

		public final static ColumnDef status            = new ColumnDef(9,
				String.class, "status", false, "STATUS");

		public final static ColumnDef title             = new ColumnDef(10,
				String.class, "title", false, "TITLE");

	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Column order here must match the Properties indexes, because readEntity reads by
		// position.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
				+ "'PROMOS_ITEM' ('ID' INTEGER PRIMARY KEY ,'ACTIVE_DATE' INTEGER,'EXPIRATION_DATE' TEXT,'PROMO_TEMP_ID' TEXT,'IMAGE' TEXT,'LONG_DESCRIPTION' INTEGER,'PROMO_DATE_TIME' TEXT,'PROMO_ID' TEXT,'SHORT_DESCRIPTION' TEXT,'STATUS' TEXT,'TITLE' TEXT);");
	}

	/**
	 * Only non-null fields go into the ContentValues. On update, a null field leaves its stored
	 * column unchanged; on insert, it leaves the column NULL. For example, a promo with only title
	 * set rewrites TITLE and leaves IMAGE as it was.
	 */
	public static void insertOrUpdate(PromosVo vo)
	{
		ContentValues values = new ContentValues();
		boolean update = false;

		// A non-null id means the object already has a row, so the method takes the update path
		// instead of inserting.
		Long tempId = vo.getId();
		if (tempId != null)
		{
			values.put(Properties.id.name, tempId);
			update = true;
		}

		String tempActiveDate = vo.getActiveDate();
		if (tempActiveDate != null)
		{
			values.put(Properties.activeDate.name, tempActiveDate);
		}

		String tempExpirationDate = vo.getExpirationDate();
		if (tempExpirationDate != null)
		{
			values.put(Properties.expirationDate.name, tempExpirationDate);
		}

		String tempPromoTempId = vo.getPromoTempId();
		if (tempPromoTempId != null)
		{
			values.put(Properties.promoTempId.name, tempPromoTempId);
		}

		String tempImage = vo.getImage();
		if (tempImage != null)
		{
			values.put(Properties.image.name, tempImage);
		}

		String tempLongDescription = vo.getLongDescription();
		if (tempLongDescription != null)
		{
			values.put(Properties.longDescription.name,
					tempLongDescription);
		}

		String tempPromoDateTime = vo.getPromoDateTime();
		if (tempPromoDateTime != null)
		{
			values.put(Properties.promoDateTime.name, tempPromoDateTime);
		}

		String tempPromoId = vo.getPromoId();
		if (tempPromoId != null)
		{
			values.put(Properties.promoId.name, tempPromoId);
		}

		String tempShortDescription = vo.getShortDescription();
		if (tempShortDescription != null)
		{
			values.put(Properties.shortDescription.name,
					tempShortDescription);
		}

		String tempstatus = vo.getStatus();
		if (tempstatus != null)
		{
			values.put(Properties.status.name, tempstatus);
		}

		String temptitle = vo.getTitle();
		if (temptitle != null)
		{
			values.put(Properties.title.name, temptitle);
		}

		// The update matches on PROMO_ID, not ID. With a null promoId the row is matched by its
		// ID. Quoting example: O'Hare becomes 'O''Hare'.
		if (update)
		{
			// Quote the value as an SQL string literal so it cannot alter the where clause
			String promoIdValue = tempPromoId == null ? null
					: "'" + tempPromoId.replace("'", "''") + "'";
			// The where clause is built as literal text with no selection arguments. tempId is a
			// Long, so concatenation yields a plain number, for example ID=42.
			DatabaseHelper.reopenInstance().update("PROMOS_ITEM",
					values, promoIdValue == null ? Properties.id.name + "=" + tempId : Properties.promoId.name + "=" + promoIdValue);
		}
		else
		{
			// The returned row id is stored on the object, so a later save on the same instance
			// takes the update path.
			long rowId = DatabaseHelper.reopenInstance().insert(
					"PROMOS_ITEM", values);
			vo.setId(Long.valueOf(rowId));

			Logger2.logDebug(
					"PromosVo",
					"rowId : " + rowId);
		}
	}


	/**
	 * Private, so within this class only insertOrUpdate and readEntity assign the row id.
	 */
	private void setId(Long rowId) {
		id= rowId;

	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'PROMOS_ITEM'");
	}

	/**
	 * Builds a promo from the cursor's current row; the column at offset
	 * holds the row id.
	 */
	@Override
	public PromosVo readEntity(final Cursor cursor, final int offset)
	{

		// Columns offset+1 to offset+10 follow Properties order, and a NULL column gives a null
		// field. The row id is kept, so calling save on the result updates its row.
		PromosVo entity = new PromosVo(
				// activeDate
				cursor.isNull(offset + 1) ? null : cursor
						.getString(offset + 1),

						// expirationDate
						cursor.isNull(offset + 2) ? null : cursor
								.getString(offset + 2),

								// promoTempId
								cursor.isNull(offset + 3) ? null : cursor
										.getString(offset + 3),

										// image
										cursor.isNull(offset + 4) ? null : cursor
												.getString(offset + 4),

												// longDescription
												cursor.isNull(offset + 5) ? null : cursor
														.getString(offset + 5),

														// promoDateTime
														cursor.isNull(offset + 6) ? null : cursor
																.getString(offset + 6),

																// promoId
																cursor.isNull(offset + 7) ? null : cursor
																		.getString(offset + 7),

																		// shortDescription
																		cursor.isNull(offset + 8) ? null : cursor
																				.getString(offset + 8),

																				// status
																				cursor.isNull(offset + 9) ? null : cursor
																						.getString(offset + 9),

																						// title
																						cursor.isNull(offset + 10) ? null : cursor
																								.getString(offset + 10));
		// The constructor takes no id, so it is set afterwards from the column at offset. A cursor
		// with other columns first just passes a larger offset: with offset 3, the id comes from
		// column 3 and title from column 13.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));

		return entity;
	}

	@Override
	public void save()
	{
		// Delegates to insertOrUpdate, so the first save on a new object inserts and later saves
		// update.
		insertOrUpdate(this);
	}

	@Override
	public int describeContents() 
	{
		// Zero tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public Long getId() {

		return id;
	}

	@Override
	public String getTableName() {
		// The same table name appears as a literal in createTable, dropTable and insertOrUpdate,
		// so changing one means changing all.
		return "PROMOS_ITEM";
	}

	/**
	 * @return the activeDate
	 */
	public String getActiveDate() {
		return activeDate;
	}

	/**
	 * @return the expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the longDescription
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * @return the promoDateTime
	 */
	public String getPromoDateTime() {
		return promoDateTime;
	}

	/**
	 * @return the promoId
	 */
	public String getPromoId() {
		return promoId;
	}

	/**
	 * @return the promoTempId
	 */
	public String getPromoTempId() {
		return promoTempId;
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * /* (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */

	@Override
	public String toString() {
		return "PromosVo [id=" + id + ", activeDate=" + activeDate + ", expirationDate=" + expirationDate + ", promoTempId=" + promoTempId 
				+ ", image=" + image
				+ ", longDescription=" + longDescription + ", promoDateTime=" + promoDateTime + ", promoId=" + promoId + ", shortDescription=" 
			    + shortDescription
				+ ", status="  + status +  ", title=" + title + "]";
	}


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel strings are positional, so this sequence is the format. A new field must be added
		// at the same place here and in the Parcel constructor.
		dest.writeString(activeDate);
		dest.writeString(expirationDate);
		dest.writeString(promoTempId);
		dest.writeString(image);
		dest.writeString(longDescription);
		dest.writeString(promoDateTime);
		dest.writeString(promoId);
		dest.writeString(shortDescription);
		dest.writeString(status);
		dest.writeString(title);

	}

	/**
	 * Android calls this to rebuild promos from a Parcel. newArray only allocates an array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<PromosVo> CREATOR = new Parcelable.Creator<PromosVo>() {
		@Override
		public PromosVo createFromParcel(Parcel in) {
			return new PromosVo(in);
		}

		@Override
		public PromosVo[] newArray(int size) {
			return new PromosVo[size];
		}
	};
}
