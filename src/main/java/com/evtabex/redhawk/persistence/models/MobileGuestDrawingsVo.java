/*
 * Moves a drawing record between JSON, Android Parcels and the MOBILE_GUEST_DRAWING SQLite table.
 * save collects the non-null fields into ContentValues. It then updates an existing row when getId
 * returns a row id, or inserts a new row and keeps the new row id on the object. readEntity
 * rebuilds an instance from eight consecutive cursor columns starting at offset, in the order
 * createTable declares them. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, or values land in the wrong fields.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

import java.util.Arrays;

/**
 * Drawing record read from JSON, stored in MOBILE_GUEST_DRAWING and passed between components as a
 * Parcel. rowId has no JSON property and is not written to the Parcel, so it stays local to the
 * instance that was saved or read from the table.
 */
public class MobileGuestDrawingsVo extends BaseItem implements Parcelable {

    private static final long serialVersionUID = -3412077173577195747L;
    /**
     * Row key returned by getId. When it is null, save inserts; otherwise save updates. save fills
     * it after an insert, and readEntity fills it from the ID column.
     */
    private Long rowId;

    /**
     * Android calls this to rebuild objects from a Parcel, and each one is built through the
     * Parcel constructor.
     */
    public static final Creator<MobileGuestDrawingsVo> CREATOR = new Creator<MobileGuestDrawingsVo>() {

        @Override
        public MobileGuestDrawingsVo[] newArray(int size) {
            return new MobileGuestDrawingsVo[size];
        }

        @Override
        public MobileGuestDrawingsVo createFromParcel(Parcel source) {
            return new MobileGuestDrawingsVo(source);
        }
    };

    @JsonProperty("DrawingID")
    private Integer drawingId;

    @JsonProperty("DrawingInProgress")
    private String drawingInProgress;

    @JsonProperty("DrawingTitle")
    private String drawingTitle;

    @JsonProperty("DrawingDescription")
    private String drawingDescription;

    @JsonProperty("DrawingImagePath")
    private String drawingImagePath;

    @JsonProperty("DisplayNames")
    private String[] displayNames;

    @JsonProperty("RemainingSeconds")
    private Integer remainingSeconds;


    /**
     * readValue is used for the two Integer fields so that a null written by writeValue comes back
     * as null rather than as a number.
     */
    public MobileGuestDrawingsVo(Parcel source){

        this.drawingId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.drawingInProgress = source.readString();
        this.drawingTitle = source.readString();
        this.drawingDescription = source.readString();
        this.drawingImagePath = source.readString();
        this.displayNames = source.createStringArray();
        this.remainingSeconds = (Integer) source.readValue(Integer.class.getClassLoader());

    }

    public MobileGuestDrawingsVo(){

    }

    /**
     * readEntity uses this to build an instance from cursor values. rowId is not a parameter and
     * is set separately afterwards.
     */
    public MobileGuestDrawingsVo(Integer drawingId,String drawingInProgress,String drawingTitle, String drawingDescription, String drawingImagePath,String[] displayNames,Integer remainingSeconds) {
        this.drawingId = drawingId;
        this.drawingInProgress = drawingInProgress;
        this.drawingTitle = drawingTitle;
        this.drawingDescription = drawingDescription;
        this.drawingImagePath = drawingImagePath;
        this.displayNames = displayNames;
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Column definitions for entity MobileGuestDrawingsVo, used for referencing column names.
     */
    public static class DrawingProperties {

        /**
         * Each first argument is the column's position relative to the cursor offset in
         * readEntity, and it follows the column order in createTable. save uses each definition's
         * name as the ContentValues key.
         */
        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", false, "ID");
        public static final ColumnDef drawingId = new ColumnDef(1, String.class, "drawingID", false, "DRAWING_ID");
        public static final ColumnDef drawingInProgress = new ColumnDef(2, String.class, "drawingInProgress", false, "DRAWING_IN_PROGRESS");
        public static final ColumnDef drawingTitle = new ColumnDef(3, String.class, "drawingTitle", false, "DRAWING_TITLE");
        public static final ColumnDef drawingDescription = new ColumnDef(4, String.class, "drawingDescription", false, "DRAWING_DESCRIPTION");
        public static final ColumnDef drawingImagePath = new ColumnDef(5, String.class, "drawingImagePath", false, "DRAWING_IMAGE_PATH");
        public static final ColumnDef displayNames = new ColumnDef(6, String.class, "displayNames", false, "DISPLAY_NAMES");
        public static final ColumnDef remainingSeconds = new ColumnDef(7, Integer.class, "remainingSeconds", false, "REMAINING_SECONDS");

    }

    /**
     * ifNotExists adds IF NOT EXISTS, so the statement succeeds on a database that already has the
     * table. ID is an INTEGER PRIMARY KEY, so SQLite fills it in on insert when save leaves it
     * out.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sqLiteDatabase.execSQL("CREATE TABLE " + constraint + "'MOBILE_GUEST_DRAWING' (" +
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DRAWING_ID' INTEGER," + // 1: drawingID
                "'DRAWING_IN_PROGRESS' TEXT," + // 2: drawingInProgress
                "'DRAWING_TITLE' TEXT," + // 3: drawingTitle
                "'DRAWING_DESCRIPTION' TEXT," + // 4: drawingDescription
                "'DRAWING_IMAGE_PATH' TEXT," + // 5: drawingImagePath
                "'DISPLAY_NAMES' TEXT," + // 6: displayNames
                "'REMAINING_SECONDS' INTEGER);"); // 7: remainingSeconds
    }

    /**
     * ifExists adds IF EXISTS, so the statement succeeds when the table is absent.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOBILE_GUEST_DRAWING'";
        db.execSQL(sql);
    }

    /**
     * Each null field is left out of contentValues. An insert then leaves that column NULL, and an
     * update keeps whatever the matched row already holds. Whether this updates or inserts depends
     * only on getId, not on drawingId.
     */
    public static void save(MobileGuestDrawingsVo mobileGuestDrawingsVo) {

        ContentValues contentValues = new ContentValues();
        boolean isUpdate = false;

        Long id = mobileGuestDrawingsVo.getId();
        if (id != null) {
            // On the update path, the ID column is also written with this object's row id.
            contentValues.put(DrawingProperties.id.name, id);
            isUpdate = true;
        }
        Integer drawingId = mobileGuestDrawingsVo.getDrawingId();
        if (drawingId != null) {
            contentValues.put(DrawingProperties.drawingId.name, drawingId);
        }
        String drawingInProgress = mobileGuestDrawingsVo.getDrawingInProgress();
        if (drawingInProgress != null) {
            contentValues.put(DrawingProperties.drawingInProgress.name, drawingInProgress);
        }
        String drawingTitle = mobileGuestDrawingsVo.getDrawingTitle();
        if (drawingTitle != null) {
            contentValues.put(DrawingProperties.drawingTitle.name, drawingTitle);
        }
        String drawingDescription = mobileGuestDrawingsVo.getDrawingDescription();
        if (drawingDescription != null) {
            contentValues.put(DrawingProperties.drawingDescription.name, drawingDescription);
        }
        String drawingImagePath = mobileGuestDrawingsVo.getDrawingImagePath();
        if (drawingImagePath != null) {
            contentValues.put(DrawingProperties.drawingImagePath.name, drawingImagePath);
        }
        String[] displayNames = mobileGuestDrawingsVo.getDisplayNames();
        if (displayNames != null) {
            // The array is stored as Arrays.toString text, so {"Ann", "Bo"} becomes "[Ann, Bo]";
            // readEntity strips the brackets and splits on ", ".
            contentValues.put(DrawingProperties.displayNames.name, Arrays.toString(displayNames));
        }
        Integer remainingSeconds = mobileGuestDrawingsVo.getRemainingSeconds();
        if (remainingSeconds != null) {
            contentValues.put(DrawingProperties.remainingSeconds.name, remainingSeconds);
        }

        if(isUpdate){
            // Rows are matched on DRAWING_ID against this object's drawingId, not on ID; a row
            // without a drawingId is matched by its ID.
            DatabaseHelper.reopenInstance().update("MOBILE_GUEST_DRAWING",contentValues,drawingId == null ? DrawingProperties.id.name+"="+id : DrawingProperties.drawingId.name+"="+drawingId);
        } else {
            // The returned row id is kept on the object, so getId is non-null afterwards and a
            // later save of the same object takes the update path.
            long rowId = DatabaseHelper.reopenInstance().insert("MOBILE_GUEST_DRAWING",contentValues);
            mobileGuestDrawingsVo.setRowId(rowId);
            Logger2.logDebug("MobileGuestProfileVo", "rowId : "+rowId);
        }

    }

    /**
     * Instance form of the static save, declared by BaseItem.
     */
    @Override
    public void save() {
        save(this);
    }

    /**
     * offset is the cursor position of the ID column, and the fields follow at offset + 1 through
     * offset + 7. Each isNull check keeps a NULL column as null instead of letting getInt turn it
     * into 0. For displayNames, the regex removes one leading [ and one trailing ]. An empty array
     * saved as "[]" becomes the empty string, which TextUtils.split returns as an empty array.
     */
    @Override
    public MobileGuestDrawingsVo readEntity(Cursor cursor, int offset) {
        MobileGuestDrawingsVo mobileGuestDrawingsVo = new MobileGuestDrawingsVo(
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // drawingId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // drawingInProgress
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // drawingTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // drawingDescription
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // drawingImagePath
                cursor.isNull(offset + 6) ? null : TextUtils.split(cursor.getString(offset + 6).replaceAll("^\\[|\\]$", ""), ", "), // displayNames
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // remainingSeconds
        );
        // rowId is set after construction because the constructor takes no id. A NULL ID leaves it
        // null, so saving this instance would insert a new row.
        mobileGuestDrawingsVo.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        return mobileGuestDrawingsVo;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns rowId, which save uses to choose between update and insert.
     */
    @Override
    public Long getId() {
        return rowId;
    }

    /**
     * Same table name that createTable, dropTable and save use.
     */
    @Override
    public String getTableName() {
        return "MOBILE_GUEST_DRAWING";
    }

    public String[] getDisplayNames() {
        return displayNames;
    }

    public String getDrawingDescription() {
        return drawingDescription;
    }

    public Integer getDrawingId() {
        return drawingId;
    }

    public String getDrawingImagePath() {
        return drawingImagePath;
    }

    public String getDrawingInProgress() {
        return drawingInProgress;
    }

    public String getDrawingTitle() {
        return drawingTitle;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * Fields go out in the order the Parcel constructor reads them. writeValue keeps null Integers
     * as null. writeStringArray writes a null array as length -1, which createStringArray reads
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.drawingId);
        dest.writeString(this.drawingInProgress);
        dest.writeString(this.drawingTitle);
        dest.writeString(this.drawingDescription);
        dest.writeString(this.drawingImagePath);
        dest.writeStringArray(this.displayNames);
        dest.writeValue(this.remainingSeconds);
    }

}
