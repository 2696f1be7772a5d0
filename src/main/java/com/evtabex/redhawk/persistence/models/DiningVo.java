/*
 * Holds one dining entry and converts it between JSON through Jackson annotations, an Android
 * Parcel, and a row of the SQLite table DINING_ITEM. Properties is declared ahead of createTable
 * here, but its numbers 0 to 10 must still line up with createTable's columns, the ten-argument
 * constructor and readEntity's offsets. save() sends the object to insertOrUpdate, which inserts
 * and records the returned row id when getId() is null, or else updates rows keyed by placeId with
 * only the non-null fields. Objects rebuilt by readEntity carry their row id; objects from a
 * parcel or the no-argument constructor do not, so saving them inserts.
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
 * NON_NULL drops null fields when writing JSON, and ignoreUnknown skips JSON keys that have no
 * matching property instead of failing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiningVo extends BaseItem implements Parcelable {

    private static final long serialVersionUID = -2250119429551080679L;

    /**
     * Jackson creates instances through this constructor before filling fields; rowId stays null,
     * so save() on the result inserts a new row.
     */
    public DiningVo() {    }
    
    /**
     * Parameter order is the table's column order 1 to 10, which readEntity depends on when it
     * passes cursor columns in sequence; rowId is not set here.
     */
    public DiningVo(String activeDate, String expirationDate, String hoursOfOperation,
            String diningId, String image, String longDescription, String menu, String placeId,
            String placeName, String status) {
        this.activeDate = activeDate;
        this.expirationDate = expirationDate;
        this.hoursOfOperation = hoursOfOperation;
        this.diningId = diningId;
        this.image = image;
        this.longDescription = longDescription;
        this.menu = menu;
        this.placeId = placeId;
        this.placeName = placeName;
        this.status = status;
    }
    
    /**
     * Must read the ten strings in the same order writeToParcel writes them. The row id is not
     * part of the parcel, so an object rebuilt here saves as a new row.
     */
    public DiningVo(Parcel in) {
        this.activeDate = in.readString();
        this.expirationDate = in.readString();
        this.hoursOfOperation = in.readString();
        this.diningId = in.readString();
        this.image = in.readString();
        this.longDescription = in.readString();
        this.menu = in.readString();
        this.placeId = in.readString(); 
        this.placeName = in.readString(); 
        this.status = in.readString();
    }
     
    /**
     * Android looks up this static field by the name CREATOR to recreate objects; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<DiningVo> CREATOR = new Creator<DiningVo>() {

        @Override
        public DiningVo createFromParcel(Parcel source) {
            return new DiningVo(source);
        }

        @Override
        public DiningVo[] newArray(int size) {
            return new DiningVo[size];
        }
    };

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor field for field, or values come back
        // shifted into the wrong fields.
        out.writeString(activeDate);
        out.writeString(expirationDate);
        out.writeString(hoursOfOperation);
        out.writeString(diningId);
        out.writeString(image);
        out.writeString(longDescription);
        out.writeString(menu);
        out.writeString(placeId); 
        out.writeString(placeName); 
        out.writeString(status);
    }

    // DINING_ITEM

    public static class Properties {
        /**
         * Each ColumnDef's leading number is its column position in createTable; insertOrUpdate
         * uses the name of each as the ContentValues key and in the update's WHERE clause.
         */
        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", true, "ID");
        public static final ColumnDef activeDate = new ColumnDef(1, String.class, "activeDate",
                false, "ACTIVE_DATE");
        public static final ColumnDef expirationDate = new ColumnDef(2, String.class,
                "expirationDate", false, "EXPIRATION_DATE");
        public static final ColumnDef hoursOfOperation = new ColumnDef(3, String.class,
                "hoursOfOperation", false, "HOURS_OF_OPERATION");
        public static final ColumnDef diningId = new ColumnDef(4, String.class, "DiningId", false,
                "DINING_ID");
        public static final ColumnDef image = new ColumnDef(5, String.class, "image", false, "IMAGE");
        public static final ColumnDef longDescription = new ColumnDef(6, String.class,
                "longDescription", false, "LONG_DESCRIPTION");
        public static final ColumnDef menu = new ColumnDef(7, String.class, "menu", false, "MENU");
        public static final ColumnDef placeId = new ColumnDef(8, String.class, "placeId", false, "PLACE_ID");
        public static final ColumnDef placeName = new ColumnDef(9, String.class, "placeName", false, "PLACE_NAME"); 
        public static final ColumnDef status = new ColumnDef(10, String.class, "status", false, "STATUS");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, execSQL throws if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        // ID is an INTEGER PRIMARY KEY, so SQLite supplies it when an insert omits it; the
        // numbered columns must stay in the order used by Properties and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'DINING_ITEM' (" + "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'ACTIVE_DATE' TEXT," + // 1: activeDate
                "'EXPIRATION_DATE' TEXT," + // 2: expirationDate
                "'HOURS_OF_OPERATION' TEXT," + // 3: hoursOfOperation
                "'DINING_ID' TEXT," + // 4: diningId
                "'IMAGE' TEXT," + // 5: image
                "'LONG_DESCRIPTION' TEXT, " + // 6: longDescription
                "'MENU' TEXT, " + // 7: menu
                "'PLACE_ID' TEXT, " + // 8: placeId
                "'PLACE_NAME' TEXT, " + // 9: placeName
                "'STATUS' TEXT);"); // 10: status
    }

    /**
     * Builds values from non-null fields only, so an update never overwrites a stored column with
     * NULL, and an insert leaves absent columns NULL. A non-null getId() selects the update
     * branch; otherwise the row is inserted and its new id is written back into diningVo.
     */
    public static void insertOrUpdate(DiningVo diningVo) { 
        ContentValues values = new ContentValues();
        boolean shouldUpdate = false;
        Long id = diningVo.getId();
        if(id != null) {
            // ID is added only when it is already known, so an insert never carries one and SQLite
            // assigns it.
            values.put(Properties.id.name, id);
            shouldUpdate = true;
        }

        String activeDate = diningVo.getActiveDate();
        if(activeDate != null) {
            values.put(Properties.activeDate.name, activeDate);
        }

        String expirationDate = diningVo.getExpirationDate();
        if(expirationDate != null) {
            values.put(Properties.expirationDate.name, expirationDate);
        }

        String hoursOfOperation = diningVo.getHoursOfOperation();
        if(hoursOfOperation != null) {
            values.put(Properties.hoursOfOperation.name, hoursOfOperation);
        }

        String diningId = diningVo.getDiningId();
        if(diningId != null) {
            values.put(Properties.diningId.name, diningId);
        }

        String image = diningVo.getImage();
        if(image != null) {
            values.put(Properties.image.name, image);
        }

        String longDescription = diningVo.getLongDescription();
        if(longDescription != null) {
            values.put(Properties.longDescription.name, longDescription);
        }

        String menu = diningVo.getMenu();
        if(menu != null) {
            values.put(Properties.menu.name, menu);
        } 
        
        String placeId = diningVo.getPlaceId();
        if(placeId != null) {
            values.put(Properties.placeId.name, placeId);
        }
        
        String placeName = diningVo.getPlaceName();
        if(placeName != null) {
            values.put(Properties.placeName.name, placeName);
        }
        
        String status = diningVo.getStatus();
        if(status != null) {
            values.put(Properties.status.name, status);
        } 

        if(shouldUpdate) { 
            // The update targets rows by the placeId column rather than ID, so all rows with the
            // same placeId receive these values; a row without a placeId is matched by its ID.
            // sqlEscapeString wraps the value in quotes and doubles inner quotes, e.g. Joe's
            // becomes 'Joe''s'.
            DatabaseHelper.reopenInstance().update("DINING_ITEM", values, placeId == null ? Properties.id.name + "=" + id
                            : Properties.placeId.name + "=" + DatabaseUtils.sqlEscapeString(placeId));
        } else {
            // Storing the returned id makes a repeated save() of the same object update its row
            // rather than add a second one.
            long rowId = DatabaseHelper.reopenInstance().insert("DINING_ITEM", values);
            diningVo.setRowId(rowId);
            Logger2.logDebug("DinningVo", "rowId : " + rowId);
        }
    }

    /**
     * Local SQLite row id: null until insertOrUpdate inserts the object or readEntity loads it;
     * its presence decides insert versus update.
     */
    Long rowId;

    @JsonProperty("ActiveDate")
    String activeDate;

    @JsonProperty("ExpirationDate")
    String expirationDate;

    @JsonProperty("HoursOfOperation")
    String hoursOfOperation;

    /**
     * The JSON key Id is stored in diningId, separate from rowId, so it plays no part in choosing
     * insert or update.
     */
    @JsonProperty("Id")
    String diningId;

    @JsonProperty("Image")
    String image;

    @JsonProperty("LongDescription")
    String longDescription;

    @JsonProperty("Menu")
    String menu;
    
    /**
     * placeId is also the column insertOrUpdate matches on when it updates.
     */
    @JsonProperty("PlaceId")
    String placeId;

    @JsonProperty("PlaceName")
    String placeName;

    @JsonProperty("Status")
    String status;

    /**
     * With ifExists false, execSQL throws when the table is missing; with true, a missing table is
     * skipped.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DINING_ITEM'";
        db.execSQL(sql);
    }

    @Override
    public DiningVo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of ID, and field i comes from offset + i, e.g. with offset 0
        // placeName is column 9 and status column 10. ID becomes the row id, so save() on the entity
        // updates its row. NULL columns map to null, not empty strings.
        DiningVo entity = new DiningVo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activeDate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // expirationDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hoursOfOperation
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // diningId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // longDescription
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // menu
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // placeId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // placeName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // status
        );
        // A NULL in the ID column leaves rowId null, which makes a later save() insert.
        entity.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));

        return entity;
    }

    @Override
    public void save() {
        // Delegates to insertOrUpdate, so whether a row is inserted or updated depends only on
        // getId().
        insertOrUpdate(this);
    }

    @Override
    public Long getId() {
        // Returns the local row id, not the JSON Id held in diningId.
        return rowId;
    }

    /**
     * When non-null, this value selects which rows an update in insertOrUpdate changes.
     */
    public String getPlaceId() {
        return placeId;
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
        return "DINING_ITEM";
    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getDiningId() {
        return diningId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public String getImage() {
        return image;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getMenu() {
        return menu;
    }

    public String getPlaceName() {
        return placeName;
    }

    @Override
    public String toString() {
        // rowId appears under the label id.
        return "DiningVo [id=" + rowId + ", activeDate=" + activeDate + ", expirationDate="
                + expirationDate + ", hoursOfOperation=" + hoursOfOperation + ", dinningId="
                + diningId + ", image=" + image + ", longDescription=" + longDescription + ", menu="
                + menu + ", placeId=" + placeId + ", placeName=" + placeName + ", status=" + status
                + "]";
    }

    public String getStatus() {
        return status;
    }
}
