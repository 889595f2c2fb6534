/*
 * Wraps a stamp product record and maps its stored type, denomination type and currency code to
 * enums and back. It also builds a display name that prefers the stored name. Without one, the
 * name combines the product type with a formatted denomination for stamp-like types. Only
 * superclass fields are parcelled, so image links deserialized from "links" are lost when the
 * product passes through a parcel.
 */
package com.alnelix.stampstory.model.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alnelix.stampstory.model.entity.StampProduct;
import com.alnelix.stampstory.model.enums.CurrencyInfo;
import com.alnelix.stampstory.model.enums.DenominationType;
import com.alnelix.stampstory.model.enums.StampProductType;
import com.alnelix.stampstory.service.payload.RestResourceLink;
import com.alnelix.stampstory.util.FormatUtils;

import java.util.List;

public class StampProductBo extends StampProduct implements Parcelable {

    @SerializedName("links")
    private List<RestResourceLink> restLinks = null;

    public StampProductBo() {
        super();
    }

    public StampProductBo(String productId) {
        super();
        super.setProductId(productId);
    }

    public StampProductBo(StampProduct entity) {
        super(entity);
    }

    protected StampProductBo(Parcel in) {
        super(in);
    }

    public static final Creator<StampProductBo> CREATOR = new Creator<StampProductBo>() {
        @Override
        public StampProductBo createFromParcel(Parcel in) {
            return new StampProductBo(in);
        }

        @Override
        public StampProductBo[] newArray(int size) {
            return new StampProductBo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public DenominationType getDenominationType() {
        return DenominationType.getEnumSafe(super.getDenominationTypeName());
    }

    /**
     * Get the URL of product image
     *
     * @return The URL of product image in String. Return null if the image
     * does not exist.
     */
    public String getImageUrl() {
        // Returns the href of the first link that is both IMAGE and GET, or null when no links
        // were deserialized or none match.
        if (restLinks == null) {
            return null;
        }

        for (RestResourceLink link : restLinks) {
            if (link.getRel() == RestResourceLink.LinkRelationship.IMAGE
                    && link.getType() == RestResourceLink.LinkType.GET) {
                return link.getHref();
            }
        }

        return null;
    }

    public String getProductName() {
        // A stored name that is not empty always wins over the generated one.
        if (!TextUtils.isEmpty(super.getName())) {
            return super.getName();
        }

        StampProductType product = getProductType();

        // When getEnumSafe gives null, the name is the fixed text "(outdated APP)", returned
        // without a denomination.
        String productName = (product != null)
                ? product.toString() : "(outdated APP)";

        if (product == null) {
            return productName;
        }

        // The five stamp types get " - " followed by a denomination. CURRENCY formats the amount
        // with the CurrencyInfo for the stored code, any other known denomination type uses its
        // own text, and a null denomination type leaves just the product name.
        switch (product) {
            case SINGLE_STAMP:
            case STAMP_COMPLETE_SET:
            case STAMP_INCOMPLETE_SET:
            case MINIATURE_SHEET:
            case STAMP_BOOKLET:
                String denomination = null;
                DenominationType denominationType = this.getDenominationType();
                if (denominationType == DenominationType.CURRENCY) {
                    CurrencyInfo info
                            = CurrencyInfo.getEnum(super.getCurrencyCode());

                    denomination = FormatUtils.formatCurrency(info,
                            super.getDenomination());
                } else if (denominationType != null) {
                    denomination = denominationType.toString();
                }

                if (denomination != null) {
                    return productName + " - " + denomination;
                } else {
                    return productName;
                }

            default:
                // Other product types use only the type's text.
                return productName;
        }
    }

    public StampProductType getProductType() {
        return StampProductType.getEnumSafe(super.getProductTypeName());
    }

    // timeCreated = 0 indicates the item is obsolete
    public boolean isObsolete() {
        return super.getTimeCreated() == 0;
    }

    public void setCurrency(CurrencyInfo currency) {
        // Stores the code, which getCurrencyCode-based lookups resolve again through
        // CurrencyInfo.getEnum.
        super.setCurrencyCode(currency.getCurrencyCode());
    }

    public void setDenominationType(DenominationType type) {
        // Stores the enum name, which getDenominationType turns back into the enum through
        // getEnumSafe.
        super.setDenominationTypeName(type.name());
    }

    public void setProductType(StampProductType type) {
        super.setProductTypeName(type.name());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only superclass fields, matching the parcel constructor, which reads only
        // super(in).
        super.writeToParcel(dest, flags);
    }
}
