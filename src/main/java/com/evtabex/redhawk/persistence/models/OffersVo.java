/*
 * Moves an offer and its attached prizes between JSON, Android Parcels and the OFFER_ITEM SQLite
 * table. Each save call draws a new random uniqueId and stamps it, with the offer's offerId, on
 * every attached prize. It saves those prizes to MOBILE_GUEST_PRIZES, then updates or inserts the
 * offer row carrying the same uniqueId. readEntity reads an OFFER_ITEM row and reloads its prizes
 * through queryPrizes, which matches on both offerId and uniqueId, so only prizes saved in the
 * same save call as the stored row come back. The Parcel constructor and writeToParcel must keep
 * the same field order.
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

import java.util.ArrayList;
import java.util.UUID;

/**
 * When serializing, Jackson leaves out null fields. When reading, it skips JSON properties this
 * class does not declare.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersVo extends BaseItem implements Parcelable {

    private static final long serialVersionUID = 9102045897309301499L;

    /**
     * Android calls this to rebuild offers from a Parcel, each through the Parcel constructor.
     */
    public static final Creator<OffersVo> CREATOR = new Creator<OffersVo>() {

        @Override
        public OffersVo[] newArray(int size) {
            return new OffersVo[size];
        }

        @Override
        public OffersVo createFromParcel(Parcel source) {
            return new OffersVo(source);
        }
    };

    /**
     * Row key returned by getId. save updates when it is non-null and inserts when it is null.
     * Only save sets it; neither the Parcel constructor nor readEntity restores it.
     */
    Long rowId;

    @JsonProperty("OfferID")
    Integer offerId;

    @JsonProperty("OfferTitle")
    String offerTitle;

    @JsonProperty("OfferDescription")
    String offerDescription;

    @JsonProperty("OfferImagePath")
    String offerImagePath;

    @JsonProperty("OfferExpireText")
    String offerExpireText;

    @JsonProperty("OfferTermsConditions")
    String offerTermsConditions;

    @JsonProperty("OfferInterfaceTypeID")
    Integer offerInterfaceTypeId;

    @JsonProperty("Redeemed")
    String redeemed;

    @JsonProperty("RedeemedDate")
    String redeemedDate;

    /**
     * Not an OFFER_ITEM column. save writes these prizes to MOBILE_GUEST_PRIZES, and readEntity
     * loads them back through queryPrizes.
     */
    @JsonProperty("MobileGuestPrizes")
    ArrayList<MobileGuestPrizesVo> mobileGuestPrizes;

    @JsonProperty("DrawingInProgress")
    String drawingInProgress;

    @JsonProperty("NewOffer")
    String newOffer;

    /**
     * Null until save assigns a fresh UUID string. That value links the offer row to the prizes
     * saved in the same call.
     */
    String uniqueId=null;

    Boolean offerStatus;
    /**
     * Defaults to -1, which save and writeToParcel pass on unchanged when nothing else has been
     * set.
     */
    Integer prizeIdSelected=-1;

    /**
     * Column definitions for entity OffersVo, used for referencing column names.
     */
    public static class OfferProperties {

        /**
         * ColumnDef indices up to redeemedDate match the table's column positions. From
         * drawingInProgress on, they are one higher than the positions createTable declares and
         * readEntity reads, because index 10 is taken by the prize definition below.
         */
        public static final ColumnDef id = new ColumnDef(0, Long.class, "id", true, "ID");
        public static final ColumnDef offerId = new ColumnDef(1, Integer.class, "offerID", false, "OFFER_ID");
        public static final ColumnDef offerTitle = new ColumnDef(2, String.class, "offerTitle", false, "OFFER_TITLE");
        public static final ColumnDef offerDescription = new ColumnDef(3, String.class, "offerDescription", false, "OFFER_DESCRIPTION");
        public static final ColumnDef offerImagePath = new ColumnDef(4, String.class, "offerImagePath", false, "OFFER_IMAGE_PATH");
        public static final ColumnDef offerExpireText = new ColumnDef(5, String.class, "offerExpireText", false, "OFFER_EXPIRE_TEXT");
        public static final ColumnDef offerTermsConditions = new ColumnDef(6, String.class, "offerTermsConditions", false, "OFFER_TERMS_CONDITIONS");
        public static final ColumnDef offerInterfaceTypeId = new ColumnDef(7, Integer.class, "offerInterfaceTypeID", false, "OFFER_INTERFACE_TYPE_ID");
        public static final ColumnDef redeemed = new ColumnDef(8, String.class, "redeemed", false, "REDEEMED");
        public static final ColumnDef redeemedDate = new ColumnDef(9, String.class, "redeemedDate", false, "REDEEMED_DATE");

        static {
            // prizes are not a column of OFFER_ITEM; they are stored in MOBILE_GUEST_PRIZES
            new ColumnDef(10, MobileGuestPrizesVo.class, "mobileGuestPrizes", false, "MOBILE_GUEST_PRIZES");
        }

        public static final ColumnDef drawingInProgress = new ColumnDef(11, String.class, "drawingInProgress", false, "DRAWING_IN_PROGRESS");
        public static final ColumnDef newOffer = new ColumnDef(12, String.class, "newOffer", false, "NEW_OFFER");
        public static final ColumnDef offerStatus = new ColumnDef(13, Boolean.class, "offerStatus", false, "OFFER_STATUS");
        public static final ColumnDef prizeSelected =	new ColumnDef(14, Integer.class, "prizeSelected", false, "PRIZE_SELECTED");
        public static final ColumnDef uniqueId =	new ColumnDef(15, String.class, "uniqueId", false, "UNIQUE_ID");
    }

    /**
     * readEntity uses this to build an offer from a row plus its queried prizes. rowId is not a
     * parameter, and prizeIdSelected is taken as a primitive int.
     */
    public OffersVo(Integer offerId, String offerTitle, String offerDescription, String offerImagePath, String offerExpireText, String offerTermsConditions, Integer offerInterfaceTypeId, String redeemed, String redeemedDate, ArrayList<MobileGuestPrizesVo> mobileGuestPrizes, String drawingInProgress, String newOffer,Boolean offerStatus, int prizeIdSelected, String uniqueId) {
        this.offerId = offerId;
        this.offerTitle = offerTitle;
        this.offerDescription = offerDescription;
        this.offerImagePath = offerImagePath;
        this.offerExpireText = offerExpireText;
        this.offerTermsConditions = offerTermsConditions;
        this.offerInterfaceTypeId = offerInterfaceTypeId;
        this.redeemed = redeemed;
        this.redeemedDate = redeemedDate;
        this.mobileGuestPrizes = mobileGuestPrizes;
        this.offerStatus = offerStatus;
        this.drawingInProgress = drawingInProgress;
        this.newOffer = newOffer;
        this.prizeIdSelected = prizeIdSelected;
        this.uniqueId = uniqueId;
    }

    /**
     * Reads fields in the order writeToParcel writes them. offerStatus comes back as true only for
     * 1. Prizes are read into a fresh list using the class loader of MobileGuestPrizesVo.
     */
    public OffersVo(Parcel source){
        this.offerId = source.readInt();
        this.offerTitle = source.readString();
        this.offerDescription = source.readString();
        this.offerImagePath = source.readString();
        this.offerExpireText = source.readString();
        this.offerTermsConditions = source.readString();
        this.offerInterfaceTypeId = source.readInt();
        this.redeemed = source.readString();
        this.redeemedDate = source.readString();
        this.mobileGuestPrizes = new ArrayList<MobileGuestPrizesVo>();
        source.readList(mobileGuestPrizes,MobileGuestPrizesVo.class.getClassLoader());
        this.drawingInProgress = source.readString();
        this.newOffer = source.readString();
        this.offerStatus = source.readInt()==1;
        this.prizeIdSelected=source.readInt();
        this.uniqueId=source.readString();
    }

	public OffersVo() {

    }

    /**
     * ID is a plain INTEGER without PRIMARY KEY, so SQLite does not fill it on insert and nothing
     * here keeps it unique. OFFER_STATUS defaults to 0. An offer inserted with a null offerStatus
     * therefore reads back from readEntity as false, not null.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sqLiteDatabase.execSQL("CREATE TABLE " + constraint + "'OFFER_ITEM' (" +
                "'ID' INTEGER," + // 0: id
                "'OFFER_ID' INTEGER," + // 1: offerID
                "'OFFER_TITLE' TEXT," + // 2: offerTitle
                "'OFFER_DESCRIPTION' TEXT," + // 3: offerDescription
                "'OFFER_IMAGE_PATH' TEXT," + // 4: offerImagePath
                "'OFFER_EXPIRE_TEXT' TEXT," + // 5: offerExpireText
                "'OFFER_TERMS_CONDITIONS' TEXT," + // 6: offerTermsConditions
                "'OFFER_INTERFACE_TYPE_ID' INTEGER," + // 7: offerInterfaceTypeID
                "'REDEEMED' TEXT," + // 8: redeemed
                "'REDEEMED_DATE' TEXT," + // 9: redeemedDate
                "'DRAWING_IN_PROGRESS' TEXT," + // 10: drawingInProgress
                "'NEW_OFFER' TEXT," +//11:newOffer
                "'OFFER_STATUS' INTEGER DEFAULT 0," +//12:offerStatus
                "'PRIZE_SELECTED' INTEGER, " + // 13: prizeSelected
                    "'UNIQUE_ID' TEXT);"); // 14: uniqueId
    }

    /**
     * ifExists adds IF EXISTS, so dropping a missing table does not fail.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFER_ITEM'";
        db.execSQL(sql);
    }

    /**
     * Null fields are left out of contentValues. An insert then stores NULL or the column default,
     * and an update keeps the stored value.
     */
    public static void save(OffersVo offersVo) {

        ContentValues contentValues = new ContentValues();
        boolean isUpdate = false;

        // A new UUID is drawn on every call, including updates. The row's UNIQUE_ID therefore
        // changes each time, and prizes saved by an earlier call no longer match it in
        // queryPrizes.
        String uniqueId = String.valueOf(UUID.randomUUID());
        offersVo.setUniqueId(uniqueId);

        Long id = offersVo.getId();
        if (id != null) {
            contentValues.put(OfferProperties.id.name, id);
            isUpdate = true;
        }
        Integer offerId = offersVo.getOfferId();
        if (offerId != null) {
            contentValues.put(OfferProperties.offerId.name, offerId);
        }
        String offerTitle = offersVo.getOfferTitle();
        if (offerTitle != null) {
            contentValues.put(OfferProperties.offerTitle.name, offerTitle);
        }
        String offerDescription = offersVo.getOfferDescription();
        if (offerDescription != null) {
            contentValues.put(OfferProperties.offerDescription.name, offerDescription);
        }
        String offerImagePath = offersVo.getOfferImagePath();
        if (offerImagePath != null) {
            contentValues.put(OfferProperties.offerImagePath.name, offerImagePath);
        }
        String offerExpireText = offersVo.getOfferExpireText();
        if (offerExpireText != null) {
            contentValues.put(OfferProperties.offerExpireText.name, offerExpireText);
        }
        String offerTermsConditions = offersVo.getOfferTermsConditions();
        if (offerTermsConditions != null) {
            contentValues.put(OfferProperties.offerTermsConditions.name, offerTermsConditions);
        }
        Integer offerInterfaceTypeId = offersVo.getOfferInterfaceTypeId();
        if (offerInterfaceTypeId != null) {
            contentValues.put(OfferProperties.offerInterfaceTypeId.name, offerInterfaceTypeId);
        }
        String redeemed = offersVo.getRedeemed();
        if (redeemed != null) {
            contentValues.put(OfferProperties.redeemed.name, redeemed);
        }
        String redeemedDate = offersVo.getRedeemedDate();
        if (redeemedDate != null) {
            contentValues.put(OfferProperties.redeemedDate.name, redeemedDate);
        }

        // Prizes are saved before the offer row is written. Each prize is first overwritten with
        // this offer's offerId and the new uniqueId, so queryPrizes can find it with the values
        // stored in the offer row.
        if(offersVo.getMobileGuestPrizes() != null) {
            Logger2.logDebug(OffersVo.class.getCanonicalName(), "Offer id is the :" + offersVo.getOfferId());
            Logger2.logDebug(OffersVo.class.getCanonicalName(), "Offer id with Unique id is the :" + uniqueId);
            for(MobileGuestPrizesVo mobileGuestPrize : offersVo.getMobileGuestPrizes()) {
                Logger2.logDebug(OffersVo.class.getCanonicalName(), "Offer id associated with mobile prize is the :" + mobileGuestPrize.getOfferId());
                Logger2.logDebug(OffersVo.class.getCanonicalName(), "Prize id associated with mobile prize is the :" + mobileGuestPrize.getPrizeId());
                Logger2.logDebug(OffersVo.class.getCanonicalName(), "Unique id associated with mobile prize is the :" + uniqueId);
                mobileGuestPrize.setOfferId(offersVo.getOfferId());
                mobileGuestPrize.setUniqueId(uniqueId);
                MobileGuestPrizesVo.saveRecord(mobileGuestPrize);
            }
        }
        String drawingInProgress = offersVo.getDrawingInProgress();
        if (drawingInProgress != null) {
            contentValues.put(OfferProperties.drawingInProgress.name, drawingInProgress);
        }
        String newOffer = offersVo.getNewOffer();
        if (newOffer != null) {
            contentValues.put(OfferProperties.newOffer.name, newOffer);
        }

        Boolean offerStatus = offersVo.getOfferStatus();
        if (offerStatus != null) {
            // A Boolean is stored as 1 or 0. readEntity turns it back into true or false by
            // comparing the value with 1.
            contentValues.put(OfferProperties.offerStatus.name, offerStatus);
        }
        Integer prizeIdSelected = offersVo.getPrizeIdSelected();
        if (prizeIdSelected != null) {
            contentValues.put(OfferProperties.prizeSelected.name, prizeIdSelected);
        }

        if (uniqueId != null) {
            contentValues.put(OfferProperties.uniqueId.name, offersVo.getUniqueId());
        }


        // The update matches on the offer id column rather than ID, so every row with this offerId
        // is overwritten. When offerId is null, the clause compares with null, and SQL matches no
        // row.
        if(isUpdate){
            DatabaseHelper.reopenInstance().update("OFFER_ITEM",contentValues,OfferProperties.offerId.name+"="+offerId);
        } else {
            long rowId = DatabaseHelper.reopenInstance().insert("OFFER_ITEM",contentValues);
            // An insert result of -1 is taken as failure, and the same values are then applied as
            // an update by offerId. rowId is stored even when it is -1, so getId turns non-null
            // and the next save of this object updates.
            if(rowId == -1){
                DatabaseHelper.reopenInstance().update("OFFER_ITEM",contentValues,OfferProperties.offerId.name+"="+offerId);
            }
            offersVo.setRowId(rowId);
            Logger2.logDebug("OffersVo", "rowId : "+rowId);
        }
    }

    /**
     * Instance form of the static save, declared by BaseItem.
     */
    @Override
    public void save() {
        save(this);
    }

    private void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * offset is the cursor position of the ID column. The other columns follow in createTable
     * order, up to UNIQUE_ID at offset + 14. Prizes are fetched with the OFFER_ID value and the
     * UNIQUE_ID text, so each call runs one extra query. The result's rowId stays null, so calling
     * save on it takes the insert path.
     */
    @Override
    public OffersVo readEntity(Cursor cursor, int offset) {
        OffersVo offersVo = new OffersVo(
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // offerId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // offerTitle
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // offerDescription
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // offerImagePath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // offerExpireText
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // offerTermsConditions
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // offerInterfaceTypeId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // redeemed
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // redeemedDate
                queryPrizes((cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1))).intValue(), cursor.getString(offset + 14)), // mobileGuestPrizes
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // drawingInProgress
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // newOffer
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) == 1, // offerStatus
                (cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13))).intValue(), // prizeSelected
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // uniqueId

        );
        return offersVo;
    }

    //query the prizes associated with the offer
    public ArrayList<MobileGuestPrizesVo> queryPrizes(int offerId, String uniqueId){
        DatabaseHelper databaseHelper = DatabaseHelper.reopenInstance();
        return  (ArrayList<MobileGuestPrizesVo>) databaseHelper.queryOrdered("MOBILE_GUEST_PRIZES",
                MobileGuestPrizesVo.class,
                OfferProperties.id.name + " DESC",
                OfferProperties.offerId.name+" = "+offerId+" AND "+MobileGuestPrizesVo.Properties.uniqueId.name+" = '"+uniqueId+"'",
                new String[0]);
    }

    public void setNewOffer(String newOffer) {
        this.newOffer = newOffer;
    }

    /**
     * save replaces any value set here with a newly generated UUID before writing.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setOfferStatus(Boolean offerStatus) {
        this.offerStatus = offerStatus;
    }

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
        return "OFFER_ITEM";
    }

    public String getDrawingInProgress() {
        return drawingInProgress;
    }

    public ArrayList<MobileGuestPrizesVo> getMobileGuestPrizes() {
        return mobileGuestPrizes;
    }

    public String getNewOffer() {
        return newOffer;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getOfferExpireText() {
        return offerExpireText;
    }

    public Integer getOfferId() {
        return offerId;
    }

    public String getOfferImagePath() {
        return offerImagePath;
    }

    public Integer getOfferInterfaceTypeId() {
        return offerInterfaceTypeId;
    }

    public Boolean getOfferStatus() {
        return offerStatus;
    }

    public String getOfferTermsConditions() {
        return offerTermsConditions;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getRedeemed() {
        return redeemed;
    }

    public String getRedeemedDate() {
        return redeemedDate;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Prints the prize list through the list's own toString, which in turn prints each prize.
     */
    @Override
    public String toString() {
        return "OffersVo [id=" + rowId + ", offerID=" + offerId + ", offerTitle=" + offerTitle + ", offerDescription="
                + offerDescription + ", offerImagePath=" + offerImagePath + ", offerExpireText=" + offerExpireText
                + ", offerTermsConditions=" + offerTermsConditions + ", offerInterfaceTypeID=" + offerInterfaceTypeId
                + ", redeemed=" + redeemed + ", redeemedDate=" + redeemedDate + ", mobileGuestPrizes=" + mobileGuestPrizes
                + ", drawingInProgress=" + drawingInProgress
                + ", newOffer="	+ newOffer
                + ", uniqueId="	+ uniqueId
                + ", offerStatus="+offerStatus
                +", mPrizeIdSelected=" + prizeIdSelected
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor. offerStatus is sent as 1 for true and 0
        // for false or unset.
        dest.writeInt(this.offerId);
        dest.writeString(this.offerTitle);
        dest.writeString(this.offerDescription);
        dest.writeString(this.offerImagePath);
        dest.writeString(this.offerExpireText);
        dest.writeString(this.offerTermsConditions);
        dest.writeInt(this.offerInterfaceTypeId);
        dest.writeString(this.redeemed);
        dest.writeString(this.redeemedDate);
        dest.writeList(this.mobileGuestPrizes);
        dest.writeString(this.drawingInProgress);
        dest.writeString(this.newOffer);
        dest.writeInt(Boolean.TRUE.equals(this.offerStatus)?1:0);
        // prizeIdSelected is unboxed here. Because it defaults to -1, an offer with no selected
        // prize sends -1.
        dest.writeInt(this.prizeIdSelected);
        dest.writeString(this.uniqueId);
    }

    public Integer getPrizeIdSelected() {
        return prizeIdSelected;
    }

}
