/*
 * Supplies full-screen product images as ViewPager pages, one per product, each inflated on demand
 * and given the shared click listener. Postmark and cachet products also get a paper background
 * behind the image.
 */
package com.alnelix.stampstory.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.ImageLoadHelper;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.enums.StampProductType;

import java.util.List;

public class FullscreenGalleryAdapter extends PagerAdapter
{
  private Context context;
  private List<StampProductBo> products;
  private View.OnClickListener clickListener;

  public FullscreenGalleryAdapter( Context context, List<StampProductBo> products,
                                   View.OnClickListener clickListener )
  {
    this.context = context;
    this.products = products;
    this.clickListener = clickListener;
  }

  @Override
  public Object instantiateItem( ViewGroup container, int position )
  {
    LayoutInflater inflater = LayoutInflater.from( context );
    // Inflated with no parent and then attached through container.addView below, so the page is
    // added exactly once.
    View page = inflater.inflate( R.layout.pager_fullscreen_gallery, null );
    StampProductBo product = products.get( position );

    ImageView imageView = (ImageView) page.findViewById( R.id.fullscreen_image );
    imageView.setOnClickListener( clickListener );

    StampProductType productType = product.getProductType();
    // Only first-day postmarks and commemorative cachets get the paper background, and every other
    // product type keeps the layout default.
    if ( StampProductType.FDI_POSTMARK == productType || StampProductType.COMMEMORATIVE_CACHET == productType ) {
      Drawable bkg = context.getDrawable( R.drawable.paper_bkg );
      imageView.setBackground( bkg );
    }
    ImageLoadHelper.loadImage( context, imageView, product.getImageFilename(), null,
                               R.drawable.image_placeholder, 0 );
    container.addView( page );
    // The page view itself is the key object, which is why isViewFromObject compares by identity
    // and destroyItem can cast it back to a View.
    return page;
  }

  @Override
  public void destroyItem( ViewGroup container, int position, Object object )
  {
    container.removeView( (View)object );
  }

  @Override
  public boolean isViewFromObject( View view, Object object )
  {
    return object == view;
  }

  @Override
  public int getCount()
  {
    return products.size();
  }
}
