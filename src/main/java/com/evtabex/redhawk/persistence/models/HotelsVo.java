/*
 * Holds one hotel record and converts it between three forms: JSON through the Jackson names on
 * its fields, a row of the HOTEL_ITEM SQLite table, and an Android Parcel. createTable and
 * dropTable manage the table. save hands the object to saveItem, which copies the non-null fields
 * into ContentValues. Without an id it inserts a new row and keeps the returned row id; once an id
 * is set it updates existing rows instead. loadFromCursor rebuilds an instance from a row by
 * column position, so the column order in createTable, its offsets and the constructor's parameter
 * order must stay in step.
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

/**
 * Overrides BaseItem's save, loadFromCursor, getTableName and getId, and implements Parcelable so
 * instances can be written to and rebuilt from a Parcel.
 */
public class HotelsVo extends BaseItem implements Parcelable{
    /**
     * Affects only Java serialization: if the class is serializable through BaseItem, changing
     * this value makes data written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 7068123400937852930L;
    /**
     * ACTIVE_DATE column def
     */
    @JsonProperty("ActiveDate")
    String activeDate;
    /**
     * CITY column def
     */
    @JsonProperty("City")
    String city;
    /**
     * COUNTRY column def
     */
    @JsonProperty("Country")
    String country;
    /**
     * ELITE_REWARDS_DISCOUNT column def
     */
    @JsonProperty("EliteRewardsDiscount")
    String eliteRewardsDiscount;
    /**
     * EXPIRATION_DATE column def
     */
    @JsonProperty("ExpirationDate")
    String expirationDate;
    /**
     * GOLD_REWARDS_DISCOUNT column def
     */
    @JsonProperty("GoldRewardsDiscount")
    String goldRewardsDiscount;
    /**
     * HOTEL_ID column def
     */
    @JsonProperty("HotelId")
    String hotelId;
    /**
     * HOTEL_NAME column def
     */
    @JsonProperty("HotelName")
    String hotelName;
    /**
     * HOTEL_TEMP_ID column def
     */
    @JsonProperty("Id")
    String hotelTempId;
    /**
     * LONG_DESCRIPTION column def
     */
    @JsonProperty("LongDescription")
    String longDescription;
    /**
     * PHONE column def
     */
    @JsonProperty("Phone")
    String phone;
    /**
     * PLATINUM_REWARDS_DISCOUNT column def
     */
    @JsonProperty("PlatinumRewardsDiscount")
    String platinumRewardsDiscount;
    /**
     * STATE column def
     */
    @JsonProperty("State")
    String state;
    /**
     * STATUS column def
     */
    @JsonProperty("Status")
    String status;
    /**
     * STREET_ADDRESS1 column def
     */
    @JsonProperty("StreetAddress1")
    String streetAddress1;
    /**
     * STREET_ADDRESS2 column def
     */
    @JsonProperty("StreetAddress2")
    String streetAddress2;
    /**
     * ZIP column def
     */
    @JsonProperty("Zip")
    String zip;

    /**
     * The item id
     */
    Long id;

    /**
     * ColumnDef definitions
     */
    public static class HotelItemProperties {
        // id
        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", true, "ID");
        // activeDate
        public static final ColumnDef activeDate = new ColumnDef(1, String.class, "activeDate", false, "ACTIVE_DATE");
        // city
        public static final ColumnDef city = new ColumnDef(2, String.class, "city", false, "CITY");
        // country
        public static final ColumnDef country = new ColumnDef(3, String.class, "country", false, "COUNTRY");
        // eliteRewardsDiscount
        public static final ColumnDef eliteRewardsDiscount = new ColumnDef(4, String.class, "eliteRewardsDiscount", false, "ELITE_REWARDS_DISCOUNT");
        // expirationDate
        public static final ColumnDef expirationDate = new ColumnDef(5, String.class, "expirationDate", false, "EXPIRATION_DATE");
        // goldRewardsDiscount
        public static final ColumnDef goldRewardsDiscount = new ColumnDef(6, String.class, "goldRewardsDiscount", false, "GOLD_REWARDS_DISCOUNT");
        // hotelId
        public static final ColumnDef hotelId = new ColumnDef(6, String.class, "hotelId", false, "HOTEL_ID");
        // hotelName
        public static final ColumnDef hotelName = new ColumnDef(7, String.class, "hotelName", false, "HOTEL_NAME");
        // hotelTempId
        public static final ColumnDef hotelTempId = new ColumnDef(8, String.class, "hotelTempId", false, "HOTEL_TEMP_ID");
        // longDescription
        public static final ColumnDef longDescription = new ColumnDef(9, String.class, "longDescription", false, "LONG_DESCRIPTION");
        // phone
        public static final ColumnDef phone = new ColumnDef(10, String.class, "phone", false, "PHONE");
        // platinumRewardsDiscount
        public static final ColumnDef platinumRewardsDiscount = new ColumnDef(11, String.class, "platinumRewardsDiscount", false, "PLATINUM_REWARDS_DISCOUNT");
        // state
        public static final ColumnDef state = new ColumnDef(12, String.class, "state", false, "STATE");
        // status
        public static final ColumnDef status = new ColumnDef(13, String.class, "status", false, "STATUS");
        // streetAddress1
        public static final ColumnDef streetAddress1 = new ColumnDef(14, String.class, "streetAddress1", false, "STREET_ADDRESS1");
        // streetAddress2
        public static final ColumnDef streetAddress2 = new ColumnDef(15, String.class, "streetAddress2", false, "STREET_ADDRESS2");
        // zip
        public static final ColumnDef zip = new ColumnDef(16, String.class, "zip", false, "ZIP");
    }

    /**
     * Takes the seventeen fields in the same order as the table columns after ID, which is the
     * order loadFromCursor passes them. No value is checked, so any may be null, and the id stays
     * null until setId runs.
     */
    public HotelsVo (String activeDate, String city, String country, String eliteRewardsDiscount, String expirationDate, String goldRewardsDiscount, String hotelId, String hotelName, String hotelTempId, String longDescription, String phone, String platinumRewardsDiscount, String state, String status, String streetAddress1, String streetAddress2, String zip){
        this.activeDate = activeDate;
        this.city = city;
        this.country = country;
        this.eliteRewardsDiscount = eliteRewardsDiscount;
        this.expirationDate = expirationDate;
        this.goldRewardsDiscount = goldRewardsDiscount;
        // hotelId later decides which rows an update in saveItem changes, so this value acts as
        // the update key.
        this.hotelId = hotelId;
        this.hotelName = hotelName;
        // hotelTempId receives the JSON "Id" property; it is stored as ordinary text and plays no
        // part in choosing the row to update.
        this.hotelTempId = hotelTempId;
        this.longDescription = longDescription;
        this.phone = phone;
        this.platinumRewardsDiscount = platinumRewardsDiscount;
        this.state = state;
        this.status = status;
        this.streetAddress1 = streetAddress1;
        this.streetAddress2 = streetAddress2;
        this.zip = zip;
    }

    /** Creates this entity's table */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds even when HOTEL_ITEM already exists; with
        // false, SQLite reports an error that execSQL throws as an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";

        // Column order here is the order loadFromCursor reads by position: ID first, then the
        // seventeen text columns ending with ZIP, so inserting or moving a column shifts every
        // later offset. ID is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a row
        // inserted without ID gets a fresh unique value.
        String createTableSql = "CREATE TABLE "+ constraint + "'HOTEL_ITEM' ('ID' INTEGER PRIMARY KEY "+
                ",'ACTIVE_DATE' TEXT" +
                ",'CITY' TEXT" +
                ",'COUNTRY' TEXT" +
                ",'ELITE_REWARDS_DISCOUNT' TEXT" +
                ",'EXPIRATION_DATE' TEXT" +
                ",'GOLD_REWARDS_DISCOUNT' TEXT" +
                ",'HOTEL_ID' TEXT" +
                ",'HOTEL_NAME' TEXT" +
                ",'HOTEL_TEMP_ID' TEXT" +
                ",'LONG_DESCRIPTION' TEXT" +
                ",'PHONE' TEXT" +
                ",'PLATINUM_REWARDS_DISCOUNT' TEXT" +
                ",'STATE' TEXT" +
                ",'STATUS' TEXT" +
                ",'STREET_ADDRESS1' TEXT" +
                ",'STREET_ADDRESS2' TEXT" +
                ",'ZIP' TEXT" +
                ");";
        db.execSQL(createTableSql);
    }

    /** Saves this entity */
    @Override
    public void save(){
        // Delegates to the static saveItem, which may set this object's id after an insert.
        saveItem(this);
    }

    /**
     * Utility method to save the entity; the status value is not stored
     */
    public static void saveItem(HotelsVo hotelsVo) {
        // Only keys put into this map are written: a null field leaves its column out, so an
        // insert stores SQL NULL there while an update keeps the row's current value.
        ContentValues values = new ContentValues();
        //variable used to mark if id has values
        boolean hasId = false;
        // id
        Long id = hotelsVo.getId();
        // A non-null id sends the method down the update branch below instead of inserting; a null
        // id leads to an insert.
        if (id != null) {
            values.put(HotelItemProperties.id.name, id);
            hasId = true;
        }
        // activeDate
        String activeDate = hotelsVo.getActiveDate();
        // Each field from here on follows one pattern: read through its getter and put under its
        // ColumnDef name only when non-null.
        if (activeDate != null) {
            values.put(HotelItemProperties.activeDate.name, activeDate);
        }
        // city
        String city = hotelsVo.getCity();
        if (city != null) {
            values.put(HotelItemProperties.city.name, city);
        }
        // country
        String country = hotelsVo.getCountry();
        if (country != null) {
            values.put(HotelItemProperties.country.name, country);
        }
        // eliteRewardsDiscount
        String eliteRewardsDiscount = hotelsVo.getEliteRewardsDiscount();
        if (eliteRewardsDiscount != null) {
            values.put(HotelItemProperties.eliteRewardsDiscount.name, eliteRewardsDiscount);
        }
        // expirationDate
        String expirationDate = hotelsVo.getExpirationDate();
        if (expirationDate != null) {
            values.put(HotelItemProperties.expirationDate.name, expirationDate);
        }
        // goldRewardsDiscount
        String goldRewardsDiscount = hotelsVo.getGoldRewardsDiscount();
        if (goldRewardsDiscount != null) {
            values.put(HotelItemProperties.goldRewardsDiscount.name, goldRewardsDiscount);
        }
        // hotelId
        String hotelId = hotelsVo.getHotelId();
        // The hotelId local is also used in the update's WHERE clause below, so it is read once
        // here and reused.
        if (hotelId != null) {
            values.put(HotelItemProperties.hotelId.name, hotelId);
        }
        // hotelName
        String hotelName = hotelsVo.getHotelName();
        if (hotelName != null) {
            values.put(HotelItemProperties.hotelName.name, hotelName);
        }
        // hotelTempId
        String hotelTempId = hotelsVo.getHotelTempId();
        if (hotelTempId != null) {
            values.put(HotelItemProperties.hotelTempId.name, hotelTempId);
        }
        // longDescription
        String longDescription = hotelsVo.getLongDescription();
        if (longDescription != null) {
            values.put(HotelItemProperties.longDescription.name, longDescription);
        }
        // phone
        String phone = hotelsVo.getPhone();
        if (phone != null) {
            values.put(HotelItemProperties.phone.name, phone);
        }
        // platinumRewardsDiscount
        String platinumRewardsDiscount = hotelsVo.getPlatinumRewardsDiscount();
        if (platinumRewardsDiscount != null) {
            values.put(HotelItemProperties.platinumRewardsDiscount.name, platinumRewardsDiscount);
        }
        // state
        String state = hotelsVo.getState();
        if (state != null) {
            values.put(HotelItemProperties.state.name, state);
        }
        // streetAddress1
        String streetAddress1 = hotelsVo.getStreetAddress1();
        if (streetAddress1 != null) {
            values.put(HotelItemProperties.streetAddress1.name, streetAddress1);
        }
        // streetAddress2
        String streetAddress2 = hotelsVo.getStreetAddress2();
        if (streetAddress2 != null) {
            values.put(HotelItemProperties.streetAddress2.name, streetAddress2);
        }
        // zip
        String zip = hotelsVo.getZip();
        if (zip != null) {
            values.put(HotelItemProperties.zip.name, zip);
        }
        // The update matches rows by HOTEL_ID, not by ID, so every row with the same hotelId is
        // changed. sqlEscapeString quotes the value and doubles any embedded single quote, so
        // "O'Hare" becomes 'O''Hare'. If hotelId is null, the row is matched by its ID.
        if(hasId) {
            //update the entry matching the hotel id
            DatabaseHelper.reopenInstance().update("HOTEL_ITEM", values, hotelId != null ? HotelItemProperties.hotelId.name + "=" + DatabaseUtils.sqlEscapeString(hotelId) : HotelItemProperties.id.name + "=" + id);
        } else {
            // With no id, a new row is inserted; since ID is absent from the values, SQLite picks
            // the next rowid and insert returns it.
            long rowId = DatabaseHelper.reopenInstance().insert("HOTEL_ITEM", values);
            // Keeping the returned row id switches the next save on this object to the update
            // branch. Example: a first save whose insert returns 12 sets id to 12; a second save
            // then updates the rows whose HOTEL_ID equals hotelId, or the row with ID=12 if
            // hotelId is null.
            hotelsVo.setId(rowId);
            Logger2.logDebug("HotelVo", "rowId : "+rowId);
        }


    }
    /**
     * Set the id
     */
    private void setId(Long id) {
        // Private: only saveItem and loadFromCursor assign the id.
        this.id = id;
    }

    /** Called to drop this entity's table */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        // With ifExists false, SQLite reports an error when HOTEL_ITEM is missing, which execSQL
        // throws; dropping discards every stored hotel row together with the table.
        db.execSQL("DROP TABLE " + (ifExists? "IF EXISTS " : "") + "'HOTEL_ITEM'");
    }

    /**
     * @return the streetAddress2
     */
    public String getStreetAddress2() {
        return streetAddress2;
    }


    /**
     * @return the zip
     */
    public String getZip() {
        // ZIP is the last table column, which loadFromCursor reads at offset + 17.
        return zip;
    }

    /**
     * Builds an entity from the cursor row, reading the columns after the id column at the given offset.
     */
    @Override
    public HotelsVo loadFromCursor(Cursor cursor, int offset) {
        // offset is the position of the ID column, and the 17 fields are read from offset + 1 to
        // offset + 17 in table order. With offset 0, ACTIVE_DATE is column 1 and ZIP is column 17.
        // A SQL NULL becomes null. ID becomes the id, so a later save updates the row. This
        // instance is left unchanged; a new one is returned.
        HotelsVo hotelsVo = new HotelsVo(
            // HotelsVo ActiveDate
            cursor.isNull(offset + 1)? null : cursor.getString(offset + 1),
            // HotelsVo City
            cursor.isNull(offset + 2)? null : cursor.getString(offset + 2),
            // HotelsVo Country
            cursor.isNull(offset + 3)? null : cursor.getString(offset + 3),
            // HotelsVo EliteRewardsDiscount
            cursor.isNull(offset + 4)? null : cursor.getString(offset + 4),
            // HotelsVo ExpirationDate
            cursor.isNull(offset + 5)? null : cursor.getString(offset + 5),
            // goldRewardsDiscount
            cursor.isNull(offset + 6)? null : cursor.getString(offset + 6),
            // hotelId
            cursor.isNull(offset + 7)? null : cursor.getString(offset + 7),
            // hotelName
            cursor.isNull(offset + 8)? null : cursor.getString(offset + 8),
            // hotelTempId
            cursor.isNull(offset + 9)? null : cursor.getString(offset + 9),
            // longDescription
            cursor.isNull(offset + 10)? null : cursor.getString(offset + 10),
            // phone
            cursor.isNull(offset + 11)? null : cursor.getString(offset + 11),
            // platinumRewardsDiscount
            cursor.isNull(offset + 12)? null : cursor.getString(offset + 12),
            // state
            cursor.isNull(offset + 13)? null : cursor.getString(offset + 13),
            // status
            cursor.isNull(offset + 14)? null : cursor.getString(offset + 14),
            // streetAddress1
            cursor.isNull(offset + 15)? null : cursor.getString(offset + 15),
            // streetAddress2
            cursor.isNull(offset + 16)? null : cursor.getString(offset + 16),
            // zip
            cursor.isNull(offset + 17)? null : cursor.getString(offset + 17)
            );
        // The id comes from the column at offset itself and is set after construction because the
        // constructor has no id parameter. isNull is checked first since getLong cannot report a
        // SQL NULL, and a null id is what sends saveItem down the insert branch.
        hotelsVo.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        return hotelsVo;
    }

    /**
     * Return the table name for querying
     */
    @Override
    public String getTableName(){
        // Same table name that createTable, dropTable and saveItem use as literals, so a rename
        // has to change all of them.
        return "HOTEL_ITEM";
    }

    /**
     * @return the id
     */
    @Override
    public Long getId() {
        // Null until saveItem inserts the row or loadFromCursor reads it; saveItem treats null as
        // insert and any value as update.
        return id;
    }

    /**
     * @return the activeDate
     */
    public String getActiveDate() {
        return activeDate;
    }
    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }
    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }
    /**
     * @return the eliteRewardsDiscount
     */
    public String getEliteRewardsDiscount() {
        return eliteRewardsDiscount;
    }
    /**
     * @return the expirationDate
     */
    public String getExpirationDate() {
        return expirationDate;
    }
    /**
     * @return the goldRewardsDiscount
     */
    public String getGoldRewardsDiscount() {
        return goldRewardsDiscount;
    }

    /**
     * Leaves every field, id included, null; Jackson calls a no-argument constructor like this
     * when deserializing and then fills the annotated fields.
     */
    public HotelsVo() {
    }
    /**
     * @return the hotelId
     */
    public String getHotelId() {
        // Also the value saveItem matches against HOTEL_ID when it updates.
        return hotelId;
    }
    /**
     * @return the hotelName
     */
    public String getHotelName() {
        return hotelName;
    }
    /**
     * @return the hotelTempId
     */
    public String getHotelTempId() {
        // Holds the JSON "Id" value, not the row id that getId returns.
        return hotelTempId;
    }
    /**
     * @return the longDescription
     */
    public String getLongDescription() {
        return longDescription;
    }
    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return the platinumRewardsDiscount
     */
    public String getPlatinumRewardsDiscount() {
        return platinumRewardsDiscount;
    }
    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @return the streetAddress1
     */
    public String getStreetAddress1() {
        return streetAddress1;
    }



    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Writes the seventeen strings in a fixed order that the Parcel constructor reads back one for
     * one, so adding, removing or reordering a write without the matching read shifts every later
     * field; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(activeDate);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(eliteRewardsDiscount);
        parcel.writeString(expirationDate);
        parcel.writeString(goldRewardsDiscount);
        parcel.writeString(hotelId);
        parcel.writeString(hotelName);
        parcel.writeString(hotelTempId);
        parcel.writeString(longDescription);
        parcel.writeString(phone);
        parcel.writeString(platinumRewardsDiscount);
        parcel.writeString(state);
        parcel.writeString(status);
        parcel.writeString(streetAddress1);
        parcel.writeString(streetAddress2);
        // zip must stay the last write to match the last read in the Parcel constructor.
        parcel.writeString(zip);

    }

    /**
     * Parcelable classes need this public static CREATOR field; Android looks it up by name to
     * rebuild HotelsVo objects when reading them from a Parcel.
     */
    public static final Parcelable.Creator<HotelsVo> CREATOR
        = new Parcelable.Creator<HotelsVo>() {
      @Override
      public HotelsVo createFromParcel(Parcel parcel) {
         // Delegates to the Parcel constructor, which consumes the strings in write order.
         return new HotelsVo(parcel);
      }

      @Override
      public HotelsVo[] newArray(int size) {
         // Returns an array of the requested size holding only nulls, ready to be filled when a
         // typed array is unparceled.
         return new HotelsVo[size];
      }
   };

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; readString returns
     * null where null was written, so null fields survive the round trip.
     */
    public HotelsVo(Parcel parcel) {
        activeDate = parcel.readString();
        city = parcel.readString();
        country = parcel.readString();
        eliteRewardsDiscount = parcel.readString();
        expirationDate = parcel.readString();
        goldRewardsDiscount = parcel.readString();
        hotelId = parcel.readString();
        hotelName = parcel.readString();
        hotelTempId = parcel.readString();
        longDescription = parcel.readString();
        phone = parcel.readString();
        platinumRewardsDiscount = parcel.readString();
        state = parcel.readString();
        status = parcel.readString();
        streetAddress1 = parcel.readString();
        streetAddress2 = parcel.readString();
        zip = parcel.readString();


    }
}
