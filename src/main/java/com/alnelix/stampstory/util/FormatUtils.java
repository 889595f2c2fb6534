/*
 * Formats dates and currency amounts for display in the device's default locale.
 */
package com.alnelix.stampstory.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.alnelix.stampstory.model.enums.CurrencyInfo;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class FormatUtils
{
  public static String formatDate(long date, Context context, boolean hasTime)
  {
    int flags;
    if (hasTime) {
      flags = DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_SHOW_TIME;
    }
    else {
      flags = DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR;
    }
    // The year and an abbreviated month are always shown, and the time of day is added only when
    // hasTime is true.
    return DateUtils.formatDateTime(context, date, flags);
  }

  public static String formatCurrency(CurrencyInfo currencyInfo, long minorUnitValue)
  {
    NumberFormat format = NumberFormat.getCurrencyInstance( Locale.getDefault() );
    format.setCurrency( Currency.getInstance( currencyInfo.getCurrencyCode() ) );
    format.setGroupingUsed( false );
    // For an exponent of 2 the factor is 100, so 1250 minor units gives a remainder of 50 and
    // shows two fraction digits, as in 12.50, while 1200 gives a remainder of 0 and shows 12.
    int factor = (int)Math.pow( 10, currencyInfo.getExponent() );
    // If fractional part is 0, use integral format
    format.setMinimumFractionDigits( 0 != minorUnitValue % factor ? currencyInfo.getExponent() : 0 );
    return format.format( (float)minorUnitValue / factor );
  }
}
