/*
 * Holds one bus schedule entry and moves it between JSON through Jackson annotations, an Android
 * Parcel, and a row of the SQLite table BUSSCHEDULES_ITEM. createTable lays out an ID column and
 * then one TEXT column per field, in the same order used by Properties, the nine-argument
 * constructor and readEntity, so all four must change together. save() hands the object to
 * insertOrUpdate, which inserts a row and keeps the new id when getId() is null, or otherwise
 * updates matching rows with only the non-null fields. readEntity rebuilds an object from a cursor
 * row together with its row id, so a later save() on it takes the update path.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

/**
 * NON_NULL leaves null fields out of serialized JSON, and ignoreUnknown lets incoming JSON carry
 * extra keys without failing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusSchedulesVo extends BaseItem implements Parcelable {
	
	private static final long serialVersionUID = -9121053374254306868L;
	
	/**
	 * Jackson builds instances through this constructor and then fills the annotated fields; rowId
	 * stays null, so save() on such an object inserts.
	 */
	public BusSchedulesVo() {	}
	
	/**
	 * Parameters follow table columns 1 to 9, which lets readEntity pass cursor columns
	 * positionally; rowId is left null here.
	 */
	public BusSchedulesVo(String activeDate, String busScheduleId,
			String expirationDate, String expirationTempId, String location, String longDescription,
			String phone, String pickUpTimeAndLocation, String status) {
		this.activeDate = activeDate;
		this.busScheduleId = busScheduleId;
		this.expirationDate = expirationDate;
		this.expirationTempId = expirationTempId;
		this.location = location;
		this.longDescription = longDescription;
		this.phone = phone;
		this.pickUpTimeAndLocation = pickUpTimeAndLocation;
		this.status = status;
	}
	
	/**
	 * Reads the nine strings in exactly the order writeToParcel writes them. rowId is not in the
	 * parcel, so a copy made this way has no id and save() inserts a new row.
	 */
	public BusSchedulesVo(Parcel in) {
		this.activeDate = in.readString();
		this.busScheduleId = in.readString();
		this.expirationDate = in.readString();
		this.expirationTempId = in.readString();
		this.location = in.readString();
		this.longDescription = in.readString();
		this.phone = in.readString();
		this.pickUpTimeAndLocation = in.readString();
		this.status = in.readString();
	}
	 
	/**
	 * Android finds this static field by the name CREATOR to rebuild objects from a parcel;
	 * newArray only allocates an empty typed array.
	 */
	public static final Parcelable.Creator<BusSchedulesVo> CREATOR = new Creator<BusSchedulesVo>() {

		@Override
		public BusSchedulesVo createFromParcel(Parcel source) {
			return new BusSchedulesVo(source);
		}

		@Override
		public BusSchedulesVo[] newArray(int size) {
			return new BusSchedulesVo[size];
		}
	}; 

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must stay in step with the Parcel constructor, or each value is read back
		// into the wrong field.
		out.writeString(activeDate);
		out.writeString(busScheduleId);
		out.writeString(expirationDate);
		out.writeString(expirationTempId);
		out.writeString(location);
		out.writeString(longDescription);
		out.writeString(phone);
		out.writeString(pickUpTimeAndLocation);
		out.writeString(status);
	}

	//BUSSCHEDULES_ITEM

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a table that already exists is left alone; with false, execSQL
        // throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";

        // ID is an INTEGER PRIMARY KEY, so SQLite picks its value when an insert leaves it out;
        // the numbered column order must match Properties and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'BUSSCHEDULES_ITEM' (" +
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'ACTIVE_DATE' TEXT," + // 1: activeDate
                "'BUS_SCHEDULE_ID' TEXT," + // 2: busScheduleId
                "'EXPIRATION_DATE' TEXT," + // 3: expirationDate
                "'EXPIRATION_TEMP_ID' TEXT," + // 4: expirationTempId
                "'LOCATION' TEXT," + // 5: location
                "'LONG_DESCRIPTION' TEXT," + // 6: longDescription
                "'PHONE' TEXT," + // 7: phone
                "'PICK_UP_TIME_AND_LOCATION' TEXT," + // 8: pickUpTimeAndLocation
                "'STATUS' TEXT);"); // 9: status
    }

    /**
     * Only non-null fields go into values, so an update leaves a null field's stored column
     * unchanged, and an insert leaves it NULL. A non-null getId() selects the update branch; a
     * null one inserts and writes the new row id back into entity.
     */
    public static void insertOrUpdate(BusSchedulesVo entity) {
        ContentValues values = new ContentValues();

		boolean shouldUpdate=false;
		Long id = entity.getId();
		if (id != null) {
			values.put(Properties.id.name, id);
			shouldUpdate=true;
        }
        
        String activeDate = entity.getActiveDate();
        if (activeDate != null) {
            values.put(Properties.activeDate.name, activeDate);
        }

        String busScheduleId = entity.getBusScheduleId();
        if (busScheduleId != null) {
            values.put(Properties.busScheduleId.name, busScheduleId);
        }

        String expirationDate = entity.getExpirationDate();
        if (expirationDate != null) {
            values.put(Properties.expirationDate.name, expirationDate);
        }

        String expirationTempId = entity.getExpirationTempId();
        if (expirationTempId != null) {
            values.put(Properties.expirationTempId.name, expirationTempId);
        }

        String location = entity.getLocation();
        if (location != null) {
            values.put(Properties.location.name, location);
        }

        String longDescription = entity.getLongDescription();
        if (longDescription != null) {
            values.put(Properties.longDescription.name, longDescription);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            values.put(Properties.phone.name, phone);
        }

        String pickUpTimeAndLocation = entity.getPickUpTimeAndLocation();
        if (pickUpTimeAndLocation != null) {
            values.put(Properties.pickUpTimeAndLocation.name, pickUpTimeAndLocation);
        }

        if (entity.getStatus() != null) {
            values.put(Properties.status.name, entity.getStatus());
        }

		if(shouldUpdate) {
			// The row to update is chosen by the busScheduleId column, not by ID, so every row
			// with that busScheduleId is updated; a row without one is matched by its ID.
			// sqlEscapeString quotes the value and doubles inner quotes, e.g. A'1 becomes 'A''1'.
			DatabaseHelper.reopenInstance().update("BUSSCHEDULES_ITEM", values, busScheduleId == null ? Properties.id.name + "=" + id
							: Properties.busScheduleId.name + "=" + DatabaseUtils.sqlEscapeString(busScheduleId));
		} else {
			// Storing the returned id as rowId makes a second save() of the same object update
			// instead of adding a duplicate row.
			long rowId = DatabaseHelper.reopenInstance().insert("BUSSCHEDULES_ITEM", values);
			entity.setRowId(rowId);
			Logger2.logDebug("BusSchedulesVo", "rowId : "+rowId);
		}
    }

	/**
	 * Local SQLite row id, null until an insert or readEntity sets it; getId returns it and
	 * insertOrUpdate uses it to choose between insert and update.
	 */
	Long rowId;
	
	@JsonProperty("ActiveDate")
	String activeDate;
	
	@JsonProperty("BusScheduleId")
	String busScheduleId;
	
	@JsonProperty("ExpirationDate")
	String expirationDate;
	
	/**
	 * The JSON key Id is stored in expirationTempId, so it stays separate from rowId, the local
	 * row id.
	 */
	@JsonProperty("Id")
	String expirationTempId;
	
	@JsonProperty("Location")
	String location;
	
	@JsonProperty("LongDescription")
	String longDescription;
	
	@JsonProperty("Phone")
	String phone;
	
	@JsonProperty("PickUpTimeAndLocation")
	String pickUpTimeAndLocation;
	
	@JsonProperty("Status")
	String status;


	/**
	 * The leading numbers match the column positions in createTable; insertOrUpdate uses each name
	 * as the ContentValues key and in the update's WHERE clause.
	 */
	public static class Properties {
		public static final ColumnDef id = new ColumnDef(0, Long.class, "id", true, "ID");
		public static final ColumnDef activeDate = new ColumnDef(1, String.class, "activeDate", false, "ACTIVE_DATE");
		public static final ColumnDef busScheduleId = new ColumnDef(2, String.class, "busScheduleId", false, "BUS_SCHEDULE_ID");
		public static final ColumnDef expirationDate = new ColumnDef(3, String.class, "expirationDate", false, "EXPIRATION_DATE");
		public static final ColumnDef expirationTempId = new ColumnDef(4, String.class, "expirationTempId", false, "EXPIRATION_TEMP_ID");
		public static final ColumnDef location = new ColumnDef(5, String.class, "location", false, "LOCATION");
		public static final ColumnDef longDescription = new ColumnDef(6, String.class, "long_description", false, "LONG_DESCRIPTION");
		public static final ColumnDef phone = new ColumnDef(7, String.class, "phone", false, "PHONE");
		public static final ColumnDef pickUpTimeAndLocation = new ColumnDef(8, String.class, "pickUpTimeAndLocation", false, "PICK_UP_TIME_AND_LOCATION");
		public static final ColumnDef status = new ColumnDef(9, String.class, "status", false, "STATUS");
    }


	/**
	 * With ifExists false, execSQL throws when the table is missing; with true, a missing table is
	 * skipped.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSSCHEDULES_ITEM'";
        db.execSQL(sql);
    }



	@Override
	public BusSchedulesVo readEntity(Cursor cursor, int offset) {
		// offset is the cursor index of ID, and field i is read at offset + i, e.g. with offset 0
		// status comes from column 9. ID itself becomes the row id.
		// NULL columns stay null rather than becoming empty strings.
		BusSchedulesVo entity = new BusSchedulesVo(
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activeDate
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // busScheduleId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // expirationDate
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expirationTempId
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // longDescription
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pickUpTimeAndLocation
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // status
				);
		// A row read back this way carries its ID, so save() on it updates rather than inserts.
		entity.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));

		return entity;
	}

	@Override
	public void save() {
		insertOrUpdate(this);
	}

	@Override
	public Long getId() {
		return rowId;
	}

	/**
	 * Private, so only insertOrUpdate and readEntity assign the row id.
	 */
	private void setRowId(Long rowId) {
		this.rowId = rowId;
	}
	
	@Override
	public String getTableName() {
		// Must equal the table name used in createTable, dropTable and insertOrUpdate.
		return "BUSSCHEDULES_ITEM";
	}

	public String getActiveDate() {
		return activeDate;
	}

	public String getBusScheduleId() {
		return busScheduleId;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getExpirationTempId() {
		return expirationTempId;
	}

	public String getLocation() {
		return location;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getPhone() {
		return phone;
	}

	public String getPickUpTimeAndLocation() {
		return pickUpTimeAndLocation;
	}

	@Override
	public String toString() {
		// The row id is printed under the label id.
		return "BusSchedulesVo [id=" + rowId + ", activeDate=" + activeDate + ", busScheduleId="
				+ busScheduleId + ", expirationDate=" + expirationDate + ", expirationTempId="
				+ expirationTempId + ", location=" + location + ", longDescription=" + longDescription
				+ ", phone=" + phone + ", pickUpTimeAndLocation=" + pickUpTimeAndLocation + ", status="
				+ status + "]";
	}	
	
	public String getStatus() {
		return status;
	}
}
