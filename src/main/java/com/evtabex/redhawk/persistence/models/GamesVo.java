/*
 * Converts a game record between JSON, an Android Parcel and a row of the SQLite table GAMES_ITEM.
 * Jackson fills the annotated fields, leaves null fields out of output and ignores unknown keys.
 * save copies non-null fields into ContentValues, then inserts a new row and keeps its row id, or
 * updates a row matched by game id. fromCursor reads a row back by column position. The column
 * order in createTable, the positions in fromCursor, the constructor's parameter order and the
 * shared order of writeToParcel and the Parcel constructor all have to line up.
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
 * NON_NULL keeps null fields out of serialized JSON. ignoreUnknown makes Jackson skip JSON keys
 * that have no matching property instead of failing the whole read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GamesVo extends BaseItem implements Parcelable {
    private static final long  serialVersionUID = -4942416396447096073L;

    /**
     * Row id of GAMES_ITEM. It is null until save inserts the object or fromCursor reads it. When
     * it is non-null, save updates instead of inserting.
     */
    Long                       id;
    @JsonProperty("ActiveDate")
    String                     activeDate;
    @JsonProperty("ExpirationDate")
    String                     expirationDate;
    @JsonProperty("GameId")
    String                     gameId;
    /**
     * The JSON key Id lands here and is stored in GAME_TEMP_ID. It is unrelated to the row id held
     * in id.
     */
    @JsonProperty("Id")
    String                     gameTempId;
    @JsonProperty("Image")
    String                     image;
    @JsonProperty("LongDescription")
    String                     longDescription;
    @JsonProperty("ShortDescription")
    String                     shortDescription;
    @JsonProperty("Status")
    String                     status;
    @JsonProperty("Title")
    String                     title;
    @JsonProperty("Type")
    String                     type;

    /**
     * One column definition per persisted field, including ID. save takes each definition's name
     * as the ContentValues key.
     */
    public static class GamesVoProperties {
        public static final ColumnDef id                = new ColumnDef(0,
                                                                Long.class,
                                                                "id", true,
                                                                "ID");
        public static final ColumnDef activeDate        = new ColumnDef(1,
                                                                String.class,
                                                                "activeDate",
                                                                false,
                                                                "ACTIVE_DATE");
        public static final ColumnDef expirationDate    = new ColumnDef(2,
                                                                String.class,
                                                                "expirationDate",
                                                                false,
                                                                "EXPIRATION_DATE");
        public static final ColumnDef gameId            = new ColumnDef(3,
                                                                String.class,
                                                                "gameId", false,
                                                                "GAME_ID");
        public static final ColumnDef gameTempId        = new ColumnDef(4,
                                                                String.class,
                                                                "gameTempId",
                                                                false,
                                                                "GAME_TEMP_ID");
        public static final ColumnDef image             = new ColumnDef(5,
                                                                String.class,
                                                                "image", false,
                                                                "IMAGE");
        public static final ColumnDef longDescription   = new ColumnDef(6,
                                                                String.class,
                                                                "longDescription",
                                                                false,
                                                                "LONG_DESCRIPTION");
        public static final ColumnDef shortDescription  = new ColumnDef(7,
                                                                String.class,
                                                                "shortDescription",
                                                                false,
                                                                "SHORT_DESCRIPTION");
        public static final ColumnDef status            = new ColumnDef(8,
                                                                String.class,
                                                                "status",
                                                                false, "STATUS");
        public static final ColumnDef title             = new ColumnDef(9,
                                                                String.class,
                                                                "title", false,
                                                                "TITLE");
        public static final ColumnDef type              = new ColumnDef(10,
                                                                String.class,
                                                                "type", false,
                                                                "TYPE");

    }

    /**
     * Leaves every field null; Jackson uses a no-argument constructor to create an instance before
     * filling the annotated fields.
     */
    public GamesVo() {
    }

    /**
     * Reads the ten strings in the same order writeToParcel writes them; a change to one side must
     * be mirrored in the other, or values land in the wrong fields. id is not carried, so a
     * parcelled copy has a null id.
     */
    public GamesVo(Parcel in) {
        this.activeDate = in.readString();
        this.expirationDate = in.readString();
        this.gameId = in.readString();
        this.gameTempId = in.readString();
        this.image = in.readString();
        this.longDescription = in.readString();
        this.shortDescription = in.readString();
        this.status = in.readString();
        this.title = in.readString();
        this.type = in.readString();
    }

    /**
     * Parameters follow the table's column order after ID. fromCursor passes columns offset+1 to
     * offset+10 positionally, so inserting or reordering a parameter would misassign columns.
     */
    public GamesVo(String activeDate, String expirationDate, String gameId,
            String gameTempId, String image, String longDescription,
            String shortDescription, String status, String title, String type) {
        super();
        this.activeDate = activeDate;
        this.expirationDate = expirationDate;
        this.gameId = gameId;
        this.gameTempId = gameTempId;
        this.image = image;
        this.longDescription = longDescription;
        this.shortDescription = shortDescription;
        this.status = status;
        this.title = title;
        this.type = type;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {

        // With ifNotExists true, an existing GAMES_ITEM is kept and no error is raised. ID is
        // INTEGER PRIMARY KEY, so it is SQLite's rowid alias and receives the row id that insert
        // assigns.
        db.execSQL("CREATE TABLE "
                + (ifNotExists ? "IF NOT EXISTS " : "")
                + "'GAMES_ITEM' (" + "'ID' INTEGER PRIMARY KEY ," +
                "'ACTIVE_DATE' TEXT," +
                "'EXPIRATION_DATE' TEXT," +
                "'GAME_ID' TEXT," +
                "'GAME_TEMP_ID' TEXT," +
                "'IMAGE' TEXT," +
                "'LONG_DESCRIPTION' TEXT," +
                "'SHORT_DESCRIPTION' TEXT," +
                "'STATUS' TEXT," +
                "'TITLE' TEXT," +
                "'TYPE' TEXT" +

                ");");

    }

    /**
     * Inserts the vo into the db, or updates it by game id when it already
     * has a row id.
     * @param vo  GamesVo
     */
    public static void save(GamesVo vo) {
        // The only switch between the update and insert branches; it turns true when the vo
        // already has a row id.
        boolean update = false;
        ContentValues contentValues = new ContentValues();
        Long id = vo.getId();
        if (id != null) {
            contentValues.put(GamesVoProperties.id.name, id);
            update = true;
        }
        // Null fields are never put. An update therefore keeps their current column values, and an
        // insert leaves those columns NULL.
        String activeDate = vo.getActiveDate();
        if (activeDate != null) {
            contentValues.put(GamesVoProperties.activeDate.name, activeDate);
        }
        String expirationDate = vo.getExpirationDate();
        if (expirationDate != null) {
            contentValues.put(GamesVoProperties.expirationDate.name,
                    expirationDate);
        }
        String gameId = vo.getGameId();
        if (gameId != null) {
            contentValues.put(GamesVoProperties.gameId.name, gameId);
        }
        // Read directly from the field because this class has no getter for gameTempId.
        String gameTempId = vo.gameTempId;
        if (gameTempId != null) {
            contentValues.put(GamesVoProperties.gameTempId.name, gameTempId);
        }
        String image = vo.getImage();
        if (image != null) {
            contentValues.put(GamesVoProperties.image.name, image);
        }
        String longDescription = vo.getLongDescription();
        if (longDescription != null) {
            contentValues.put(GamesVoProperties.longDescription.name,
                    longDescription);
        }
        String shortDescription = vo.getShortDescription();
        if (shortDescription != null) {
            contentValues.put(GamesVoProperties.shortDescription.name,
                    shortDescription);
        }
        String status = vo.getStatus();
        if (status != null) {
            contentValues.put(GamesVoProperties.status.name, status);
        }
        String title = vo.getTitle();
        if (title != null) {
            contentValues.put(GamesVoProperties.title.name, title);
        }
        String type = vo.getType();
        if (type != null) {
            contentValues.put(GamesVoProperties.type.name, type);
        }
        // Rows are matched by GAME_ID, not by ID; a row without a game id is matched by its ID.
        // sqlEscapeString quotes the value as an SQL string literal, so a quote inside a game id
        // cannot break the clause.
        if (update) {
          
            // Example: with gameId equal to g'1, sqlEscapeString produces 'g''1', which doubles
            // the inner quote and wraps the value in quotes.
            DatabaseHelper.reopenInstance().update("GAMES_ITEM",
                    contentValues,
                    gameId == null ? GamesVoProperties.id.name + "=" + id
                            : GamesVoProperties.gameId.name + "="
                                    + DatabaseUtils.sqlEscapeString(gameId));
        } else {
            // Reached when id is null. The new row id is stored back on vo, so saving the same
            // object again updates rather than inserting a duplicate.
            long rowID = DatabaseHelper.reopenInstance().insert("GAMES_ITEM",
                    contentValues);
            vo.setId(rowID);
            Logger2.logDebug("GamesVo", "rowId : " + rowID);
        }
    }

    /**
     * Only save and fromCursor assign the id.
     */
    private void setId(Long rowID) {
        this.id = rowID;

    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; otherwise execSQL throws. Either
        // way the rows are gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "'GAMES_ITEM'";
        db.execSQL(sql);
    }

    /**
     * The column at offset holds ID and fills the id field. Offsets 1 to 10
     * follow the column order of createTable and feed the constructor in that order. With offset
     * 0, ACTIVE_DATE comes from column 1, GAME_ID from column 3 and TYPE from column 10.
     */
    @Override
    public GamesVo fromCursor(Cursor cursor, int offset) {
        GamesVo entity = new GamesVo(cursor.isNull(offset + 1) ? null : cursor
                .getString(offset + 1), cursor.isNull(offset + 2) ? null
                : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor
                        .getString(offset + 3), cursor.isNull(offset + 4) ? null
                        : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor
                        .getString(offset + 5), cursor.isNull(offset + 6) ? null
                        : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor
                        .getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor
                        .getString(offset + 8), cursor.isNull(offset + 9) ? null
                        : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor
                        .getString(offset + 10)

        );
        // Set after construction because the constructor has no id parameter. It reads the ID
        // column at offset itself and leaves id null if that column is NULL.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        return entity;
    }

    @Override
    public int describeContents() {

        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<GamesVo> CREATOR = new Parcelable.Creator<GamesVo>() {
                                                                public GamesVo createFromParcel(
                                                                        Parcel in) {
                                                                    return new GamesVo(
                                                                            in);
                                                                }

                                                                public GamesVo[] newArray(
                                                                        int size) {
                                                                    return new GamesVo[size];
                                                                }
                                                            };

    @Override
    public void save() {
        // Satisfies BaseItem by running the static insert-or-update logic on this instance.
        save(this);

    }

    public String getType() {
        return type;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getTableName() {
        // Has to match the table name that createTable, dropTable and save each spell out
        // literally.
        return "GAMES_ITEM";
    }

    public String getActiveDate() {
        return activeDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getGameId() {
        return gameId;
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
        return "GamesVo [id=" + id + ", activeDate=" + activeDate
                + ", expirationDate=" + expirationDate + ", gameId=" + gameId
                + ", gameTempId=" + gameTempId + ", image=" + image
                + ", longDescription=" + longDescription
                + ", shortDescription=" + shortDescription + ", status="
                + status + ", title=" + title + ", type=" + type + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Writes the ten string fields in the order the Parcel constructor reads them back; flags
        // is unused. Null strings are allowed and read back as null.
        out.writeString(this.activeDate);
        out.writeString(this.expirationDate);
        out.writeString(this.gameId);
        out.writeString(this.gameTempId);
        out.writeString(this.image);
        out.writeString(this.longDescription);
        out.writeString(this.shortDescription);
        out.writeString(this.status);
        out.writeString(this.title);
        out.writeString(this.type);

    }

}
