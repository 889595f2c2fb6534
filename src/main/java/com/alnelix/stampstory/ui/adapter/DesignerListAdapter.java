/*
 * Binds a list of designers to RecyclerView rows showing name, country count, latest design date
 * and a photo, and reports row taps to the listener. The context is taken from the parent in
 * inflateItem, so rows can only be bound after at least one view holder has been created.
 */
package com.alnelix.stampstory.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.ImageLoadHelper;
import com.alnelix.stampstory.fragment.DesignerListFragment;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.util.FormatUtils;

import java.util.List;

public class DesignerListAdapter extends RecyclerView.Adapter<DesignerListAdapter.DesignerViewHolder>
{
  private final List<StampDesignerBo> designers;
  private final DesignerListFragment.OnDesignerSelectedListener listener;
  /**
   * Null until inflateItem runs, and bindDesigner uses it without a null check.
   */
  private Context context;

  public DesignerListAdapter( List<StampDesignerBo> designers,
                              DesignerListFragment.OnDesignerSelectedListener listener )
  {
    this.designers = designers;
    this.listener = listener;
    this.context = null;
  }

  @Override
  public int getItemCount()
  {
    return designers.size();
  }

  @Override
  public DesignerViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
  {
    return inflateItem( parent, viewType );
  }

  @Override
  public void onBindViewHolder( final DesignerViewHolder holder, int position )
  {
    bindDesigner( holder, position );
  }

  public void bindDesigner( final DesignerViewHolder holder, int position )
  {
    // The position indexes the list given to the constructor, which this adapter shares with the
    // caller rather than copying.
    final StampDesignerBo designer = designers.get( position );

    holder.nameView.setText( designer.getName() );
    holder.countryCountView.setText( designer.getIssueCountryCountLabel() );
    // Passing false for hasTime formats only the date, with an abbreviated month and the year, and
    // no time of day.
    String formattedDate = FormatUtils.formatDate( designer.getLatestIssueDate(), context, false );
    String labelDate = context.getResources().getString( R.string.label_latest_design ) + ": " + formattedDate;
    holder.dateView.setText( labelDate );

    ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();
    // Only the photo height is forced to the small picture edge dimension, and the width is left
    // as the layout defines it.
    lp.height = (int)context.getResources().getDimension( R.dimen.list_item_small_pic_max_edge );

    ImageLoadHelper.loadImage( context, holder.photoView, designer.getPhotoFilename(), null,
                               R.drawable.ic_palette_black_24dp, 0 );
    // A new listener is set on every bind, so a recycled row reports the designer it currently
    // shows, not the one it showed before.
    holder.root.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v )
      {
        // Notify the listener that an item has been selected.
        if ( null != listener ) {
          listener.onDesignerSelected( designer );
        }
      }
    } );
  }

  public DesignerViewHolder inflateItem( ViewGroup parent, int viewType )
  {
    context = parent.getContext();
    View view = LayoutInflater.from( context ).inflate( R.layout.fragment_designer_listitem, parent, false );
    return new DesignerViewHolder( view );
  }

  /**
   * The size is read before clearing so that the removal notice covers every row that was shown;
   * this also empties the caller's list.
   */
  public void clear()
  {
    int size = designers.size();
    designers.clear();
    notifyItemRangeRemoved( 0, size );
  }

  public class DesignerViewHolder extends RecyclerView.ViewHolder
  {
    public final View root;
    public final TextView nameView;
    public final TextView countryCountView;
    public final TextView dateView;
    public final ImageView photoView;

    public DesignerViewHolder( View view )
    {
      super( view );
      this.root = view;
      nameView = (TextView)view.findViewById( R.id.name );
      countryCountView = (TextView)view.findViewById( R.id.issue_country_count );
      dateView = (TextView)view.findViewById( R.id.latest_design_date );
      photoView = (ImageView)view.findViewById( R.id.photo );
    }

    @Override
    public String toString()
    {
      // Appends the designer name shown in the row, for debugging output.
      return super.toString() + " '" + nameView.getText() + "'";
    }
  }
}
