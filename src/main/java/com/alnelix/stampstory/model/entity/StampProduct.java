/*
 * Holds one stamp product record that Gson fills from JSON via the SerializedName keys and that
 * Android passes between components as a Parcelable. A product points to its issue through issueId
 * and to another product through parentProductId; both are plain string ids that default to null.
 * denominationTypeName holds the name of a DenominationType constant as text. Amounts and counts
 * are whole numbers: denomination and price are longs, and issueQuantity is an int. writeToParcel
 * and the Parcel constructor share one order across all 25 fields, and the copy constructor gives
 * an independent object with equal values.
 */
package com.alnelix.stampstory.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnelix.stampstory.model.enums.DenominationType;

public class StampProduct implements Parcelable{

    @SerializedName("product_id") private String productId;
    @SerializedName("parent_product_id") private String parentProductId;
    @SerializedName("issue_id") private String issueId;
    @SerializedName("code") private String code;
    @SerializedName("product_type_name") private String productTypeName;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("denomination_type_name") private String denominationTypeName;
    @SerializedName("currency_code") private String currencyCode;
    /**
     * denomination and price are whole-number longs with no scale stored beside them. currencyCode
     * is kept separately as text, and nothing here converts between the three.
     */
    @SerializedName("denomination") private long denomination;
    @SerializedName("price") private long price;
    /**
     * issueQuantity is the only int field, so the Parcel handles it with writeInt and readInt;
     * every other number uses writeLong and readLong.
     */
    @SerializedName("issue_quantity") private int issueQuantity;
    @SerializedName("dimension") private String dimension;
    @SerializedName("perforation") private String perforation;
    @SerializedName("special_feature_list_str") private String specialFeatureListStr;
    @SerializedName("designer_id") private String designerId;
    @SerializedName("image_filename") private String imageFilename;
    @SerializedName("paper_type") private String paperType;
    @SerializedName("glue_type") private String glueType;
    @SerializedName("watermark") private String watermark;
    @SerializedName("printer_id") private String printerId;
    @SerializedName("print_process") private String printProcess;
    /**
     * numOfColor is kept as a String, not a number, so it is copied and parcelled as text and
     * never parsed here.
     */
    @SerializedName("num_of_color") private String numOfColor;
    @SerializedName("time_created") private long timeCreated;
    @SerializedName("time_updated") private long timeUpdated;

    /**
     * denominationTypeName defaults to DenominationType.CURRENCY.name(), the string "CURRENCY",
     * which DenominationType.valueOf accepts. productId, parentProductId, issueId, designerId,
     * printerId and specialFeatureListStr start as null. Other text fields start empty, and the
     * four longs and the int start at 0.
     */
    public StampProduct() {
        productId = null;
        parentProductId = null;
        issueId = null;
        code = "";
        productTypeName = "";
        name = "";
        description = "";
        denominationTypeName = DenominationType.CURRENCY.name();
        currencyCode = "";
        denomination = 0;
        price = 0;
        issueQuantity = 0;
        dimension = "";
        perforation = "";
        specialFeatureListStr = null;
        designerId = null;
        imageFilename = "";
        paperType = "";
        glueType = "";
        watermark = "";
        printerId = null;
        printProcess = "";
        numOfColor = "";
        timeCreated = 0;
        timeUpdated = 0;
    }

    /**
     * Copies all 25 fields one by one. Each is a primitive or an immutable String, so setters on
     * the copy leave the source untouched. Passing null throws NullPointerException at the first
     * read.
     */
    public StampProduct(StampProduct copy) {
        this.productId = copy.productId;
        this.parentProductId = copy.parentProductId;
        this.issueId = copy.issueId;
        this.code = copy.code;
        this.productTypeName = copy.productTypeName;
        this.name = copy.name;
        this.description = copy.description;
        this.denominationTypeName = copy.denominationTypeName;
        this.currencyCode = copy.currencyCode;
        this.denomination = copy.denomination;
        this.price = copy.price;
        this.issueQuantity = copy.issueQuantity;
        this.dimension = copy.dimension;
        this.perforation = copy.perforation;
        this.specialFeatureListStr = copy.specialFeatureListStr;
        this.designerId = copy.designerId;
        this.imageFilename = copy.imageFilename;
        this.paperType = copy.paperType;
        this.glueType = copy.glueType;
        this.watermark = copy.watermark;
        this.printerId = copy.printerId;
        this.printProcess = copy.printProcess;
        this.numOfColor = copy.numOfColor;
        this.timeCreated = copy.timeCreated;
        this.timeUpdated = copy.timeUpdated;
    }

    /**
     * Reads 20 strings, 4 longs and 1 int in the exact order writeToParcel wrote them. The
     * sequence readLong, readLong, readInt for denomination, price and issueQuantity must mirror
     * writeLong, writeLong, writeInt. Swapping price and issueQuantity on only one side would
     * misread both and shift every later field.
     */
    protected StampProduct(Parcel in) {
        productId = in.readString();
        parentProductId = in.readString();
        issueId = in.readString();
        code = in.readString();
        productTypeName = in.readString();
        name = in.readString();
        description = in.readString();
        denominationTypeName = in.readString();
        currencyCode = in.readString();
        denomination = in.readLong();
        price = in.readLong();
        issueQuantity = in.readInt();
        dimension = in.readString();
        perforation = in.readString();
        specialFeatureListStr = in.readString();
        designerId = in.readString();
        imageFilename = in.readString();
        paperType = in.readString();
        glueType = in.readString();
        watermark = in.readString();
        printerId = in.readString();
        printProcess = in.readString();
        numOfColor = in.readString();
        timeCreated = in.readLong();
        timeUpdated = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding products. createFromParcel
     * delegates to the protected Parcel constructor, and newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<StampProduct> CREATOR = new Creator<StampProduct>() {
        @Override
        public StampProduct createFromParcel(Parcel in) {
            return new StampProduct(in);
        }

        @Override
        public StampProduct[] newArray(int size) {
            return new StampProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(parentProductId);
        dest.writeString(issueId);
        dest.writeString(code);
        dest.writeString(productTypeName);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(denominationTypeName);
        dest.writeString(currencyCode);
        dest.writeLong(denomination);
        dest.writeLong(price);
        dest.writeInt(issueQuantity);
        dest.writeString(dimension);
        dest.writeString(perforation);
        dest.writeString(specialFeatureListStr);
        dest.writeString(designerId);
        dest.writeString(imageFilename);
        dest.writeString(paperType);
        dest.writeString(glueType);
        dest.writeString(watermark);
        dest.writeString(printerId);
        dest.writeString(printProcess);
        dest.writeString(numOfColor);
        dest.writeLong(timeCreated);
        dest.writeLong(timeUpdated);
    }

    public String getCode() {
        return code;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getDenomination() {
        return denomination;
    }

    public String getDenominationTypeName() {
        return denominationTypeName;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getDimension() {
        return dimension;
    }

    public String getGlueType() {
        return glueType;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public String getIssueId() {
        return issueId;
    }

    public int getIssueQuantity() {
        return issueQuantity;
    }

    public String getName() {
        return name;
    }

    public String getNumOfColor() {
        return numOfColor;
    }

    public String getPaperType() {
        return paperType;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public String getPerforation() {
        return perforation;
    }

    public long getPrice() {
        return price;
    }

    public String getPrintProcess() {
        return printProcess;
    }

    public String getPrinterId() {
        return printerId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getSpecialFeatureListStr() {
        return specialFeatureListStr;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Stores the amount unchanged. Negative values and zero are accepted, and no scaling by
     * currency is applied.
     */
    public void setDenomination(long denomination) {
        this.denomination = denomination;
    }

    /**
     * Stores any string. Nothing here checks it against the DenominationType names, so
     * DenominationType.valueOf on an unknown or null value would throw wherever it is later
     * called.
     */
    public void setDenominationTypeName(String denominationTypeName) {
        this.denominationTypeName = denominationTypeName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setGlueType(String glueType) {
        this.glueType = glueType;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    /**
     * Accepts any int, including negatives and zero; no range is enforced.
     */
    public void setIssueQuantity(int issueQuantity) {
        this.issueQuantity = issueQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumOfColor(String numOfColor) {
        this.numOfColor = numOfColor;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public void setPerforation(String perforation) {
        this.perforation = perforation;
    }

    /**
     * Stores the price as a whole long with no rounding or scaling. Its relation to denomination
     * and currencyCode is not enforced here.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public void setPrintProcess(String printProcess) {
        this.printProcess = printProcess;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    /**
     * Stores the list as one string, including null, which is also its default. It is not split or
     * validated here.
     */
    public void setSpecialFeatureListStr(String specialFeatureListStr) {
        this.specialFeatureListStr = specialFeatureListStr;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
