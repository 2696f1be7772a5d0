/*
 * Maps the guest profile reply onto a row of GUEST_PROFILE and also carries it between Android
 * components as a Parcelable. Jackson fills the fields from the JSON names, save inserts them in
 * COLUMNS order, and readEntity reads them back from a cursor. writeToParcel and CREATOR pass the
 * same eleven values as one string array. toValues and fill fix the field order for both the
 * database and the parcel, so they must change together with ProfileColumns and COLUMNS.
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

/**
 * The signed-in guest's profile and player card; the one row of GUEST_PROFILE.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileGuestProfileVo extends BaseItem implements Parcelable {

    /**
     * The indexes match the column order in createTable and the cursor offsets in readEntity.
     */
    public static class ProfileColumns {
        /**
         * Index 0 is the integer key; it is left out of COLUMNS, so createTable declares it
         * separately and save never writes it.
         */
        public static final ColumnDef rowId = new ColumnDef(0, Long.class, "id", true, "ID");
        public static final ColumnDef firstName = new ColumnDef(1, String.class, "firstName", false, "FIRST_NAME");
        public static final ColumnDef lastName = new ColumnDef(2, String.class, "lastName", false, "LAST_NAME");
        public static final ColumnDef cardTier = new ColumnDef(3, String.class, "cardTier", false, "CARD_TIER");
        public static final ColumnDef token = new ColumnDef(4, String.class, "token", false, "TOKEN");
        public static final ColumnDef cardNumber = new ColumnDef(5, String.class, "cardNumber", false, "CARD_NUMBER");
        public static final ColumnDef cardColor = new ColumnDef(6, String.class, "cardColor", false, "CARD_COLOR");
        public static final ColumnDef points = new ColumnDef(7, String.class, "points", false, "POINTS");
        public static final ColumnDef disclaimer = new ColumnDef(8, String.class, "disclaimer", false, "DISCLAIMER");
        public static final ColumnDef backgroundImage = new ColumnDef(9, String.class, "backgroundImage", false, "BACKGROUND_IMAGE");
        public static final ColumnDef emailAddress = new ColumnDef(10, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public static final ColumnDef playerId = new ColumnDef(11, String.class, "playerId", false, "PLAYER_ID");
    }

    /**
     * Every column except ID, in toValues order: entry i pairs with array index i and with cursor
     * column offset + 1 + i.
     */
    private static final ColumnDef[] COLUMNS = {ProfileColumns.firstName, ProfileColumns.lastName,
            ProfileColumns.cardTier, ProfileColumns.token, ProfileColumns.cardNumber,
            ProfileColumns.cardColor, ProfileColumns.points, ProfileColumns.disclaimer,
            ProfileColumns.backgroundImage, ProfileColumns.emailAddress, ProfileColumns.playerId};

    public static final Creator<MobileGuestProfileVo> CREATOR = new Creator<MobileGuestProfileVo>() {
        public MobileGuestProfileVo createFromParcel(Parcel source) {
            MobileGuestProfileVo profile = new MobileGuestProfileVo();
            // Rebuilds the profile from the array writeToParcel wrote; the parcel holds only the
            // eleven fields, so the rebuilt profile has no rowId.
            profile.fill(source.createStringArray());
            return profile;
        }

        public MobileGuestProfileVo[] newArray(int size) {
            return new MobileGuestProfileVo[size];
        }
    };

    private Long rowId;

    @JsonProperty("FirstName")
    String firstName;

    @JsonProperty("LastName")
    String lastName;

    @JsonProperty("CardTier")
    String cardTier;

    @JsonProperty("Token")
    String token;

    @JsonProperty("CardNumber")
    String cardNumber;

    @JsonProperty("CardColor")
    String cardColor;

    @JsonProperty("Points")
    String points;

    @JsonProperty("Disclaimer")
    String disclaimer;

    @JsonProperty("BackgroundImage")
    String backgroundImage;

    @JsonProperty("EmailAddress")
    String emailAddress;

    @JsonProperty("PlayerID")
    String playerId;

    public MobileGuestProfileVo() {
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        // With ifNotExists true an existing table is kept unchanged, so a new column list only
        // applies after dropTable.
        sb.append("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'GUEST_PROFILE' ('ID' INTEGER PRIMARY KEY");
        for (ColumnDef column : COLUMNS) {
            sb.append(",'" + column.name + "' TEXT");
        }
        db.execSQL(sb.append(");").toString());
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GUEST_PROFILE'");
    }

    /**
     * The fields in column order.
     */
    private String[] toValues() {
        return new String[]{firstName, lastName, cardTier, token, cardNumber, cardColor, points,
                disclaimer, backgroundImage, emailAddress, playerId};
    }

    /**
     * Expects at least eleven values in toValues order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fill(String[] values) {
        firstName = values[0];
        lastName = values[1];
        cardTier = values[2];
        token = values[3];
        cardNumber = values[4];
        cardColor = values[5];
        points = values[6];
        disclaimer = values[7];
        backgroundImage = values[8];
        emailAddress = values[9];
        playerId = values[10];
    }

    /**
     * Inserts the profile as a new row; null fields stay NULL. The new row id is kept.
     */
    @Override
    public void save() {
        ContentValues cv = new ContentValues();
        String[] values = toValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // A null field is left out, so its column stays NULL rather than holding a value.
            if (values[i] != null) {
                cv.put(COLUMNS[i].name, values[i]);
            }
        }
        // ID is never among the values, so the key comes from the table; the value insert returns
        // becomes rowId for getId.
        rowId = DatabaseHelper.reopenInstance().insert("GUEST_PROFILE", cv);
    }

    @Override
    public MobileGuestProfileVo readEntity(Cursor cursor, int offset) {
        String[] values = new String[COLUMNS.length];
        for (int i = 0; i < values.length; i++) {
            // Starts one past offset to skip ID: with offset 0 the profile fields come from
            // columns 1 to 11, and the isNull check keeps SQL NULL as Java null.
            values[i] = cursor.isNull(offset + 1 + i) ? null : cursor.getString(offset + 1 + i);
        }
        // The row fills a new instance while this reader stays unchanged; column 0 is never read,
        // so the result's getId returns null.
        MobileGuestProfileVo entity = new MobileGuestProfileVo();
        entity.fill(values);
        return entity;
    }

    @Override
    public Long getId() {
        return rowId;
    }

    @Override
    public String getTableName() {
        // Same literal as in createTable, dropTable and save; all four change together.
        return "GUEST_PROFILE";
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCardTier() {
        return cardTier;
    }

    public String getToken() {
        return token;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getPoints() {
        return points;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fields as one array in toValues order, and createFromParcel reads that same
        // array back. The token and card number travel in the parcel along with the rest.
        dest.writeStringArray(toValues());
    }
}
