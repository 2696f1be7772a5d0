/*
 * Holds one prize offered to a guest and moves it between three forms: JSON fields bound by the
 * Jackson annotations, a Parcel passed between Android components, and a row in the
 * MOBILE_GUEST_PRIZES SQLite table. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order. saveRecord turns the non-null fields into ContentValues, then
 * updates by id or inserts and records the new row id. loadFromCursor rebuilds an instance through
 * the all-arguments constructor, so it relies on the cursor columns following the createTable
 * order. The RSVP times array is kept as one text column and split apart again on read.
 */
package com.evtabex.redhawk.persistence.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evtabex.redhawk.persistence.BaseItem;
import com.evtabex.redhawk.persistence.ColumnDef;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.utils.Logger2;

import java.util.Arrays;

/**
 * NON_NULL leaves null fields out when serialising to JSON, and ignoreUnknown lets JSON carry
 * extra keys without failing deserialisation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileGuestPrizesVo extends BaseItem implements Parcelable{

	private static final long serialVersionUID = 9102045897309301499L;
//	Declare member variables	
		@JsonProperty(value = "OfferID")
		Integer offerId;
		
		@JsonProperty(value = "PrizeID")
		Integer prizeId;
		
		@JsonProperty(value = "PrizeTitle")
		String prizeTitle;
		
		@JsonProperty(value = "PrizeDescription")
		String prizeDescription;
		
		@JsonProperty(value = "PrizeDisclaimer")
		String prizeDisclaimer;
		
		@JsonProperty(value = "PrizeClaimButtonText")
		String prizeClaimButtonText;
		
		@JsonProperty(value = "PrizeClaimedText")
		String prizeClaimedText;
		
		@JsonProperty(value = "PrizeImagePath")
		String prizeImagePath;
		
		@JsonProperty(value = "PrizeQRCode")
		String prizeQRCode;
		
		/**
		 * This flag and the others below are kept as the raw JSON strings. Nothing in this class
		 * parses them, and they are stored unchanged in TEXT columns.
		 */
		@JsonProperty(value = "Preselected")
		String preselected;
		
		@JsonProperty(value = "CanClaim")
		String canClaim;
		
		@JsonProperty(value = "CanClaimOffsite")
		String canClaimOffsite;
		
		@JsonProperty(value = "Claimed")
		String claimed;
		
		/**
		 * This is the only array field, so it needs special handling both in the Parcel and in the
		 * database, where it is flattened to a single TEXT column.
		 */
		@JsonProperty(value = "RSVPTimesAvailable")
		String[] rsvpTimesAvailable;
		
		/**
		 * This is a primitive, so when the JSON has no RSVPAttendeesAvailable key it stays at 0
		 * rather than null. The same holds for rsvpAttendees.
		 */
		@JsonProperty(value = "RSVPAttendeesAvailable")
		int rsvpAttendeesAvailable;
		
		@JsonProperty(value = "RSVPTime")
		String rsvpTime;
		
		@JsonProperty(value = "RSVPAttendees")
		int rsvpAttendees;
		
		/**
		 * SQLite row id. It stays null until the first save or a read from the table, and it is not
		 * written to the Parcel. An unparcelled copy therefore has no id, and saving it inserts a new row.
		 */
		private Long id;
		/**
		 * This has no JSON mapping. It is filled only through the constructor, the setter, the
		 * Parcel or the UNIQUE_ID column.
		 */
		String uniqueId;
		/**
		 * saveRecord and getTableName use this constant, but createTable and dropTable spell the
		 * table name out literally, so renaming the table means changing all of those places.
		 */
		public static final String TABLE_NAME = "MOBILE_GUEST_PRIZES";
		
//	Default public constructor for MobileGuestPrizesVo class
	public MobileGuestPrizesVo(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, from offerId through uniqueId.
	 * Adding or reordering a field on one side only would shift every later value.
	 */
	public MobileGuestPrizesVo(Parcel in){
		this.offerId                 = in.readInt();
		this.prizeId                 = in.readInt();
		this.prizeTitle              = in.readString();
		this.prizeDescription        = in.readString();
		this.prizeDisclaimer 		 = in.readString();
		this.prizeClaimButtonText    = in.readString();
		this.prizeClaimedText   	 = in.readString();
		this.prizeImagePath 		 = in.readString();
		this.prizeQRCode			 = in.readString();
		this.preselected    		 = in.readString();
		this.canClaim          		 = in.readString();
		this.canClaimOffsite 		 =in.readString();
		this.claimed      			 = in.readString();
		// createStringArray is the counterpart of writeStringArray in writeToParcel, so a null
		// array comes back as null and an empty array comes back as empty.
		this.rsvpTimesAvailable      = in.createStringArray();
		this.rsvpAttendeesAvailable  = in.readInt();
		this.rsvpTime    			 = in.readString();
		this.rsvpAttendees 		 	 = in.readInt();
		// uniqueId is the last value in the Parcel. The row id is never read here, so it stays
		// null, as the field comment explains.
		this.uniqueId			 	 = in.readString();
	}
	
    /**
     * Android uses this to rebuild instances and arrays of them when unparcelling.
     * createFromParcel just delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MobileGuestPrizesVo> CREATOR = new Parcelable.Creator<MobileGuestPrizesVo>() {

    	@Override
    	public MobileGuestPrizesVo createFromParcel(Parcel in) {
     	   return new MobileGuestPrizesVo(in);
     	}

     	@Override
     	public MobileGuestPrizesVo[] newArray(int size) {
     	   return new MobileGuestPrizesVo[size];
     	}
     };   		
        
//	Getters for MobileGuestPrizesVo class
	public String getPrizeTitle() {
		return prizeTitle;
	}

	public Integer getOfferId() {
		return offerId;
	}

	public Integer getPrizeId() {
		return prizeId;
	}

	public String getPrizeDescription() {
		return prizeDescription;
	}

	public String getPrizeDisclaimer() {
		return prizeDisclaimer;
	}

	public String getPrizeClaimButtonText() {
		return prizeClaimButtonText;
	}

	public String getPrizeClaimedText() {
		return prizeClaimedText;
	}

	public String getPrizeImagePath() {
		return prizeImagePath;
	}

	public String getPrizeQRCode() {
		return prizeQRCode;
	}

	public String getPreselected() {
		return preselected;
	}

	public String getCanClaim() {
		return canClaim;
	}

	public String getCanClaimOffsite() {
		return canClaimOffsite;
	}

	public String getClaimed() {
		return claimed;
	}
	
	public String[] getRsvpTimesAvailable() {
		return rsvpTimesAvailable;
	}

	/**
	 * Boxes the int field, so this never returns null. As a result, the null check in saveRecord
	 * always passes and RSVP_ATTENDEES_AVAILABLE is always written. getRsvpAttendees behaves the
	 * same way.
	 */
	public Integer getRsvpAttendeesAvailable() {
		return rsvpAttendeesAvailable;
	}

	public String getRsvpTime() {
		return rsvpTime;
	}

	public Integer getRsvpAttendees() {
		return rsvpAttendees;
	}	

//constructor for MobileGuestPrizesVo	
	public MobileGuestPrizesVo(Integer prizeId, Integer offerId,String prizeTitle, String prizeDescription, String prizeDisclaimer,String prizeClaimButtonText, 
			String prizeClaimedText,String prizeImagePath, String prizeQRCode, String preselected, String canClaim,
			String canClaimOffsite, String claimed,String[] rsvpTimesAvailable, int rsvpAttendeesAvailable, String rsvpTime,
			int rsvpAttendees, String uniqueId) {
		// The parameters take prizeId before offerId, matching the PRIZE_ID, OFFER_ID column
		// order. loadFromCursor depends on this, because it passes cursor columns 1 to 18
		// positionally in this order.
		this.prizeId                = prizeId;
		this.offerId                = offerId;
		this.prizeTitle             = prizeTitle;
		this.prizeDescription       = prizeDescription;
		this.prizeDisclaimer        = prizeDisclaimer;
		this.prizeClaimButtonText   = prizeClaimButtonText;
		this.prizeClaimedText       = prizeClaimedText;
		this.prizeImagePath			= prizeImagePath;
		this.prizeQRCode            = prizeQRCode;
		this.preselected            = preselected;
		this.canClaim               = canClaim;
		this.canClaimOffsite        = canClaimOffsite;
		this.claimed                = claimed;
		this.rsvpTimesAvailable     = rsvpTimesAvailable;
		this.rsvpAttendeesAvailable = rsvpAttendeesAvailable;
		this.rsvpTime               = rsvpTime;
		this.rsvpAttendees          = rsvpAttendees;		
		this.uniqueId               = uniqueId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the Parcel holds only plain values and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order the Parcel constructor expects. offerId comes
		// first even though the table puts PRIZE_ID first.
		dest.writeInt(this.offerId);
		dest.writeInt(this.prizeId);
		dest.writeString(this.prizeTitle);
		dest.writeString(this.prizeDescription);
		dest.writeString(this.prizeDisclaimer);
		dest.writeString(this.prizeClaimButtonText);
		dest.writeString(this.prizeClaimedText);
		dest.writeString(this.prizeImagePath);
		dest.writeString(this.prizeQRCode);
		dest.writeString(this.preselected);
		dest.writeString(this.canClaim);
		dest.writeString(this.canClaimOffsite);
		dest.writeString(this.claimed);		
		// The whole String array is written in one call, so its length travels with it.
		dest.writeStringArray(this.rsvpTimesAvailable);
		dest.writeInt(this.rsvpAttendeesAvailable);
		dest.writeString(this.rsvpTime);
		dest.writeInt(this.rsvpAttendees);
		dest.writeString(uniqueId);
	}
		
		@Override
		public String toString() {
				// Shows the array contents through Arrays.toString, not the array reference. The
				// id is included even though it is not parcelled.
				return "MobileGuestPrizesVo ["
				+ "id=" + this.id + ", "
				+ "prizeID="+prizeId+", offerID="+offerId+", prizeTitle="+prizeTitle+", prizeDescription="+prizeDescription
				+", prizeDisclaimer="+prizeDisclaimer+", prizeClaimButtonText="+prizeClaimButtonText+", prizeClaimedText="+prizeClaimedText
				+", prizeImagePath="+prizeImagePath+", prizeQRCode="+prizeQRCode+", preselected="+preselected+", canClaim="+canClaim
				+", canClaimOffsite="+canClaimOffsite+", claimed="+claimed+", "+"mRSVPTimesAvailable="+Arrays.toString(rsvpTimesAvailable)
				+", "+"mRSVPAttendeesAvailable="+rsvpAttendeesAvailable+", mRSVPTime="+rsvpTime+", mRSVPAttendees="+rsvpAttendees+", uniqueId="+uniqueId+"]";
	}	
	
//========================Creating and saving new records in db===========================
	
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
	        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling
	        // it again on an existing table does not throw.
	        String constraint = ifNotExists? "IF NOT EXISTS " : "";
	        // The numbered column positions 0 to 18 are the offsets loadFromCursor adds to
	        // startIndex. Inserting a column anywhere but the end shifts every field read after
	        // it.
	        db.execSQL("CREATE TABLE " + constraint + "'MOBILE_GUEST_PRIZES' (" +
	                "'ID' INTEGER PRIMARY KEY ," + // 0: id
	                "'PRIZE_ID' INTEGER," + // 1: prizeID
	                "'OFFER_ID' INTEGER," + // 2: offerID
	                "'PRIZE_TITLE' TEXT," + // 3: prizeTitle
	                "'PRIZE_DESCRIPTION' TEXT," + // 4: prizeDescription
	                "'PRIZE_DISCLAIMER' TEXT," + // 5: prizeDisclaimer
	                "'PRIZE_CLAIM_BUTTON_TEXT' TEXT," + // 6: prizeClaimButtonText
	                "'PRIZE_CLAIMED_TEXT' TEXT," + // 7: prizeClaimedText
	                "'PRIZE_IMAGE_PATH' TEXT," + // 8: prizeImagePath
	                "'PRIZE_QRCODE' TEXT," + // 9: prizeQRCode
	                "'PRESELECTED' TEXT," + // 10: preselected
	                "'CAN_CLAIM' TEXT," + // 11: canClaim
	                "'CAN_CLAIM_OFFSITE' TEXT," + // 12: canClaimOffsite
	                "'CLAIMED' TEXT," + // 13: claimed
	                "'RSVP_TIMES_AVAILABLE' TEXT," + // 14: mRSVPTimesAvailable
	                "'RSVP_ATTENDEES_AVAILABLE' INTEGER," + // 15: mRSVPAttendeesAvailable
	                "'RSVP_TIME' TEXT," + // 16: mRSVPTime
	                "'RSVP_ATTENDEES' INTEGER," +// 17: mRSVPAttendees
	                "'UNIQUE_ID' TEXT);");// 18:	unique_id
	    }
	
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOBILE_GUEST_PRIZES'";
        db.execSQL(sql);
    }
	

	 /**
	  * These are column descriptors. saveRecord uses each one's name field as the ContentValues
	  * key, and the id descriptor's name also appears in the update WHERE clause. The ordinals
	  * here do not drive loadFromCursor, which reads fixed offsets.
	  */
	 public static class Properties {
	        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", false, "ID");
	        public static final ColumnDef prizeId                   = new ColumnDef(1, Integer.class, "prizeID", false, "PRIZE_ID");
	        public static final ColumnDef offerId                   = new ColumnDef(2, Integer.class, "offerID", false, "OFFER_ID");
	        public static final ColumnDef prizeTitle                = new ColumnDef(3, String.class, "prizeTitle", false, "PRIZE_TITLE");
	        public static final ColumnDef prizeDescription          = new ColumnDef(4, String.class, "prizeDescription", false, "PRIZE_DESCRIPTION");
	        public static final ColumnDef prizeDisclaimer           = new ColumnDef(5, String.class, "prizeDisclaimer", false, "PRIZE_DISCLAIMER");
	        public static final ColumnDef prizeClaimButtonText      = new ColumnDef(6, String.class, "prizeClaimButtonText", false, "PRIZE_CLAIM_BUTTON_TEXT");
	        public static final ColumnDef prizeClaimedText          = new ColumnDef(7, String.class, "prizeClaimedText", false, "PRIZE_CLAIMED_TEXT");
	        public static final ColumnDef prizeImagePath            = new ColumnDef(8, String.class, "prizeImagePath", false, "PRIZE_IMAGE_PATH");
	        public static final ColumnDef prizeQRCode               = new ColumnDef(9, String.class, "prizeQRCode", false, "PRIZE_QRCODE");
	        public static final ColumnDef preselected               = new ColumnDef(10, String.class, "preselected", false, "PRESELECTED");
	        public static final ColumnDef canClaim                  = new ColumnDef(11, Integer.class, "canClaim", false, "CAN_CLAIM");
	        public static final ColumnDef canClaimOffsite           = new ColumnDef(11, String.class, "canClaimOffsite", false, "CAN_CLAIM_OFFSITE");
	        public static final ColumnDef claimed                   = new ColumnDef(12, String.class, "claimed", false, "CLAIMED");
	        public static final ColumnDef rsvpTimesAvailable        = new ColumnDef(13, String.class, "mRSVPTimesAvailable", false, "RSVP_TIMES_AVAILABLE");
	        public static final ColumnDef rsvpAttendeesAvailable    = new ColumnDef(14, Integer.class, "mRSVPAttendeesAvailable", false, "RSVP_ATTENDEES_AVAILABLE");
	        public static final ColumnDef rsvpTime                  = new ColumnDef(15, String.class, "mRSVPTime", false, "RSVP_TIME");
	        public static final ColumnDef rsvpAttendees             = new ColumnDef(16, Integer.class, "mRSVPAttendees", false, "RSVP_ATTENDEES");
	        public static final ColumnDef uniqueId             		= new ColumnDef(17, String.class, "uniqueId", false, "UNIQUE_ID");
	    }
	  
	    
	    /**
	     * Returns null until a save inserts the row or loadFromCursor reads it. saveRecord uses
	     * null to decide whether to insert.
	     */
	    @Override
	    public Long getId(){
	    	return this.id;
	    }
	    
	    public void setId(Long id){
	    	this.id=id;
	    }

	    @Override
	    public void save() {
	    	// Delegates to the static saveRecord, so every save goes through the same
	    	// update-or-insert logic.
	    	MobileGuestPrizesVo.saveRecord(this);
	    }
	    
	    /**
	     * Builds ContentValues from every field that is not null, then updates the row when an id
	     * is known or inserts otherwise. A null field is left out of the values rather than
	     * written as NULL.
	     */
	    public static void saveRecord(MobileGuestPrizesVo object) {
	        ContentValues contentValues = new ContentValues();
	        boolean idIsUpdated = false;
	        
	        Long _id = object.getId();
	        // A known id is also put into the values, so an update rewrites ID with the same
	        // number, and idIsUpdated selects the update branch.
	        if(_id != null) {
	            contentValues.put(Properties.id.name, _id);
	            idIsUpdated = true;
	        }
	        
	        Integer _offerId = object.getOfferId();
	        if(_offerId != null) {
	            contentValues.put(Properties.offerId.name, _offerId);
	        }
	        
	        Integer _prizeId = object.getPrizeId();
	        if(_prizeId != null) {
	            contentValues.put(Properties.prizeId.name, _prizeId);
	        }
	        
	        String _prizeTitle = object.getPrizeTitle();
	        if(_prizeTitle != null) {
	            contentValues.put(Properties.prizeTitle.name, _prizeTitle);
	        }
	        
	        String _prizeDescription = object.getPrizeDescription();
	        if(_prizeDescription != null) {
	            contentValues.put(Properties.prizeDescription.name, _prizeDescription);
	        }
	        
	        String _prizeDisclaimer = object.getPrizeDisclaimer();
	        if(_prizeDisclaimer != null) {
	            contentValues.put(Properties.prizeDisclaimer.name, _prizeDisclaimer);
	        }
	        
	        String _prizeClaimButtonText = object.getPrizeClaimButtonText();
	        if(_prizeClaimButtonText != null) {
	            contentValues.put(Properties.prizeClaimButtonText.name, _prizeClaimButtonText);
	        }
	        
	        String _prizeClaimedText = object.getPrizeClaimedText();
	        if(_prizeClaimedText != null) {
	            contentValues.put(Properties.prizeClaimedText.name, _prizeClaimedText);
	        }
	        
	        String _prizeImagePath = object.getPrizeImagePath();
	        if(_prizeImagePath != null) {
	            contentValues.put(Properties.prizeImagePath.name, _prizeImagePath);
	        }
	        
	        String _prizeQRCode = object.getPrizeQRCode();
	        if(_prizeQRCode != null) {
	            contentValues.put(Properties.prizeQRCode.name, _prizeQRCode);
	        }
	        
	        String _preselected = object.getPreselected();
	        if(_preselected != null) {
	            contentValues.put(Properties.preselected.name, _preselected);
	        }
	        
	        String _canClaim = object.getCanClaim();
	        if(_canClaim != null) {
	            contentValues.put(Properties.canClaim.name, _canClaim);
	        }
	        
	        String _canClaimOffsite= object.getCanClaimOffsite();
	        if(_canClaimOffsite != null) {
	            contentValues.put(Properties.canClaimOffsite.name, _canClaimOffsite);
	        }
	         
	        String _claimed = object.getClaimed();
	        if(_claimed != null) {
	            contentValues.put(Properties.claimed.name, _claimed);
	        }
	         
	        // A null array leaves RSVP_TIMES_AVAILABLE out. An empty array is stored as its
	        // Arrays.toString text; loadFromCursor strips the brackets and splits on ", ".
	        String[] tmpobj = object.getRsvpTimesAvailable();
	        if(tmpobj != null) {
	            // For example, {"x", "y"} is stored as "[x, y]", and an empty array is stored as
	            // "[]".
	            contentValues.put(Properties.rsvpTimesAvailable.name, Arrays.toString(tmpobj));
	        }
	        
	        // This is never null because the getter boxes an int. The RSVP_ATTENDEES block below
	        // behaves the same way.
	        Integer _rsvpAttendeesAvailable = object.getRsvpAttendeesAvailable();
	        if(_rsvpAttendeesAvailable != null) {
	            contentValues.put(Properties.rsvpAttendeesAvailable.name, _rsvpAttendeesAvailable);
	        }
	        
	        String _rsvpTime = object.getRsvpTime();
	        if(_rsvpTime != null) {
	            contentValues.put(Properties.rsvpTime.name, _rsvpTime);
	        }
	        
	        Integer _rsvpAttendees = object.getRsvpAttendees();
	        if(_rsvpAttendees != null) {
	            contentValues.put(Properties.rsvpAttendees.name, _rsvpAttendees);
	        }

	        String _uniqueId = object.getUniqueId();
	        if(_uniqueId != null) {
	            contentValues.put(Properties.uniqueId.name, _uniqueId);
	        }	        
	        
	        // The branch depends only on whether the object already had an id when saveRecord
	        // began.
	        if(idIsUpdated) {
	        	// The WHERE clause is built by concatenating the numeric id, for example ID=42,
	        	// which targets a single row because ID is the primary key.
	        	DatabaseHelper.reopenInstance().update(TABLE_NAME, contentValues, Properties.id.name + "=" + _id);
	        } else {
	            // The returned row id is stored on the object, so a second save of the same
	            // instance takes the update branch instead of inserting a duplicate.
	            long rowId = DatabaseHelper.reopenInstance().insert(TABLE_NAME, contentValues);
	            object.setId(rowId);
	           Logger2.logDebug("MobileGuestPrizesVo", "rowId : "+ rowId);
	        }
	    }

	    
//===========================retrieving records from db============================	    
	    
		@Override
		public String getTableName() {
			// Returns the same constant saveRecord writes to, so generic BaseItem code reaches the
			// same table.
			return TABLE_NAME;
		}
		    
		 // The id column at startIndex becomes id; the fields start at startIndex + 1
		 @Override
		 public MobileGuestPrizesVo loadFromCursor(Cursor cursor, int startIndex) {
			 // Arguments go to the all-arguments constructor in its parameter order, from prizeId
			 // at startIndex + 1 to uniqueId at startIndex + 18. RSVP_TIMES_AVAILABLE first has
			 // its leading "[" and trailing "]" stripped and is then split on ", ". For example,
			 // "[x, y]" becomes "x, y" and then {"x", "y"}, while "[]" becomes "" and then an
			 // empty array.
			 MobileGuestPrizesVo entity = new MobileGuestPrizesVo(
			 cursor.isNull(startIndex+ 1) ? null : cursor.getInt(startIndex + 1),
			 cursor.isNull(startIndex+ 2) ? null : cursor.getInt(startIndex + 2),
			 cursor.isNull(startIndex+ 3) ? null : cursor.getString(startIndex + 3),
			 cursor.isNull(startIndex+ 4) ? null : cursor.getString(startIndex + 4),
			 cursor.isNull(startIndex+ 5) ? null : cursor.getString(startIndex + 5), 
			 cursor.isNull(startIndex+6) ? null : cursor.getString(startIndex + 6),
			 cursor.isNull(startIndex+7) ? null : cursor.getString(startIndex + 7), 
			 cursor.isNull(startIndex+8) ? null : cursor.getString(startIndex + 8),
			 cursor.isNull(startIndex + 9) ? null : cursor.getString(startIndex + 9), 
			 cursor.isNull(startIndex+ 10) ? null : cursor.getString(startIndex + 10), 
			 cursor.isNull(startIndex+11) ? null : cursor.getString(startIndex + 11),
			 cursor.isNull(startIndex + 12) ? null : cursor.getString(startIndex + 12),
			 cursor.isNull(startIndex + 13) ? null : cursor.getString(startIndex + 13),
			 cursor.isNull(startIndex + 14) ? null : TextUtils.split(cursor.getString(startIndex + 14).replaceAll("^\\[|\\]$", ""), ", "),
			 cursor.isNull(startIndex + 15) ? null : cursor.getInt(startIndex + 15),
			 cursor.isNull(startIndex + 16) ? null : cursor.getString(startIndex + 16),
			 cursor.isNull(startIndex + 17) ? null : cursor.getInt(startIndex + 17),
			 cursor.isNull(startIndex + 18) ? null : cursor.getString(startIndex + 18)
			);
			// The id is set after construction because the constructor takes no id. Setting it
			// makes a later save update this row instead of inserting a new one.
			entity.setId(cursor.isNull(startIndex) ? null : cursor.getLong(startIndex));
			return entity;
		}
		
		 /**
		  * This is the only field setter besides id and uniqueId, so every other field is changed
		  * only through a constructor, JSON or the Parcel.
		  */
		 public void setOfferId(Integer offerId) {
		        this.offerId = offerId;
		    }
		
		 /**
		  * saveRecord calls this to fill UNIQUE_ID, and toString and writeToParcel read the field
		  * directly.
		  */
		 public String getUniqueId() {
		        return uniqueId;
		    }

		    public void setUniqueId(String uniqueId) {
		        this.uniqueId = uniqueId;
		    }		    
		    
	                 
}
