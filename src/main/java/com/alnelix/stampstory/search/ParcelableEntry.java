/*
 * Wraps one selectable entry (key, label, code, a selected flag and an optional note) so it can
 * travel through an Android Parcel. Instances come from create() or from CREATOR when a Parcel is
 * read back, and writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.alnelix.stampstory.search;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableEntry implements Parcelable
{
  private String key = null;
  private String label = null;
  private String code = null;
  private boolean selected = false;
  private String note = null;

  private ParcelableEntry()
  {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing one order without
   * the other shifts every later field.
   */
  protected ParcelableEntry( Parcel in )
  {
    key = in.readString();
    label = in.readString();
    code = in.readString();
    // The flag is stored as an int, so only the value 1 reads back as true.
    selected = in.readInt() == 1;
    note = in.readString();
  }

  /**
   * The note is not set here and stays null until setNote is called.
   */
  public static ParcelableEntry create( String key, String label, String code, boolean selected )
  {
    ParcelableEntry entry = new ParcelableEntry();
    entry.key = key;
    entry.label = label;
    entry.code = code;
    entry.selected = selected;
    return entry;
  }

  public String getKey()
  {
    return key;
  }

  public void setNote( String note )
  {
    this.note = note;
  }

  public String getLabel()
  {
    return label;
  }

  public String getCode()
  {
    return code;
  }

  public boolean isSelected()
  {
    return selected;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public String getNote()
  {
    return note;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags )
  {
    dest.writeString( key );
    dest.writeString( label );
    dest.writeString( code );
    // Writes true as 1 and false as 0, which the Parcel constructor turns back into the boolean.
    dest.writeInt( selected ? 1 : 0 );
    dest.writeString( note );
  }

  public static final Parcelable.Creator<ParcelableEntry> CREATOR = new Parcelable.Creator<ParcelableEntry>() {
    @Override
    public ParcelableEntry createFromParcel( Parcel in )
    {
      return new ParcelableEntry( in );
    }

    @Override
    public ParcelableEntry[] newArray( int size )
    {
      return new ParcelableEntry[size];
    }
  };
}
