/*
 * Wraps a stamp designer record and turns its two parallel comma-separated strings, issue
 * countries and issue counts, into an insertion-ordered map sorted by count with the highest
 * first. The label builder, the parcel code and the count comparator all share that map. The
 * entity constructor fills it, the parcel constructor restores it in the order writeToParcel wrote
 * it, and refreshIssueCountryCountList writes it back into both strings. Image links deserialized
 * under "links" supply the photo URL. Nested comparators order designers by total issue count,
 * latest issue date or name.
 */
package com.alnelix.stampstory.model.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.alnelix.stampstory.model.entity.StampDesigner;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.service.payload.RestResourceLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StampDesignerBo extends StampDesigner implements Parcelable {

    private static final String DEBUG_TAG = "StampDesignerBo";

    /**
     * A LinkedHashMap keeps insertion order, so the order left by sortIssueCountryCountMap is the
     * order that the label and the rebuilt strings use. Keys are country codes resolved through
     * CountryInfo.getEnum, and values are issue counts.
     */
    private Map<String, Integer> issueCountryCountMap = new LinkedHashMap<>();
    @SerializedName("links")
    private List<RestResourceLink> restLinks = null;

    public StampDesignerBo() {
        super();
    }

    public StampDesignerBo(StampDesigner entity) {
        super(entity);

        // Split issue country/count list
        List<String> countryList = new ArrayList<>();
        // A null string leaves an empty list, so a designer with neither string gets an empty map.
        // For example, "JP,FR" with "3,5" gives {JP=3, FR=5}, which the sort reorders to {FR=5,
        // JP=3}.
        if(getIssueCountryListStr() != null) {
            countryList =
                    Arrays.asList(getIssueCountryListStr().split(","));
        }
        List<String> countList = new ArrayList<>();
        if(getIssueCountListStr() != null) {
            countList =
                    Arrays.asList(getIssueCountListStr().split(","));
        }

        // Mismatched lengths leave the map empty and are only logged. For example, "JP,FR" with
        // "3", or a country string with a null count string, gives sizes 2 and 1, or 1 and 0.
        if(countryList == null || countList == null
                || countryList.size() != countList.size()) {
            // Invalid data
            Log.e(DEBUG_TAG, "Constructor encounters entity with invalid issue country/count string. "
                    + "ID: [" + getDesignerId() + "] Invalid value: [" + getIssueCountryListStr() + "][" + getIssueCountListStr() + "]" );
            return;
        }

        // Integer.valueOf throws NumberFormatException for a count that is not a number. A
        // repeated country keeps the later count because put overwrites the earlier value.
        for(int i = 0; i < countryList.size(); i++) {
            issueCountryCountMap.put(countryList.get(i),
                    Integer.valueOf(countList.get(i)));
        }

        // Sort by count
        sortIssueCountryCountMap();
    }

    /**
     * Reads must follow the order used in writeToParcel: superclass fields first, then the map.
     * restLinks is not in the parcel, so getPhotoUrl returns null on an unparcelled copy.
     */
    protected StampDesignerBo(Parcel in) {
        super(in);
        in.readMap(issueCountryCountMap, Integer.class.getClassLoader());
    }

    public static final Creator<StampDesignerBo> CREATOR = new Creator<StampDesignerBo>() {
        @Override
        public StampDesignerBo createFromParcel(Parcel in) {
            return new StampDesignerBo(in);
        }

        @Override
        public StampDesignerBo[] newArray(int size) {
            return new StampDesignerBo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // 企画した国
    public String getIssueCountryCountLabel() {
        // Builds entries in map order as the CountryInfo text followed by the count in
        // parentheses, joined by ", ", for example "X (5), Y (3)". An empty map gives "".
        if(issueCountryCountMap == null || issueCountryCountMap.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        int dataCount = 0;
        for(Map.Entry<String, Integer> entry : issueCountryCountMap.entrySet()) {
            // The post-increment makes this false only for the first entry, so the separator goes
            // before every later entry.
            if(dataCount++ > 0) {
                builder.append(", ");
            }

            builder.append(CountryInfo.getEnum(entry.getKey()));
            builder.append(" (").append(entry.getValue()).append(")");
        }

        return builder.toString();
    }

    public Map<String, Integer> getIssueCountryCountMap() {
        // Returns the live map. Edits made through it reach the stored strings only after
        // refreshIssueCountryCountList runs.
        return this.issueCountryCountMap;
    }

    public String getName() {
        // Gives "First Last", with the title placed in front when it is not empty, for example "Dr
        // First Last".
        String name = super.getFirstName() + " " + super.getLastName();
        if(TextUtils.isEmpty(super.getTitle())) {
            return name;
        } else {
            return super.getTitle() + " " + name;
        }
    }

    public String getPhotoUrl() {
        // restLinks is filled only when the "links" field is deserialized. Otherwise the method
        // returns null, and it also returns null when no link is both IMAGE and GET.
        if(restLinks == null) {
            return null;
        }

        for(RestResourceLink link : restLinks) {
            if(link.getRel() == RestResourceLink.LinkRelationship.IMAGE
                    && link.getType() == RestResourceLink.LinkType.GET) {
                return link.getHref();
            }
        }

        return null;
    }

    // timeCreated = 0 indicates the item is obsolete
    public boolean isObsolete() {
        return super.getTimeCreated() == 0;
    }

    public void refreshIssueCountryCountList() {
        // Sorts first, then writes both strings in the same map order so they stay parallel.
        // Counts below 1 are left out of the strings but stay in the map. For example, {FR=5,
        // JP=0, DE=2} gives "FR,DE" and "5,2". An empty map, or one whose counts are all below 1,
        // sets both strings to null.
        this.sortIssueCountryCountMap();

        // Convert sorted issue country/count map to string
        String issueCountryListStr = null;
        String issueCountListStr = null;

        for(Map.Entry<String, Integer> entry : (new ArrayList<>(issueCountryCountMap.entrySet()))) {
            if(entry.getValue() < 1) {
                // Skip invalid data
                continue;
            }

            // A null country string means nothing has been written yet. Both strings are built in
            // step, so checking one of them is enough.
            if(issueCountryListStr != null) {
                // Not the first entry
                issueCountryListStr += "," + entry.getKey();
                issueCountListStr += "," + Integer.toString(entry.getValue());
            } else {
                // The first entry
                issueCountryListStr = entry.getKey();
                issueCountListStr = Integer.toString(entry.getValue());
            }
        }

        super.setIssueCountryListStr(issueCountryListStr);
        super.setIssueCountListStr(issueCountListStr);
    }

    private void sortIssueCountryCountMap() {
        // Copies the entries, sorts them by descending count and reinserts them, so the
        // LinkedHashMap's iteration order follows the sort. Collections.sort is stable, so equal
        // counts keep their previous relative order.
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(issueCountryCountMap.entrySet());

        // Sort hash map by value
        Collections.sort(entries, new MapEntryDescComparator());

        // Repopulate the countMap
        issueCountryCountMap.clear();
        for(Map.Entry<String, Integer> entry : entries) {
            issueCountryCountMap.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The map is written after the superclass fields, and the parcel constructor reads it back
        // in that same order.
        dest.writeMap(issueCountryCountMap);
    }

    private static class MapEntryDescComparator implements Comparator<Map.Entry<String, Integer>> {

        @Override
        public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
            // Returns 1 when lhs has the smaller count, which puts larger counts first.
            return lhs.getValue() < rhs.getValue() ? 1 : (lhs.getValue().intValue() == rhs.getValue().intValue() ? 0 : -1);
        }
    }

    public static class RecentDesignCountDescComparator implements Comparator<StampDesignerBo> {

        LatestDesignDescComparator mSecondarySortComparator;

        public RecentDesignCountDescComparator() {
            mSecondarySortComparator = new LatestDesignDescComparator();
        }

        @Override
        public int compare(StampDesignerBo lhs, StampDesignerBo rhs) {
            // Calculate total issue count of both designer
            int lhsCount = 0;
            // Totals are summed from every country on every comparison. Equal totals fall back to
            // the latest issue date.
            for(Integer i : lhs.getIssueCountryCountMap().values()) {
                lhsCount += i;
            }
            int rhsCount = 0;
            for(Integer i : rhs.getIssueCountryCountMap().values()) {
                rhsCount += i;
            }

            // For example, totals of 8 and 5 return -1, so the designer with 8 comes first.
            return lhsCount < rhsCount ? 1 : (lhsCount == rhsCount ? mSecondarySortComparator.compare(lhs, rhs) : -1);
        }
    }

    public static class LatestDesignDescComparator implements Comparator<StampDesignerBo> {

        @Override
        public int compare(StampDesignerBo lhs, StampDesignerBo rhs) {
            // A later latest issue date sorts first, and equal dates give 0.
            return lhs.getLatestIssueDate() < rhs.getLatestIssueDate() ? 1 :
                    (lhs.getLatestIssueDate() == rhs.getLatestIssueDate() ? 0 : -1);
        }
    }

    public static class FirstNameAscComparator implements Comparator<StampDesignerBo> {

        @Override
        public int compare(StampDesignerBo lhs, StampDesignerBo rhs) {
            // Compares first names without regard to case, in ascending order.
            return lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName());
        }
    }

    public static class LastNameAscComparator implements Comparator<StampDesignerBo> {

        @Override
        public int compare(StampDesignerBo lhs, StampDesignerBo rhs) {
            return lhs.getLastName().compareToIgnoreCase(rhs.getLastName());
        }
    }
}
