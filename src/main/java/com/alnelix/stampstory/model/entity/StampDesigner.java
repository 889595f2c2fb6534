/*
 * Holds one designer record as mutable fields. Gson fills the fields from JSON through their
 * SerializedName keys, and Android passes the object between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in one shared order. The copy
 * constructor builds a separate object with equal values, so editing the copy leaves the source
 * unchanged. The remaining members are plain getters and setters with no checks.
 */
package com.alnelix.stampstory.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StampDesigner implements Parcelable{

    @SerializedName("person_id") private String designerId;
    @SerializedName("title") private String title;
    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("middle_name") private String middleName;
    @SerializedName("alt_name") private String altName;
    @SerializedName("photo_filename") private String photoFilename;
    @SerializedName("introduction") private String introduction;
    /**
     * latestIssueDate, issueCountryListStr and issueCountListStr have no SerializedName, so their
     * JSON keys come from the field names under whatever naming policy the Gson instance uses.
     * They are still written to and read from the Parcel like the annotated fields.
     */
    private long latestIssueDate;
    private String issueCountryListStr;
    private String issueCountListStr;
    @SerializedName("time_created") private long timeCreated;
    @SerializedName("time_updated") private long timeUpdated;

    /**
     * Text fields start as empty strings rather than null. The id and the two list strings start
     * as null, and all three longs start at 0, so a fresh object is told apart from a loaded one
     * by its null designerId.
     */
    public StampDesigner(){
        designerId = null;
        title = "";
        firstName = "";
        lastName = "";
        middleName = "";
        altName = "";
        photoFilename = "";
        introduction = "";
        latestIssueDate = 0;
        issueCountryListStr = null;
        issueCountListStr = null;
        timeCreated = 0;
        timeUpdated = 0;
    }

    /**
     * Copies field by field. Every field is a primitive or an immutable String, so a setter called
     * on the copy never changes the source. A null argument throws NullPointerException on the
     * first read of copy.
     */
    public StampDesigner(StampDesigner copy) {
        this.designerId = copy.designerId;
        this.title = copy.title;
        this.firstName = copy.firstName;
        this.lastName = copy.lastName;
        this.middleName = copy.middleName;
        this.altName = copy.altName;
        this.photoFilename = copy.photoFilename;
        this.introduction = copy.introduction;
        this.latestIssueDate = copy.latestIssueDate;
        this.issueCountryListStr = copy.issueCountryListStr;
        this.issueCountListStr = copy.issueCountListStr;
        this.timeCreated = copy.timeCreated;
        this.timeUpdated = copy.timeUpdated;
    }

    /**
     * Reads the 13 values in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so swapping two lines or adding a field on one side only shifts every later value;
     * for example, a readLong would land where a string was written. readString returns null where
     * null was written, so a null designerId or list string survives the round trip.
     */
    protected StampDesigner(Parcel in) {
        designerId = in.readString();
        title = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        middleName = in.readString();
        altName = in.readString();
        photoFilename = in.readString();
        introduction = in.readString();
        latestIssueDate = in.readLong();
        issueCountryListStr = in.readString();
        issueCountListStr = in.readString();
        timeCreated = in.readLong();
        timeUpdated = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances. createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<StampDesigner> CREATOR = new Creator<StampDesigner>() {
        @Override
        public StampDesigner createFromParcel(Parcel in) {
            return new StampDesigner(in);
        }

        @Override
        public StampDesigner[] newArray(int size) {
            return new StampDesigner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(designerId);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(middleName);
        dest.writeString(altName);
        dest.writeString(photoFilename);
        dest.writeString(introduction);
        dest.writeLong(latestIssueDate);
        dest.writeString(issueCountryListStr);
        dest.writeString(issueCountListStr);
        dest.writeLong(timeCreated);
        dest.writeLong(timeUpdated);
    }

    public String getAltName() {
        return altName;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIssueCountListStr() {
        return issueCountListStr;
    }

    public String getIssueCountryListStr() {
        return issueCountryListStr;
    }

    public String getLastName() {
        return lastName;
    }

    public long getLatestIssueDate() {
        return latestIssueDate;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhotoFilename() {
        return photoFilename;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public String getTitle() {
        return title;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Stores the value as given, including null, which is also its default. No format of the list
     * string is checked here.
     */
    public void setIssueCountListStr(String issueCountListStr) {
        this.issueCountListStr = issueCountListStr;
    }

    public void setIssueCountryListStr(String issueCountryListStr) {
        this.issueCountryListStr = issueCountryListStr;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatestIssueDate(long latestIssueDate) {
        this.latestIssueDate = latestIssueDate;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPhotoFilename(String photoFilename) {
        this.photoFilename = photoFilename;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
