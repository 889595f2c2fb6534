/*
 * Binds stamp issues to RecyclerView rows showing title, issue date and country, an image, and a
 * record or update time, and reports taps to the listener. Rows are coloured by read state: unread
 * issues highlight the date line, and read issues with an unread change highlight the update line.
 * The context and the default text colour are both captured while holders are created, so binding
 * depends on onCreateViewHolder having run first.
 */
package com.alnelix.stampstory.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.ImageLoadHelper;
import com.alnelix.stampstory.fragment.StampIssueListFragment;
import com.alnelix.stampstory.model.bo.StampIssueBo;

import java.util.List;

public class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.IssueViewHolder>
{
  private final List<StampIssueBo> issues;
  private final StampIssueListFragment.OnStampIssueSelectedListener listener;
  /**
   * Static, so every adapter instance shares it, and the newest holder created overwrites it.
   */
  private static int defaultTextColor; // Set whenever a list item view holder is created
  /**
   * An opaque blue in ARGB form, used for the highlighted line.
   */
  private static int unreadHighlightColor = 0xFF0000FF;
  private Context context;

  public IssueListAdapter( List<StampIssueBo> issues,
                           StampIssueListFragment.OnStampIssueSelectedListener listener )
  {
    this.issues = issues;
    this.listener = listener;
    this.context = null;
  }

  @Override
  public int getItemCount()
  {
    return issues.size();
  }

  @Override
  public IssueViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
  {
    return inflateItem( parent, viewType );
  }

  @Override
  public void onBindViewHolder( final IssueViewHolder holder, int position )
  {
    bindIssue( holder, position );
  }

  public void bindIssue( final IssueViewHolder holder, int position )
  {
    final StampIssueBo issue = issues.get( position );

    holder.titleView.setText( issue.getTitle() );
    String labelIssueDate =
        context.getResources().getString( R.string.label_issue ) + ": " +
        issue.getIssueDateString( context ) + ", " + issue.getCountry();
    holder.issueDateView.setText( labelIssueDate );

    ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
    lp.height = (int)context.getResources().getDimension( R.dimen.list_item_large_pic_max_edge );

    ImageLoadHelper.loadImage( context, holder.imageView, issue.getImageFilename(), null,
                               R.drawable.image_placeholder, 0 );
    // A zero update time or an empty update note shows only the record time; otherwise the row
    // shows the last-update label and record time, then the note on a second line, for example
    // "label: time" followed by the note text.
    if ( 0 == issue.getTimeUpdated() || TextUtils.isEmpty( issue.getLastUpdate() ) ) {
      holder.lastUpdateView.setText( issue.getRecordTimeString( context ) );
    }
    else {
      String labelLastUpdate =
          context.getResources().getString( R.string.label_last_update ) + ": " +
          issue.getRecordTimeString( context ) + '\n' + issue.getLastUpdate();
      holder.lastUpdateView.setText( labelLastUpdate );
    }

    // Highlight unread or changed items
    if ( issue.isUnread() ) {
      holder.titleView.setTextColor( Color.BLACK );
      holder.titleView.setTypeface( null, Typeface.BOLD );
      holder.issueDateView.setTextColor( unreadHighlightColor );
      holder.lastUpdateView.setTextColor( defaultTextColor );
    }
    else {
      holder.titleView.setTextColor( Color.GRAY );
      holder.titleView.setTypeface( null, Typeface.NORMAL );
      // Read issues highlight only the update line when an unread change exists, so the change
      // stands out while the title stays grey.
      if ( issue.hasUnreadChange() ) {
        holder.issueDateView.setTextColor( defaultTextColor );
        holder.lastUpdateView.setTextColor( unreadHighlightColor );
      }
      else {
        holder.issueDateView.setTextColor( defaultTextColor );
        holder.lastUpdateView.setTextColor( defaultTextColor );
      }
    }

    // Replaced on each bind so the tap reports the issue currently shown in the row.
    holder.root.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v )
      {
        // Notify the listener that an item has been selected.
        if ( null != listener ) {
          listener.onIssueSelected( issue );
        }
      }
    } );
  }

  public IssueViewHolder inflateItem( ViewGroup parent, int viewType )
  {
    context = parent.getContext();
    View view = LayoutInflater.from( context ).inflate( R.layout.fragment_stampissue_listitem, parent, false );
    return new IssueViewHolder( view );
  }

  /**
   * The size is taken before clearing so the removal notice covers all rows; this empties the list
   * the caller passed in.
   */
  public void clear()
  {
    int size = issues.size();
    issues.clear();
    notifyItemRangeRemoved( 0, size );
  }

  public class IssueViewHolder extends RecyclerView.ViewHolder
  {
    public final View root;
    public final TextView titleView;
    public final TextView issueDateView;
    public final ImageView imageView;
    public final TextView lastUpdateView;

    public IssueViewHolder( View view )
    {
      super( view );
      this.root = view;
      titleView = (TextView)view.findViewById( R.id.title );
      issueDateView = (TextView)view.findViewById( R.id.issue_date );
      imageView = (ImageView)view.findViewById( R.id.issue_image );
      lastUpdateView = (TextView)view.findViewById( R.id.last_update );
      // Records the layout's own colour for the date view, which bindIssue later uses to reset
      // lines that are not highlighted.
      defaultTextColor = issueDateView.getCurrentTextColor();
    }

    @Override
    public String toString()
    {
      return super.toString() + " '" + issueDateView.getText() + "'";
    }
  }
}
