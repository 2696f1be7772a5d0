/*
 * Holds one casino contact record and converts it between JSON, a row of the GUEST_CASINO_CONTACT
 * SQLite table, and an Android Parcel. createTable and dropTable manage the table. save hands the
 * object to saveItem, which copies the non-null fields into ContentValues, always inserts a new
 * row and stores the returned row id in the object. loadFromCursor rebuilds an instance from a row
 * by column position, so the column order in createTable, its offsets and the constructor's
 * parameter order must stay in step.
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

/**
 * NON_NULL makes Jackson omit null fields when serializing, and ignoreUnknown lets incoming JSON
 * carry extra properties without a deserialization error.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileGuestCasinoContactVo extends BaseItem implements Parcelable {
    private static final long serialVersionUID = 1606118460413444847L;


    /**
     * CONTACT_TITLE column def
     */
    @JsonProperty("ContactHostRole")
    String contactHostRole;
    /**
     * CONTACT_DESCRIPTION column def
     */
    @JsonProperty("ContactDescription")
    String contactDescription;
    /**
     * CONTACT_EMAIL column def
     */
    @JsonProperty("ContactEmail")
    String contactEmail;
    /**
     * CONTACT_HOST_NAME column def
     */
    @JsonProperty("ContactHostName")
    String contactHostName;
    /**
     * CONTACT_IMAGEPATH column def
     */
    @JsonProperty("ContactImagePath")
    String contactImagePath;
    /**
     * CONTACT_PHONE column def
     */
    @JsonProperty("ContactPhone")
    String contactPhone;

    /**
     * HOSTED column def
     */
    @JsonProperty("Hosted")
    String hosted;

    /**
     * ID column def
     */
    private Long id;

    /**
     * ColumnDef definitions
     */
    public static class GuestCasinoContactProperties {
        // id
        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", false, "ID");
        // hosted
        public static final ColumnDef hosted = new ColumnDef(1, String.class, "hosted", false, "HOSTED");
        // contactHostName
        public static final ColumnDef contactHostName = new ColumnDef(2, String.class, "contactHostName", false, "CONTACT_HOST_NAME");
        // contactTitle
        public static final ColumnDef contactTitle = new ColumnDef(3, String.class, "contactTitle", false, "CONTACT_TITLE");
        // contactDescription
        public static final ColumnDef contactDescription = new ColumnDef(4, String.class, "contactDescription", false, "CONTACT_DESCRIPTION");
        // contactImagePath
        public static final ColumnDef contactImagePath = new ColumnDef(5, String.class, "contactImagePath", false, "CONTACT_IMAGEPATH");
        // contactPhone
        public static final ColumnDef contactPhone = new ColumnDef(6, String.class, "contactPhone", false, "CONTACT_PHONE");
        // contactEmail
        public static final ColumnDef contactEmail = new ColumnDef(7, String.class, "contactEmail", false, "CONTACT_EMAIL");
    }

    /** Creates this entity's table */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds even when GUEST_CASINO_CONTACT already
        // exists; with false, execSQL throws an SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";

        // Column order matches loadFromCursor's offsets: ID at offset, HOSTED at offset + 1,
        // through CONTACT_EMAIL at offset + 7. The value JSON calls ContactHostRole is stored in
        // CONTACT_TITLE.
        String createTableSql = "CREATE TABLE "+ constraint + "'GUEST_CASINO_CONTACT' ('ID' INTEGER PRIMARY KEY "+
                ",'HOSTED' TEXT" +
                ",'CONTACT_HOST_NAME' TEXT" +
                ",'CONTACT_TITLE' TEXT" +
                ",'CONTACT_DESCRIPTION' TEXT" +
                ",'CONTACT_IMAGEPATH' TEXT" +
                ",'CONTACT_PHONE' TEXT" +
                ",'CONTACT_EMAIL' TEXT" +
                ");";
        db.execSQL(createTableSql);
    }

    /** Saves this entity */
    @Override
    public void save(){
        // Delegates to saveItem, which always inserts and then sets this object's id to the new
        // row id.
        saveItem(this);
    }

    /**
     * Utility method to save the entity as a new row
     */
    public static void saveItem(MobileGuestCasinoContactVo mobileGuestCasinoContactVo) {
        // Null fields are left out of the map, so their columns are stored as SQL NULL in the new
        // row.
        ContentValues values = new ContentValues();

        // id
        Long id = mobileGuestCasinoContactVo.getId();
        // An id already set is included, so the insert asks for that exact ID instead of letting
        // SQLite choose the next rowid.
        if (id != null) {
            values.put(GuestCasinoContactProperties.id.name, id);
        }
        // hosted
        String hosted = mobileGuestCasinoContactVo.getHosted();
        if (hosted != null) {
            values.put(GuestCasinoContactProperties.hosted.name, hosted);
        }
        // contactHostName
        String contactHostName = mobileGuestCasinoContactVo.getContactHostName();
        if (contactHostName != null) {
            values.put(GuestCasinoContactProperties.contactHostName.name, contactHostName);
        }
        // contactTitle
        String contactHostRole = mobileGuestCasinoContactVo.getContactHostRole();
        // The role is written under the contactTitle ColumnDef, that is the CONTACT_TITLE column,
        // and loadFromCursor reads that column back into contactHostRole.
        if (contactHostRole != null) {
            values.put(GuestCasinoContactProperties.contactTitle.name, contactHostRole);
        }
        // contactDescription
        String contactDescription = mobileGuestCasinoContactVo.getContactDescription();
        if (contactDescription != null) {
            values.put(GuestCasinoContactProperties.contactDescription.name, contactDescription);
        }
        // contactImagePath
        String contactImagePath = mobileGuestCasinoContactVo.getContactImagePath();
        if (contactImagePath != null) {
            values.put(GuestCasinoContactProperties.contactImagePath.name, contactImagePath);
        }
        // contactPhone
        String contactPhone = mobileGuestCasinoContactVo.getContactPhone();
        if (contactPhone != null) {
            values.put(GuestCasinoContactProperties.contactPhone.name, contactPhone);
        }
        // contactEmail
        String contactEmail = mobileGuestCasinoContactVo.getContactEmail();
        if (contactEmail != null) {
            values.put(GuestCasinoContactProperties.contactEmail.name, contactEmail);
        }

            // There is no update branch: every call inserts, whether or not an id was set.
            long rowId = DatabaseHelper.reopenInstance().insert("GUEST_CASINO_CONTACT", values);
        // The returned row id replaces any earlier id; for example, an insert that returns 5
        // leaves getId() returning 5.
        mobileGuestCasinoContactVo.setId(rowId);
        Logger2.logDebug("MobileGuestCasinoContact", "rowId : "+rowId);
    }
    /**
     * Set the id
     */
    public void setId(Long id) {
        // Public, so a caller can set the ID that the next saveItem puts into its insert.
        this.id = id;
    }

    /** Called to drop this entity's table */
    public static void dropTable(SQLiteDatabase db, boolean ifExists){
        // With ifExists false, SQLite reports an error if the table is missing, which execSQL
        // throws; dropping discards every stored contact row.
        db.execSQL("DROP TABLE " + (ifExists? "IF EXISTS " : "") + "'GUEST_CASINO_CONTACT'");
    }

    /**
     * Builds an entity from the cursor row, reading the columns after the id column at the given offset.
     */
    @Override
    public MobileGuestCasinoContactVo loadFromCursor(Cursor cursor, int offset) {
        // Positions follow the table: ID sits at offset, HOSTED at offset + 1 and CONTACT_EMAIL at
        // offset + 7, so with offset 0 the CONTACT_TITLE value at column 3 becomes
        // contactHostRole. isNull is checked first so a SQL NULL always yields a Java null.
        MobileGuestCasinoContactVo mobileGuestCasinoContactVo = new MobileGuestCasinoContactVo(

            // MobileGuestCasinoContactVo Hosted
            cursor.isNull(offset + 1)? null : cursor.getString(offset + 1),
            // contactHostName
            cursor.isNull(offset + 2)? null : cursor.getString(offset + 2),
            // contactHostRole
            cursor.isNull(offset + 3)? null : cursor.getString(offset + 3),
            // contactDescription
            cursor.isNull(offset + 4)? null : cursor.getString(offset + 4),
            // contactImagePath
            cursor.isNull(offset + 5)? null : cursor.getString(offset + 5),
            // contactPhone
            cursor.isNull(offset + 6)? null : cursor.getString(offset + 6),
            // contactEmail
            cursor.isNull(offset + 7)? null : cursor.getString(offset + 7)

        );
        return mobileGuestCasinoContactVo;
    }

    /**
     * Return the table name for querying
     */
    @Override
    public String getTableName(){
        // Same table name that createTable, dropTable and saveItem use as literals, so a rename
        // has to change all of them.
        return "GUEST_CASINO_CONTACT";
    }

    /**
     * @return the id
     */
    @Override
    public Long getId() {
        // Set by saveItem after its insert or by setId; the constructors leave it null.
        return id;
    }

    /**
     * @return the contactDescription
     */
    public String getContactDescription() {
        return contactDescription;
    }
    /**
     * @return the contactEmail
     */
    public String getContactEmail() {
        return contactEmail;
    }
    /**
     * @return the contactHostName
     */
    public String getContactHostName() {
        return contactHostName;
    }
    /**
     * @return the contactImagePath
     */
    public String getContactImagePath() {
        return contactImagePath;
    }
    /**
     * @return the contactPhone
     */
    public String getContactPhone() {
        return contactPhone;
    }
    /**
     * @return the contactHostRole
     */
    public String getContactHostRole() {
        // Returns the value that saveItem stores in the CONTACT_TITLE column.
        return contactHostRole;
    }
    /**
     * @return the hosted
     */
    public String getHosted() {
        return hosted;
    }

    /**
     * Leaves every field null; Jackson uses a no-argument constructor like this when deserializing
     * and then fills the annotated fields.
     */
    public MobileGuestCasinoContactVo() {}

    /**
     * Parameter order follows the table columns after ID, which is how loadFromCursor calls it;
     * the id is not a parameter.
     */
    public MobileGuestCasinoContactVo(String hosted, String contactHostName, String contactHostRole, String contactDescription,
                                        String contactImagePath,String contactPhone,String contactEmail){
        this.hosted = hosted;
        this.contactHostName = contactHostName;
        this.contactHostRole = contactHostRole;
        this.contactDescription = contactDescription;
        this.contactImagePath = contactImagePath;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in the order the Parcel constructor reads them, so a change to one
     * side must be mirrored on the other; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(hosted);
        parcel.writeString(contactHostName);
        parcel.writeString(contactHostRole);
        parcel.writeString(contactDescription);
        parcel.writeString(contactImagePath);
        parcel.writeString(contactPhone);
        parcel.writeString(contactEmail);


    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild contacts read from a
     * Parcel.
     */
    public static final Parcelable.Creator<MobileGuestCasinoContactVo> CREATOR
            = new Parcelable.Creator<MobileGuestCasinoContactVo>() {
        @Override
        public MobileGuestCasinoContactVo createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which consumes the strings in write order.
            return new MobileGuestCasinoContactVo(parcel);
        }

        @Override
        public MobileGuestCasinoContactVo[] newArray(int size) {
            // Returns an array of the requested size holding only nulls.
            return new MobileGuestCasinoContactVo[size];
        }
    };

    /**
     * Reads the strings in writeToParcel's order; a null written there comes back as null.
     */
    public MobileGuestCasinoContactVo(Parcel parcel) {
        hosted = parcel.readString();
        contactHostName = parcel.readString();
        contactHostRole = parcel.readString();
        contactDescription = parcel.readString();
        contactImagePath = parcel.readString();
        contactPhone = parcel.readString();
        contactEmail = parcel.readString();

    }
}
