/*
 * Builds an intent that carries a product list, a start index and a title, then reads those three
 * extras back in onCreate to fill a ViewPager through FullscreenGalleryAdapter. It also puts the
 * title on the action bar. createIntent and onCreate share the keys PRODUCT_LIST, POSITION and
 * TITLE, so renaming a key in one place means renaming it in the other.
 */
package com.alnelix.stampstory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.ui.adapter.FullscreenGalleryAdapter;

import java.util.ArrayList;

/**
 * Full-screen gallery that pages through product images, opened at the chosen product. Tapping
 * an image shows or hides the action bar.
 */
public class GalleryFullscreenActivity extends AppCompatActivity {

    /**
     * The list travels as parcelables, so StampProductBo must stay Parcelable. position is an
     * index into this same list.
     */
    public static Intent createIntent(Context context, ArrayList<StampProductBo> products,
                                      int position, String title) {
        Intent intent = new Intent(context, GalleryFullscreenActivity.class);
        intent.putParcelableArrayListExtra("PRODUCT_LIST", products);
        intent.putExtra("POSITION", position);
        intent.putExtra("TITLE", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_fullscreen);

        Intent intent = getIntent();
        ArrayList<StampProductBo> products = intent.getParcelableArrayListExtra("PRODUCT_LIST");
        // Held in a final local so the adapter's click listener can reach the same action bar on
        // every tap.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(intent.getStringExtra("TITLE"));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FullscreenGalleryAdapter(this, products, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }));
        // Set after the adapter is attached, so the index refers to the adapter's pages. When the
        // POSITION extra is absent, the gallery opens at the first product.
        viewPager.setCurrentItem(intent.getIntExtra("POSITION", 0));
    }
}
