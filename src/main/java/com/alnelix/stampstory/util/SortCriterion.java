/*
 * Lists the criteria lists can be sorted by, each showing a localized label that initL10N assigns.
 */
package com.alnelix.stampstory.util;

import java.util.EnumSet;

public enum SortCriterion
{
  DATE_UPDATED,
  ISSUE_DATE,
  FIRST_NAME,
  LAST_NAME,
  LATEST_DESIGN,
  RECENT_DESIGN_COUNT;
  private String label;

  public static void initL10N( String[] lables )
  {
    int i = 0;
    // EnumSet.allOf iterates in declaration order, so array entry 0 becomes the label of
    // DATE_UPDATED, entry 1 the label of ISSUE_DATE, and so on.
    for ( SortCriterion sortCriterion : EnumSet.allOf( SortCriterion.class ) ) {
      sortCriterion.label = lables[i++];
    }
    SortCriterion.labels = lables;
  }
  private static String[] labels = null;

  @Override
  public String toString()
  {
    // Returns null until initL10N has run.
    return label;
  }
}
