/*
 * Wraps a stamp issue record and derives views from its stored country code, issue type name and
 * "/"-separated theme list. setStampThemes writes each theme together with its parent chain, and
 * getStampThemes reads the list back. The issue date comes from JSON as "yyyy-MM-dd" text, and
 * postprocessDeserialization converts it into the millisecond issue date that the formatters and
 * IssueDateDescComparator read. The product list is parcelled after the superclass fields, while
 * links and the raw date text are not. Nested comparators sort by last update time to the second,
 * then by issue date.
 */
package com.alnelix.stampstory.model.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.enums.ContentStatus;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.StampIssueType;
import com.alnelix.stampstory.model.enums.StampTheme;
import com.alnelix.stampstory.service.payload.RestResourceLink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StampIssueBo extends StampIssue implements Parcelable {

    private static final String THEME_LIST_DELIMITER = "/";
    /**
     * Stays null until addProduct or addProductList creates it or a parcel restores it, so
     * getProductList can return null. clearProductList sets it back to null.
     */
    private ArrayList<StampProductBo> productList = null;
    @SerializedName("issue_date")
    private String deserializedIssueDateStr = null;
    @SerializedName("links")
    private List<RestResourceLink> restLinks = null;

    public StampIssueBo() {
        super();
    }

    public StampIssueBo(String issueId) {
        super();
        super.setIssueId(issueId);
    }

    public StampIssueBo(StampIssue entity) {
        super(entity);
    }

    protected StampIssueBo(Parcel in) {
        super(in);
        // A fresh list is made before reading, so an unparcelled issue always has a non-null
        // product list, even one that is empty.
        productList = new ArrayList<>();
        in.readList(productList, StampProductBo.class.getClassLoader());
    }

    public static final Creator<StampIssueBo> CREATOR = new Creator<StampIssueBo>() {
        @Override
        public StampIssueBo createFromParcel(Parcel in) {
            return new StampIssueBo(in);
        }

        @Override
        public StampIssueBo[] newArray(int size) {
            return new StampIssueBo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public CountryInfo getCountry() {
        return CountryInfo.getEnum(super.getCountryCode());
    }

    /**
     * Get the URL of issue image
     *
     * @return The URL of issue image in String. Return null if the image does not exist.
     */
    public String getImageUrl() {
        // Returns the href of the first link that is both IMAGE and GET, or null if restLinks was
        // never deserialized or no link matches.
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

    public String getIssueDateString(Context context) {
        // Formats the millisecond issue date as a date with year and abbreviated month, without
        // the time.
        return DateUtils.formatDateTime(context,
                super.getIssueDate(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public StampIssueType getIssueType() {
        return StampIssueType.getEnumSafe(super.getIssueTypeName());
    }

    public ArrayList<StampProductBo> getProductList() {
        return productList;
    }

    public String getRecordTimeString(Context context) {
        // Uses the update time when it is positive, otherwise the creation time, and shows the
        // time of day as well.
        long time = (super.getTimeUpdated() > 0)
                ? super.getTimeUpdated()
                : super.getTimeCreated();

        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public List<StampTheme> getStampThemes() {
        List<StampTheme> themes = new ArrayList<>();

        // Splits on "/" and drops any name that getEnumSafe returns null for. For example, "A/B/C"
        // with B unknown gives [A, C]. Parent themes written by setStampThemes come back as
        // ordinary entries.
        if (super.getThemeListStr() == null) {
            return themes;
        }

        String[] split
                = super.getThemeListStr().split(THEME_LIST_DELIMITER);

        for (int i = 0; i < split.length; i++) {
            StampTheme theme = StampTheme.getEnumSafe(split[i]);
            if (theme == null) {
                continue;
            }
            themes.add(theme);
        }

        return themes;
    }

    public boolean hasUnreadChange() {
        // A last view time of 0 means the issue was never viewed. Otherwise the issue has an
        // unread change when its last update, or its creation time if it was never updated, is
        // later than the last view.
        if (this.isUnread()) {
            // Never viewed
            return true;
        }

        return this.getLastUpdateTime() > super.getTimeLastView();
    }

    // timeCreated = 0 indicates the item is obsolete
    public boolean isObsolete() {
        // An issue counts as obsolete when it is marked DUPLICATED or when its creation time is 0.
        return super.getContentStatusName().equals(ContentStatus.DUPLICATED.name())
                || super.getTimeCreated() == 0;
    }

    public boolean isUnread() {
        return super.getTimeLastView() == 0;
    }

    /**
     * SimpleDateFormat uses the default time zone, so the stored value is midnight local time of
     * that day. Text that does not match "yyyy-MM-dd" throws ParseException.
     */
    public void postprocessDeserialization() throws ParseException {
        // Deal with the issue date (String -> Date)
        SimpleDateFormat dateFormat
                = new SimpleDateFormat("yyyy-MM-dd");

        Date date = dateFormat.parse(deserializedIssueDateStr);

        this.setIssueDate(date.getTime());
    }

    public void setCountry(CountryInfo country) {
        super.setCountryCode(country.getIsoCountryCode());
    }

    public void setIssueType(StampIssueType type) {
        super.setIssueTypeName(type.name());
    }

    public void setStampThemes(List<StampTheme> themes) {
        // The history set is shared with getThemeString, so a theme already written, either
        // directly or as an earlier theme's parent, is not written again. For example, with A and
        // B both children of P, [A, B] gives "A/P/B", and [P, A] gives "P/A".
        StringBuilder builder = new StringBuilder();

        Set<StampTheme> themeHistory = new HashSet<>();

        for (int i = 0; i < themes.size(); i++) {
            if (!themeHistory.add(themes.get(i))) {
                // Theme already exists in string, skip this one.
                continue;
            }

            // Index 0 is never skipped because the set starts empty, so this puts a delimiter
            // before every theme written after the first.
            if (i > 0) {
                builder.append(THEME_LIST_DELIMITER);
            }

            builder.append(getThemeString(themes.get(i), themeHistory));
        }

        // Finally, store the serialized string
        super.setThemeListStr(builder.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The product list goes after the superclass fields, matching the read order in the parcel
        // constructor.
        dest.writeList(productList);
    }

    public static class DateUpdatedDescComparator implements Comparator<StampIssueBo> {

        @Override
        public int compare(StampIssueBo lhs, StampIssueBo rhs) {
            IssueDateDescComparator dateIssueComparator
                    = new IssueDateDescComparator();

            // A creation time stands in when the update time is 0.
            long lhsUpdateTime = (lhs.getTimeUpdated() == 0)
                    ? lhs.getTimeCreated() : lhs.getTimeUpdated();
            long rhsUpdateTime = (rhs.getTimeUpdated() == 0)
                    ? rhs.getTimeCreated() : rhs.getTimeUpdated();

            // Dividing by 1000 compares whole seconds, so 1500 ms and 1999 ms tie at second 1 and
            // fall through to issue date order.
            long lhsUpdateSecondsSinceEpoch = lhsUpdateTime / 1000;
            long rhsUpdateSecondsSinceEpoch = rhsUpdateTime / 1000;

            // Discard milliseconds for comparison
            return lhsUpdateSecondsSinceEpoch < rhsUpdateSecondsSinceEpoch ? 1
                    : (lhsUpdateSecondsSinceEpoch == rhsUpdateSecondsSinceEpoch
                    ? dateIssueComparator.compare(lhs, rhs) : -1);
        }
    }

    public static class IssueDateDescComparator implements Comparator<StampIssueBo> {

        @Override
        public int compare(StampIssueBo lhs, StampIssueBo rhs) {
            // For secondary key
            return (lhs.getIssueDate() < rhs.getIssueDate()) ? 1
                    : (lhs.getIssueDate() == rhs.getIssueDate()
                    ? 0 : -1);
        }
    }

    private long getLastUpdateTime() {
        // Returns the update time if it is positive, otherwise the creation time. hasUnreadChange
        // compares this value with the last view time.
        long timeCreated = super.getTimeCreated();

        return (super.getTimeUpdated() > 0)
                ? super.getTimeUpdated() : timeCreated;
    }

    private String getThemeString(StampTheme theme, Set<StampTheme> themeHistory) {
        // Appends the theme's name, then walks up its parent chain. Each ancestor is added to the
        // history, and the walk stops at a null parent or at one already recorded. For example,
        // with A under P under G and P already present, the result is just "A".
        StringBuilder builder = new StringBuilder();
        builder.append(theme.name());

        // Check if this theme has a parent theme
        StampTheme parentTheme = theme.getParentTheme();
        if (parentTheme != null && themeHistory.add(parentTheme)) {
            // If the parent theme is non-null and not previously added, recurse and append it.
            builder.append(THEME_LIST_DELIMITER)
                    .append(getThemeString(parentTheme, themeHistory));
        }

        return builder.toString();
    }

    /**
     * True when the selected theme is one of the issue themes or an ancestor of one. For example,
     * selecting a parent theme matches an issue tagged with its child. The recursion ends when no
     * issue theme has a parent left.
     */
    public static boolean matchSelectedTheme(List<StampTheme> issueThemes,
                                             StampTheme selectedTheme) {
        if (issueThemes == null || issueThemes.isEmpty()
                || selectedTheme == null) {
            return false;
        }

        if (issueThemes.contains(selectedTheme)) {
            return true;
        }

        // Each round replaces the themes with their parents and drops themes that have none. When
        // the list empties, the check at the top returns false. For example, [A] with A under P
        // under G and selected G tries [A], then [P], then [G] and returns true.
        List<StampTheme> newList = new ArrayList<>();
        for (StampTheme theme : issueThemes) {
            StampTheme parentTheme = theme.getParentTheme();
            if (parentTheme == null) {
                continue;
            }
            newList.add(parentTheme);
        }

        return matchSelectedTheme(newList, selectedTheme);
    }

    public void addProduct(StampProductBo product) {
        // The list is created on first use, so adding to an issue without products works.
        if (productList == null) {
            productList = new ArrayList<>();
        }
        productList.add(product);
    }

    public void addProductList(List<StampProductBo> productList) {
        if (this.productList == null) {
            this.productList = new ArrayList<>();
        }
        this.productList.addAll(productList);
    }

    public void clearProductList() {
        // Sets the list to null rather than emptying it, so getProductList returns null
        // afterwards.
        productList = null;
    }
}
