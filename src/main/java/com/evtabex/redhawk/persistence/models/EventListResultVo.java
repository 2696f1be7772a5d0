/*
 * Maps one event from the JSON reply onto a row of the EVENTS table and back. Jackson fills the
 * fields from the capitalized JSON names. save sends them in COLUMNS order as ContentValues to
 * DatabaseHelper's insert, createTable declares one TEXT column per COLUMNS entry after the
 * integer ID key, and readEntity reads a row back in the same order. toValues and fill are where
 * field order is fixed, so a new field must be added to both, to EventColumns and to COLUMNS
 * together.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;

/**
 * One event date of the events calendar; a row of EVENTS. Month groups the list under its month
 * headers, and eventDateTimestr ("MM/dd/yyyy HH:mm:ss a") gives the day and time of the row.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventListResultVo extends BaseItem {

    /**
     * The indexes match the column order in createTable and the cursor offsets in readEntity.
     */
    public static class EventColumns {
        /**
         * Index 0 is the integer key; it is left out of COLUMNS, so createTable declares it on its
         * own and save never puts it in the values.
         */
        public static final ColumnDef rowId = new ColumnDef(0, Long.class, "id", true, "ID");
        public static final ColumnDef eventId = new ColumnDef(1, String.class, "eventId", false, "EVENT_ID");
        public static final ColumnDef eventItemId = new ColumnDef(2, String.class, "eventItemId", false, "EVENT_ITEM_ID");
        public static final ColumnDef title = new ColumnDef(3, String.class, "title", false, "TITLE");
        public static final ColumnDef shortDescription = new ColumnDef(4, String.class, "shortDescription", false, "SHORT_DESCRIPTION");
        public static final ColumnDef longDescription = new ColumnDef(5, String.class, "longDescription", false, "LONG_DESCRIPTION");
        public static final ColumnDef startDate = new ColumnDef(6, String.class, "startDate", false, "START_DATE");
        public static final ColumnDef endDate = new ColumnDef(7, String.class, "endDate", false, "END_DATE");
        public static final ColumnDef imageUrl = new ColumnDef(8, String.class, "imageUrl", false, "IMAGE_URL");
        public static final ColumnDef type = new ColumnDef(9, String.class, "type", false, "TYPE");
        public static final ColumnDef month = new ColumnDef(10, String.class, "month", false, "MONTH");
        public static final ColumnDef eventDateTimestr = new ColumnDef(11, String.class, "eventDateTimestr", false, "EVENT_DATE_TIME_STR");
    }

    /**
     * Every column except ID, in the order toValues returns and fill reads; entry i pairs with
     * array index i there and with cursor column offset + 1 + i in readEntity.
     */
    private static final ColumnDef[] COLUMNS = {EventColumns.eventId, EventColumns.eventItemId,
            EventColumns.title, EventColumns.shortDescription, EventColumns.longDescription,
            EventColumns.startDate, EventColumns.endDate, EventColumns.imageUrl, EventColumns.type,
            EventColumns.month, EventColumns.eventDateTimestr};

    private Long rowId;

    @JsonProperty("EventId")
    String eventId;

    @JsonProperty("EventItemId")
    String eventItemId;

    @JsonProperty("Title")
    String title;

    @JsonProperty("ShortDescription")
    String shortDescription;

    @JsonProperty("LongDescription")
    String longDescription;

    @JsonProperty("StartDate")
    String startDate;

    @JsonProperty("EndDate")
    String endDate;

    @JsonProperty("ImageUrl")
    String imageUrl;

    @JsonProperty("Type")
    String type;

    @JsonProperty("Month")
    String month;

    @JsonProperty("EventDateTimeStr")
    String eventDateTimestr;

    public EventListResultVo() {
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        // With ifNotExists true an existing table is left as it is, so a changed column list only
        // takes effect after the table is dropped first.
        sb.append("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'EVENTS' ('ID' INTEGER PRIMARY KEY");
        for (ColumnDef column : COLUMNS) {
            // Every column is TEXT, matching the all-String fields.
            sb.append(",'" + column.name + "' TEXT");
        }
        db.execSQL(sb.append(");").toString());
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENTS'");
    }

    /**
     * The fields in column order.
     */
    private String[] toValues() {
        return new String[]{eventId, eventItemId, title, shortDescription, longDescription,
                startDate, endDate, imageUrl, type, month, eventDateTimestr};
    }

    /**
     * Expects at least eleven values in toValues order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fill(String[] values) {
        eventId = values[0];
        eventItemId = values[1];
        title = values[2];
        shortDescription = values[3];
        longDescription = values[4];
        startDate = values[5];
        endDate = values[6];
        imageUrl = values[7];
        type = values[8];
        month = values[9];
        eventDateTimestr = values[10];
    }

    /**
     * Inserts the event as a new row; null fields stay NULL. The new row id is kept.
     */
    @Override
    public void save() {
        ContentValues cv = new ContentValues();
        String[] values = toValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // A null field is left out of the ContentValues, so its column keeps NULL instead of
            // getting a value.
            if (values[i] != null) {
                cv.put(COLUMNS[i].name, values[i]);
            }
        }
        // ID is never in the values, so the key comes from the table; whatever insert returns is
        // kept as rowId for getId.
        rowId = DatabaseHelper.reopenInstance().insert("EVENTS", cv);
    }

    @Override
    public EventListResultVo readEntity(Cursor cursor, int offset) {
        String[] values = new String[COLUMNS.length];
        for (int i = 0; i < values.length; i++) {
            // Skips the ID column at offset and reads the text columns after it: with offset 0 the
            // eleven values come from columns 1 to 11, and the isNull check keeps SQL NULL as a
            // Java null.
            values[i] = cursor.isNull(offset + 1 + i) ? null : cursor.getString(offset + 1 + i);
        }
        // The row goes into a new instance while this one, the reader, stays unchanged; column 0
        // is never read, so the result's getId returns null.
        EventListResultVo entity = new EventListResultVo();
        entity.fill(values);
        return entity;
    }

    @Override
    public Long getId() {
        return rowId;
    }

    @Override
    public String getTableName() {
        // Same literal as in createTable, dropTable and save; renaming the table means changing
        // all four.
        return "EVENTS";
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getMonth() {
        return month;
    }

    public String getEventDateTimestr() {
        return eventDateTimestr;
    }
}
