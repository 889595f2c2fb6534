/*
 * Holds one stamp issue record that Gson fills from JSON via the SerializedName keys and that
 * Android passes between components as a Parcelable. Related records such as the issuer, the two
 * designers and the design firm are held only as string ids, not objects. issueTypeName stores the
 * name of a StampIssueType constant as plain text rather than the enum itself. writeToParcel and
 * the Parcel constructor share one field order across all 20 fields, and the copy constructor
 * yields an independent object with equal values.
 */
package com.alnelix.stampstory.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnelix.stampstory.model.enums.StampIssueType;

public class StampIssue implements Parcelable{
    @SerializedName("issue_id") private String issueId;
    @SerializedName("issuer_id") private String issuerId;
    @SerializedName("country_code") private String countryCode;
    @SerializedName("region") private String region;
    /**
     * issueDate and timeLastView have no SerializedName, so Gson maps them by field name under its
     * configured naming policy. Both are still written to and read from the Parcel.
     */
    private long issueDate;
    @SerializedName("issue_type_name") private String issueTypeName;
    @SerializedName("theme_list_str") private String themeListStr;
    @SerializedName("designer1_id") private String designer1Id;
    @SerializedName("designer2_id") private String designer2Id;
    @SerializedName("design_firm_id") private String designFirmId;
    @SerializedName("image_filename") private String imageFilename;
    @SerializedName("content_status_name") private String contentStatusName;
    @SerializedName("content_language") private String contentLanguage;
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;
    @SerializedName("website_url") private String websiteUrl;
    /**
     * lastUpdate is a String, unlike the long timeCreated and timeUpdated, so it is stored, copied
     * and parcelled as text with no parsing.
     */
    @SerializedName("last_update") private String lastUpdate;
    @SerializedName("time_created") private long timeCreated;
    @SerializedName("time_updated") private long timeUpdated;
    private long timeLastView;

    /**
     * Defaults: countryCode and region both start as "MY". issueTypeName starts as
     * StampIssueType.THEMATIC.name(), that is the string "THEMATIC", so a new issue already holds
     * a value that StampIssueType.valueOf accepts. issueId, issuerId, themeListStr and the three
     * designer and firm ids stay null. Other text starts empty, and all four longs start at 0.
     */
    public StampIssue() {
        issueId = null;
        issuerId = null;
        countryCode = "MY";
        region = "MY";
        issueDate = 0;
        issueTypeName = StampIssueType.THEMATIC.name();
        themeListStr = null;
        designer1Id = null;
        designer2Id = null;
        designFirmId = null;
        imageFilename = "";
        contentStatusName = "";
        contentLanguage = "";
        title = "";
        description = "";
        websiteUrl = "";
        lastUpdate = "";
        timeCreated = 0;
        timeUpdated = 0;
        timeLastView = 0;
    }

    /**
     * Copies every field, including timeLastView. All fields are primitives or immutable Strings,
     * so later setter calls on either object do not affect the other. Passing null throws
     * NullPointerException.
     */
    public StampIssue(StampIssue copy) {
        this.issueId = copy.issueId;
        this.issuerId = copy.issuerId;
        this.countryCode = copy.countryCode;
        this.region = copy.region;
        this.issueDate = copy.issueDate;
        this.issueTypeName = copy.issueTypeName;
        this.themeListStr = copy.themeListStr;
        this.designer1Id = copy.designer1Id;
        this.designer2Id = copy.designer2Id;
        this.designFirmId = copy.designFirmId;
        this.imageFilename = copy.imageFilename;
        this.contentStatusName = copy.contentStatusName;
        this.contentLanguage = copy.contentLanguage;
        this.title = copy.title;
        this.description = copy.description;
        this.websiteUrl = copy.websiteUrl;
        this.lastUpdate = copy.lastUpdate;
        this.timeCreated = copy.timeCreated;
        this.timeUpdated = copy.timeUpdated;
        this.timeLastView = copy.timeLastView;
    }

    /**
     * Reads 16 strings and 4 longs in the exact order writeToParcel wrote them. issueDate is read
     * as the fifth value, between region and issueTypeName. Moving it on only one side would make
     * every later read take the wrong bytes, for example turning a long into a corrupted string
     * read. Nulls written by writeString come back as null, so unset ids stay unset.
     */
    protected StampIssue(Parcel in) {
        issueId = in.readString();
        issuerId = in.readString();
        countryCode = in.readString();
        region = in.readString();
        issueDate = in.readLong();
        issueTypeName = in.readString();
        themeListStr = in.readString();
        designer1Id = in.readString();
        designer2Id = in.readString();
        designFirmId = in.readString();
        imageFilename = in.readString();
        contentStatusName = in.readString();
        contentLanguage = in.readString();
        title = in.readString();
        description = in.readString();
        websiteUrl = in.readString();
        lastUpdate = in.readString();
        timeCreated = in.readLong();
        timeUpdated = in.readLong();
        timeLastView = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<StampIssue> CREATOR = new Creator<StampIssue>() {
        @Override
        public StampIssue createFromParcel(Parcel in) {
            return new StampIssue(in);
        }

        @Override
        public StampIssue[] newArray(int size) {
            return new StampIssue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(issueId);
        dest.writeString(issuerId);
        dest.writeString(countryCode);
        dest.writeString(region);
        dest.writeLong(issueDate);
        dest.writeString(issueTypeName);
        dest.writeString(themeListStr);
        dest.writeString(designer1Id);
        dest.writeString(designer2Id);
        dest.writeString(designFirmId);
        dest.writeString(imageFilename);
        dest.writeString(contentStatusName);
        dest.writeString(contentLanguage);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(websiteUrl);
        dest.writeString(lastUpdate);
        dest.writeLong(timeCreated);
        dest.writeLong(timeUpdated);
        dest.writeLong(timeLastView);
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public String getContentStatusName() {
        return contentStatusName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignFirmId() {
        return designFirmId;
    }

    public String getDesigner1Id() {
        return designer1Id;
    }

    public String getDesigner2Id() {
        return designer2Id;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssueTypeName() {
        return issueTypeName;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getRegion() {
        return region;
    }

    public String getThemeListStr() {
        return themeListStr;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public long getTimeLastView() {
        return timeLastView;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public String getTitle() {
        return title;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public void setContentStatusName(String contentStatusName) {
        this.contentStatusName = contentStatusName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignFirmId(String designFirmId) {
        this.designFirmId = designFirmId;
    }

    public void setDesigner1Id(String designer1Id) {
        this.designer1Id = designer1Id;
    }

    public void setDesigner2Id(String designer2Id) {
        this.designer2Id = designer2Id;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    /**
     * Stores any string. Nothing here checks it against the StampIssueType names, so a later
     * StampIssueType.valueOf on an unknown or null value would throw there rather than here.
     */
    public void setIssueTypeName(String issueTypeName) {
        this.issueTypeName = issueTypeName;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Stores the value as given, including null, which is also the default. The list format is not
     * checked or split here.
     */
    public void setThemeListStr(String themeListStr) {
        this.themeListStr = themeListStr;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    /**
     * Sets the only field that has neither a SerializedName nor a JSON-facing default other than
     * 0. It is still written to the Parcel and carried by the copy constructor.
     */
    public void setTimeLastView(long timeLastView) {
        this.timeLastView = timeLastView;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
