/*
 * Loads localized display names from string-array resources into the enums, checking first that
 * each array has one entry per enum constant. Any mismatch stops loading with an exception naming
 * both counts.
 */
package com.alnelix.stampstory.util;

import android.content.Context;
import android.content.res.Resources;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.DenominationType;
import com.alnelix.stampstory.model.enums.StampIssueType;
import com.alnelix.stampstory.model.enums.StampProductType;
import com.alnelix.stampstory.model.enums.StampTheme;

public class LocalizationLoader
{
  /**
   * Stops at the first mismatch, so enums handled before it are already localized and those after
   * it are not.
   */
  public static void loadLocalizations( Context context ) throws Exception
  {
    Resources resources = context.getResources();

    String[] names = resources.getStringArray( R.array.country_names );
    // The array length must equal the number of constants, because names are matched to constants
    // by position.
    if ( CountryInfo.values().length == names.length ) {
      CountryInfo.initL10N( names );
    }
    else {
      throw new Exception( "Country Name localization failed. Unmatched entry count: " + CountryInfo.values().length + "!=" + names.length );
    }

    names = resources.getStringArray( R.array.stamp_product_types );
    if ( StampProductType.values().length == names.length ) {
      StampProductType.initL10N( names );
    }
    else {
      throw new Exception( "Product Type localization failed. Unmatched entry count: " + StampProductType.values().length + "!=" + names.length );
    }

    names = resources.getStringArray( R.array.stamp_issue_types );
    if ( StampIssueType.values().length == names.length ) {
      StampIssueType.initL10N( names );
    }
    else {
      throw new Exception( "Issue Type localization failed. Unmatched entry count: " + StampIssueType.values().length + "!=" + names.length );
    }

    // SortCriterion.initL10N reads one label per constant, so a shorter array would run past its
    // end; the count check stops that before the call.
    names = resources.getStringArray( R.array.sort_criteria );
    if ( SortCriterion.values().length == names.length ) {
      SortCriterion.initL10N( names );
    }
    else {
      throw new Exception( "Stamp Issue Sort Criterion localization failed. Unmatched entry count: " + SortCriterion.values().length + "!=" + names.length );
    }

    names = resources.getStringArray( R.array.stamp_themes );
    if ( StampTheme.values().length == names.length ) {
      StampTheme.initL10N( names );
    }
    else {
      throw new Exception( "Stamp Theme localization failed. Unmatched entry count: " + StampTheme.values().length + "!=" + names.length );
    }

    names = resources.getStringArray( R.array.denomination_types );
    if ( DenominationType.values().length == names.length ) {
      DenominationType.initL10N( names );
    }
    else {
      throw new Exception( "Denomination Type localization failed. Unmatched entry count: " + DenominationType.values().length + "!=" + names.length );
    }
  }
}
