/*
 * Models one achievement badge as a JSON-mapped, Parcelable row of the BADGES_ITEM table. Jackson
 * maps keys such as AchievementID onto the eight text fields, ignoring unknown keys and leaving
 * out nulls when writing. createTable, readEntity and the BadgeColumns defs agree on one order:
 * ID, followed by the eight text columns. save() writes only non-null fields, inserting when no
 * row id is set and otherwise updating by achievement id or by ID. isAchieved turns the achieved
 * text into a boolean.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class BadgesVo extends BaseItem implements Parcelable {

	private static final long serialVersionUID = -5909801915839471109L;

	/**
	 * Column defs used as ContentValues keys in save(). Their first arguments run 0 to 8 in the
	 * order of createTable's columns and readEntity's offsets.
	 */
	public static class BadgeColumns {

		public static final ColumnDef rowId = new ColumnDef(0, Long.class,
				"id", true, "ID");
		
		public static final ColumnDef achievementId = new ColumnDef(1, String.class,
				"achievementId", false, "ACHIEVEMENT_ID");
		
		public static final ColumnDef achievementArea = new ColumnDef(2, String.class,
				"achievementArea", false, "ACHIEVEMENT_AREA");
		
		public static final ColumnDef achievementSubArea = new ColumnDef(3, String.class,
				"achievementSubArea", false, "ACHIEVEMENT_SUBAREA");
		
		public static final ColumnDef achievementName = new ColumnDef(4, String.class,
				"achievementName", false, "ACHIEVEMENT_NAME");
		
		public static final ColumnDef achievementHowObtained = new ColumnDef(5, String.class,
				"achievementHowObtained", false, "ACHIEVEMENT_HOW_OBTAINED");
		
		public static final ColumnDef achievementContent = new ColumnDef(6, String.class,
				"achievementContent", false, "ACHIEVEMENT_CONTENT");
		
		public static final ColumnDef achievementIcon = new ColumnDef(7, String.class,
				"achievementIcon", false, "ACHIEVEMENT_ICON");
		
		public static final ColumnDef achieved = new ColumnDef(8, String.class,
				"achieved", false, "ACHIEVED");
	}

	/**
	 * Rebuilds badges through the Parcel constructor, while newArray only sizes an empty array.
	 */
	public static final Creator<BadgesVo> CREATOR = new Creator<BadgesVo>() {
		public BadgesVo createFromParcel(Parcel source) {
			return new BadgesVo(source);
		}

		public BadgesVo[] newArray(int size) {
			return new BadgesVo[size];
		}
	};

	/**
	 * Set by readEntity or after an insert, and never parcelled. A null value sends save() down
	 * the insert path.
	 */
	Long rowId;
	
	@JsonProperty("AchievementID")
	String achievementId;
	
	@JsonProperty("AchievementArea")
	String achievementArea;
	
	@JsonProperty("AchievementSubArea")
	String achievementSubArea;
	
	@JsonProperty("AchievementName")
	String achievementName;
	
	@JsonProperty("AchievementHowObtained")
	String achievementHowObtained;
	
	@JsonProperty("AchievementContent")
	String achievementContent;
	
	@JsonProperty("AchievementIcon")
	String achievementIcon;
	
	/**
	 * Kept as text, and isAchieved reads it as true only for exactly "Y".
	 */
	@JsonProperty("Achieved")
	String achieved;
	
	public BadgesVo(){
		
	}
	
	/**
	 * This constructor leaves rowId null; readEntity sets it from the ID column.
	 */
	public BadgesVo(String achievementID, String achievementArea,
			String achievementSubArea, String achievementName, String achievementHowObtained,
			String achievementContent, String achievementIcon, String achieved) {
		super();
		this.achievementId = achievementID;
		this.achievementArea = achievementArea;
		this.achievementSubArea = achievementSubArea;
		this.achievementName = achievementName;
		this.achievementHowObtained = achievementHowObtained;
		this.achievementContent = achievementContent;
		this.achievementIcon = achievementIcon;
		this.achieved = achieved;
	}

	/**
	 * The column order here must stay in step with readEntity's offsets 0 to 8 and the
	 * BadgeColumns numbers. With ifNotExists false, execSQL throws if the table already exists.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + ((ifNotExists) ? "IF NOT EXISTS " : ""));
		sb.append("'BADGES_ITEM' (");
		sb.append("'ID' INTEGER PRIMARY KEY ,");
		sb.append("'ACHIEVEMENT_ID' TEXT,");
		sb.append("'ACHIEVEMENT_AREA' TEXT,");
		sb.append("'ACHIEVEMENT_SUBAREA' TEXT,");
		sb.append("'ACHIEVEMENT_NAME' TEXT,");
		sb.append("'ACHIEVEMENT_HOW_OBTAINED' TEXT,");
		sb.append("'ACHIEVEMENT_CONTENT' TEXT,");
		sb.append("'ACHIEVEMENT_ICON' TEXT,");
		sb.append("'ACHIEVED' TEXT);");
		db.execSQL(sb.toString());
	}

	public static void save(BadgesVo badges) {
		// Null fields are left out, so an update keeps their stored values and an insert leaves
		// those columns NULL.
		ContentValues cv = new ContentValues();
		boolean isUpdate = false;
		// A row id, from readEntity or an earlier insert, makes this an update, and the id also
		// goes into the values.
		Long rowId = badges.getId();
		if (rowId != null) {
			cv.put(BadgeColumns.rowId.name, rowId);
			isUpdate = true;
		}
		String achievementId=badges.getAchievementId();
		if(achievementId!=null){
			cv.put(BadgeColumns.achievementId.name, achievementId);
		}
		
		String achievementArea = badges.getAchievementArea();
		if (achievementArea != null) {
			cv.put(BadgeColumns.achievementArea.name, achievementArea);
		}

		String achievementSubArea = badges.getAchievementSubArea();
		if (achievementSubArea != null) {
			cv.put(BadgeColumns.achievementSubArea.name, achievementSubArea);
		}
		
		String achievementName = badges.getAchievementName();
		if (achievementName != null) {
			cv.put(BadgeColumns.achievementName.name, achievementName);
		}
		
		String achievementHowObtained = badges.getAchievementHowObtained();
		if (achievementHowObtained != null) {
			cv.put(BadgeColumns.achievementHowObtained.name, achievementHowObtained);
		}
		
		String achievementContent = badges.getAchievementContent();
		if (achievementContent != null) {
			cv.put(BadgeColumns.achievementContent.name, achievementContent);
		}
		
		String achievementIcon = badges.getAchievementIcon();
		if (achievementIcon != null) {
			cv.put(BadgeColumns.achievementIcon.name, achievementIcon);
		}
		
		String achieved = badges.getAchieved();
		if (achieved != null) {
			cv.put(BadgeColumns.achieved.name, achieved);
		}
		

		// Example: a badge read back with ID 3 and achievement id "A7" updates every row whose
		// ACHIEVEMENT_ID is 'A7'. The same badge with a null achievement id updates only the row
		// with ID 3.
		if (isUpdate) {
			// the id is quoted as an SQL literal; without an achievement id the row is matched by ID
			DatabaseHelper.reopenInstance().update("BADGES_ITEM", cv,
					achievementId == null ? BadgeColumns.rowId.name + "=" + rowId : BadgeColumns.achievementId.name + "="
							+ DatabaseUtils.sqlEscapeString(achievementId));
		} else {
			// The new ID is stored on the object, so calling save() again updates this row rather
			// than inserting a duplicate.
			long newRowId = DatabaseHelper.reopenInstance().insert(
					"BADGES_ITEM", cv);
			badges.setRowId(newRowId);
			
			Logger2.logDebug(BadgesVo.class.getSimpleName(), "rowId : "
					+newRowId);

		}

	}

	/**
	 * Private, so only save() and readEntity set the id and callers cannot attach an arbitrary row
	 * id.
	 */
	private void setRowId(Long rowId) {
		this.rowId = rowId;

	}
	/**
	 * Without ifExists, dropping a missing table makes execSQL throw.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BADGES_ITEM'";
		db.execSQL(sql);
	}

	/**
	 * Reads nine columns from offset onward, turning SQL NULL into null. The offset lets the badge
	 * columns sit inside a wider cursor.
	 */
	@Override
	public BadgesVo readEntity(Cursor cursor, int offset) {

		// ID at offset + 0 becomes the row id, so save() on an entity read back updates its row.
		BadgesVo entity = new BadgesVo(
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // achievementID  
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // achievementArea
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // achievementSubArea
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // achievementName
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),// achievementHowObtained
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // achievementContent
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),  // achievementIcon
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)  // achieved
		);
		entity.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		return entity;
	}

	@Override
	public void save() {
		save(this);
	}

	/**
	 * No file descriptors are in the parcel, so no content flags are set.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public Long getId() {
		return rowId;
	}

	/**
	 * The same name that createTable, save and dropTable use.
	 */
	@Override
	public String getTableName() {
		return "BADGES_ITEM";
	}
	public String getAchieved() {
		return achieved;
	}

	public String getAchievementArea() {
		return achievementArea;
	}

	public String getAchievementContent() {
		return achievementContent;
	}

	public String getAchievementHowObtained() {
		return achievementHowObtained;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public String getAchievementIcon() {
		return achievementIcon;
	}

	public String getAchievementName() {
		return achievementName;
	}

	public String getAchievementSubArea() {
		return achievementSubArea;
	}

	/**
	 * Lists the id and every text field except achievementHowObtained.
	 */
	@Override
	public String toString() {
		return "BadgesVo [id=" + rowId + ", achievementID=" + achievementId
				+ ", achievementArea=" + achievementArea + ", achievementSubArea="
				+ achievementSubArea + ", achievementName=" + achievementName
				+ ", achievementContent="
				+ achievementContent + ", achievementIcon=" + achievementIcon
				+ ", achieved=" + achieved + "]";
	}
	/**
	 * True only when achieved equals "Y" exactly. Null, "y", "N" or any other text gives false.
	 */
	public boolean isAchieved(){
		if(achieved==null)
			return false;
		else if(achieved.equals("Y")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Writes the eight text fields in field order but not rowId. An object recreated through
	 * CREATOR therefore has a null id, and save() on it inserts a new row.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(achievementId);
		dest.writeString(achievementArea);
		dest.writeString(achievementSubArea);
		dest.writeString(achievementName);
		dest.writeString(achievementHowObtained);
		dest.writeString(achievementContent);		
		dest.writeString(achievementIcon);		
		dest.writeString(achieved);		
	}

	/**
	 * Must read in the exact order writeToParcel writes, because a changed order shifts every
	 * value into the wrong field.
	 */
	public BadgesVo(Parcel source) {

		achievementId = source.readString();
		achievementArea = source.readString();
		achievementSubArea = source.readString();
		achievementName = source.readString();
		achievementHowObtained = source.readString();
		achievementContent = source.readString();
		achievementIcon = source.readString();
		achieved = source.readString();
	}

}
