/*
 * Keeps two shared item lists and binds a Spinner in a view to one of them through an
 * ArrayAdapter. One list holds an all-countries label followed by every CountryInfo value, the
 * other an all-themes label followed by every StampTheme value. populate fills the lists and
 * should run before a spinner is bound. It appends without clearing, so a second call adds every
 * entry again.
 */
package com.alnelix.stampstory.spinner;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.StampTheme;

import java.util.ArrayList;
import java.util.List;

public class SpinnerBinder {
    private static List<Object> countryItems = new ArrayList();

    private static List<Object> themeItems = new ArrayList();

    /**
     * Both are null until populate runs, and each is then the first entry of its list.
     */
    public static LabelItem allCountries;
    public static LabelItem allThemes;

    public static Spinner countrySpinner(Context context, View view, int spinnerId) {
        return bindSpinner(context, view, spinnerId, countryItems);
    }

    private static Spinner bindSpinner(Context context, View view, int spinnerId, List<Object> items) {
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        // The adapter wraps the shared list, so spinners bound to the same list show the same
        // items, and each row's text comes from the item's toString.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(
                context, R.layout.custom_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        return spinner;
    }

    public static void populate(Context context) {
        // The label text comes from string resources, so it follows the context's locale when
        // populate runs.
        allCountries = new LabelItem(context.getResources().getString(R.string.label_all_countries));
        countryItems.add(allCountries);
        for (CountryInfo country : CountryInfo.values()) {
            countryItems.add(country);
        }

        allThemes = new LabelItem(context.getResources().getString(R.string.label_all_themes));
        themeItems.add(allThemes);
        for (StampTheme theme : StampTheme.values()) {
            themeItems.add(theme);
        }
    }

    public static Spinner themeSpinner(Context context, View view, int spinnerId) {
        return bindSpinner(context, view, spinnerId, themeItems);
    }
}
