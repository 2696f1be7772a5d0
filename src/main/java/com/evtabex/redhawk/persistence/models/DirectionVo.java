/*
 * Converts a direction record between three forms: JSON through the Jackson field annotations, an
 * Android Parcel, and a row of the SQLite table DIRECTION_ITEM. createTable and dropTable manage
 * that table. save copies the non-null fields into ContentValues and then either inserts a row,
 * storing the new row id back on the object, or updates the matching row. fromCursor rebuilds an
 * instance from a cursor row by column position. Three orders must stay in step: the column order
 * in createTable, the positions fromCursor reads, and the field order that writeToParcel shares
 * with the Parcel constructor.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

public class DirectionVo extends BaseItem implements Parcelable {
    private static final long   serialVersionUID = 7068123400937852930L;
    /**
     * Row id of DIRECTION_ITEM. It is null until save inserts the object or fromCursor reads it. A
     * non-null value makes save update instead of insert.
     */
    Long                        id;
    @JsonProperty("ActiveDate")
    String                      activeDate;
    @JsonProperty("DirectionId")
    String                      directionId;
    @JsonProperty("ExpirationDate")
    String                      expirationDate;
    /**
     * The JSON key Id fills this field. It is stored in DIRECTION_TEMP_ID and is separate from the
     * row id kept in id.
     */
    @JsonProperty("Id")
    String                      directionTempId;
    @JsonProperty("LongDescription")
    String                      longDescription;
    @JsonProperty("StartName")
    String                      startName;
    @JsonProperty("Status")
    String                      status;

    /**
     * Column definitions whose name fields save uses as ContentValues keys. There is one per
     * persisted field, including the ID primary key.
     */
    public static class DirectionVoProperties {
        public static final ColumnDef id               = new ColumnDef(0,
                                                               Long.class,
                                                               "id", true,
                                                               "ID");
        public static final ColumnDef activeDate       = new ColumnDef(1,
                                                               String.class,
                                                               "activeDate",
                                                               false,
                                                               "ACTIVE_DATE");
        public static final ColumnDef directionId      = new ColumnDef(2,
                                                               String.class,
                                                               "directionId",
                                                               false,
                                                               "DIRECTION_ID");
        public static final ColumnDef expirationDate   = new ColumnDef(3,
                                                               String.class,
                                                               "expirationDate",
                                                               false,
                                                               "EXPIRATION_DATE");
        public static final ColumnDef directionTempId  = new ColumnDef(4,
                                                               String.class,
                                                               "directionTempId",
                                                               false,
                                                               "DIRECTION_TEMP_ID");
        public static final ColumnDef longDescription  = new ColumnDef(5,
                                                               String.class,
                                                               "longDescription",
                                                               false,
                                                               "LONG_DESCRIPTION");
        public static final ColumnDef startName        = new ColumnDef(6,
                                                               String.class,
                                                               "startName",
                                                               false,
                                                               "START_NAME");
        public static final ColumnDef status           = new ColumnDef(6,
                                                               String.class,
                                                               "status",
                                                               false, "STATUS");

    }

    /**
     * Leaves every field null; Jackson can create instances through this no-argument constructor
     * and then fill the annotated fields.
     */
    public DirectionVo() {
    }

    /**
     * Takes the seven string columns in table order. fromCursor relies on this parameter order
     * matching columns offset+1 to offset+7. The row id is not a parameter and is assigned
     * separately.
     */
    public DirectionVo(String activeDate, String directionId,
            String expirationDate, String directionTempId,
            String longDescription, String startName, String status) {
        super();
        this.activeDate = activeDate;
        this.directionId = directionId;
        this.expirationDate = expirationDate;
        this.directionTempId = directionTempId;
        this.longDescription = longDescription;
        this.startName = startName;
        this.status = status;
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; reordering either side would
     * shift values between fields. id is not read, so an instance rebuilt here has a null id and
     * its save inserts.
     */
    public DirectionVo(Parcel in) {
        this.activeDate = in.readString();
        this.directionId = in.readString();
        this.expirationDate = in.readString();
        this.directionTempId = in.readString();
        this.longDescription = in.readString();
        this.startName = in.readString();
        this.status = in.readString();

    }

    /**
     * With ifNotExists true, an existing table is left as it is instead of making execSQL throw.
     * ID declared as INTEGER PRIMARY KEY is SQLite's rowid alias, so the row id assigned on insert
     * is the ID value.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {

        db.execSQL("CREATE TABLE "
                + (ifNotExists ? "IF NOT EXISTS " : "")
                + "'DIRECTION_ITEM' (" + "'ID' INTEGER PRIMARY KEY ," +
                "'ACTIVE_DATE' TEXT," +
                "'DIRECTION_ID' TEXT," +
                "'EXPIRATION_DATE' TEXT," +
                "'DIRECTION_TEMP_ID' TEXT," +
                "'LONG_DESCRIPTION' TEXT," +
                "'START_NAME' TEXT," +
                "'STATUS' TEXT" +

                ");");

    }

    /**
     * Inserts the vo into the direction table, or updates it by direction id
     * when it already has a row id.
     * @param vo DirectionVo 
     */
    public static void save(DirectionVo vo) {
        // Becomes true only when the vo already carries a row id; this one flag picks between the
        // update and insert branches below.
        boolean update = false;
        ContentValues contentValues = new ContentValues();
        Long id = vo.getId();
        if (id != null) {
            contentValues.put(DirectionVoProperties.id.name, id);
            update = true;
        }
        // Each field is put only when it is non-null. On update, columns for null fields are left
        // unchanged; on insert they are omitted and stay NULL.
        String activeDate = vo.getActiveDate();
        if (activeDate != null) {
            contentValues.put(DirectionVoProperties.activeDate.name, activeDate);
        }
        String directionId = vo.getDirectionId();
        if (directionId != null) {
            contentValues.put(DirectionVoProperties.directionId.name,
                    directionId);
        }
        String directionTempId = vo.getDirectionTempId();
        String expirationDate = vo.getExpirationDate();
        if (expirationDate != null) {
            contentValues.put(DirectionVoProperties.expirationDate.name,
                    expirationDate);
        }
        if (directionTempId != null) {
            contentValues.put(DirectionVoProperties.directionTempId.name,
                    directionTempId);
        }
        String longDescription = vo.getLongDescription();
        if (longDescription != null) {
            contentValues.put(DirectionVoProperties.longDescription.name,
                    longDescription);
        }
        String startName = vo.getStartName();
        if (startName != null) {
            contentValues.put(DirectionVoProperties.startName.name, startName);
        }
        String status = vo.getStatus();
        if (status != null) {
            contentValues.put(DirectionVoProperties.status.name, status);
        }
        // Rows are matched by DIRECTION_ID, not by ID; a row without a direction id is matched by
        // its ID. sqlEscapeString quotes the value as an SQL string literal, so a quote inside a
        // direction id cannot break the clause.
        if (update) {
          
            DatabaseHelper.reopenInstance().update("DIRECTION_ITEM",
                    contentValues,
                    directionId == null ? DirectionVoProperties.id.name + "=" + id
                            : DirectionVoProperties.directionId.name + "="
                                    + DatabaseUtils.sqlEscapeString(directionId));
        } else {
           
            // Insert path, taken when id is null. The returned row id is written back to vo, so a
            // later save on the same object takes the update path.
            long rowID = DatabaseHelper.reopenInstance().insert("DIRECTION_ITEM",
                    contentValues);
            vo.setId(rowID);
            Logger2.logDebug("DirectionVo", "rowId : " + rowID);
        }
    }

    /**
     * Only save and fromCursor assign the id.
     */
    private void setId(Long rowID) {
        this.id = rowID;
    }

    /**
     * With ifExists true, dropping a missing table does nothing instead of failing; any existing
     * rows are lost either way.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "'DIRECTION_ITEM'";
        db.execSQL(sql);
    }

    /**
     * The column at offset holds ID and fills the id field. Offsets 1 to 7
     * follow the column order of createTable and feed the constructor in that order. With offset
     * 0, ACTIVE_DATE is read from column 1 and STATUS from column 7.
     */
    @Override
    public DirectionVo fromCursor(Cursor cursor, int offset) {
        DirectionVo entity = new DirectionVo(cursor.isNull(offset + 1) ? null : cursor
                .getString(offset + 1), cursor.isNull(offset + 2) ? null
                : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor
                        .getString(offset + 3), cursor.isNull(offset + 4) ? null
                        : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor
                        .getString(offset + 5), cursor.isNull(offset + 6) ? null
                        : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor
                        .getString(offset + 7)

        );
        // The id is not a constructor parameter, so it is set after construction from the ID
        // column at offset. A NULL there leaves id null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        return entity;
    }

    @Override
    public int describeContents() {

        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android reads this public static CREATOR field to rebuild instances. Single objects come
     * from the Parcel constructor; arrays come from newArray, whose slots start out null.
     */
    public static final Parcelable.Creator<DirectionVo> CREATOR = new Parcelable.Creator<DirectionVo>() {
                                                                    public DirectionVo createFromParcel(
                                                                            Parcel in) {
                                                                        return new DirectionVo(
                                                                                in);
                                                                    }

                                                                    public DirectionVo[] newArray(
                                                                            int size) {
                                                                        return new DirectionVo[size];
                                                                    }
                                                                };

    @Override
    public void save() {
        // Instance entry point required by BaseItem; it runs the same insert-or-update logic on
        // this object.
        save(this);

    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getDirectionId() {
        return directionId;
    }

    public String getDirectionTempId() {
        return directionTempId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public String getTableName() {
        // Must equal the table name written literally in createTable, dropTable and save, since
        // those repeat the string instead of calling this method.
        return "DIRECTION_ITEM";
    }

    public String getStartName() {
        return startName;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return "DirectionVo [id=" + id + ", activeDate=" + activeDate
                + ", directionId=" + directionId + ", expirationDate="
                + expirationDate + ", directionTempId=" + directionTempId
                + ", longDescription=" + longDescription + ", startName="
                + startName + ", status=" + status + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Writes only the seven string fields, in the order the Parcel constructor reads them;
        // flags is ignored. writeString accepts null, so null fields come back as null.
        out.writeString(this.activeDate);
        out.writeString(this.directionId);
        out.writeString(this.expirationDate);
        out.writeString(this.directionTempId);
        out.writeString(this.longDescription);
        out.writeString(this.startName);
        out.writeString(this.status);

    }

}
