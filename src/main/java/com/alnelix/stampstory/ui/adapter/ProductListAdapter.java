/*
 * Binds stamp products to RecyclerView rows showing a name and image. A row can be tapped only
 * when the product's image file exists, and the tap is passed to the listener. The context is
 * captured in inflateItem, so binding relies on a holder having been created first.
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
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.download.ImageLoadHelper;
import com.alnelix.stampstory.fragment.ProductListFragment;
import com.alnelix.stampstory.model.bo.StampProductBo;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>
{
  private final List<StampProductBo> products;
  private final ProductListFragment.OnProductClickListener listener;
  private Context context;

  public ProductListAdapter( List<StampProductBo> products,
                             ProductListFragment.OnProductClickListener listener )
  {
    this.products = products;
    this.listener = listener;
    this.context = null;
  }

  @Override
  public int getItemCount()
  {
    return products.size();
  }

  @Override
  public ProductViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
  {
    return inflateItem( parent, viewType );
  }

  @Override
  public void onBindViewHolder( final ProductViewHolder holder, int position )
  {
    bindProduct( holder, position );
  }

  public void bindProduct( final ProductViewHolder holder, int position )
  {
    final StampProductBo product = products.get( position );

    holder.titleView.setText( product.getProductName() );
    ImageLoadHelper.loadImage( context, holder.imageView, product.getImageFilename(), null,
                               R.drawable.image_placeholder, 0 );

    // Only enable clicking on products with an image file
    if ( ImageFileUtils.exists( product.getImageFilename() ) ) {
      holder.root.setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick( View v )
        {
          // Notify the listener that an item has been selected.
          if ( null != listener ) {
            listener.onProductClick( product );
          }
        }
      } );
    } else {
      // Clears any handler left on a recycled row that earlier showed a product with an image, so
      // this row does not react to taps.
      holder.root.setOnClickListener( null );
    }
  }

  public ProductViewHolder inflateItem( ViewGroup parent, int viewType )
  {
    // Stores the parent's context for later binds, which use it to load images.
    context = parent.getContext();
    View view = LayoutInflater.from( context ).inflate( R.layout.fragment_stampdesign_listitem, parent, false );
    return new ProductViewHolder( view );
  }

  /**
   * Holds the row's root view plus its title and image views, looked up once so that each bind
   * reuses them.
   */
  public class ProductViewHolder extends RecyclerView.ViewHolder
  {
    public final View root;
    public final TextView titleView;
    public final ImageView imageView;

    public ProductViewHolder( View view )
    {
      super( view );
      this.root = view;
      titleView = (TextView)view.findViewById( R.id.product_title );
      imageView = (ImageView)view.findViewById( R.id.product_image );
    }
  }
}
