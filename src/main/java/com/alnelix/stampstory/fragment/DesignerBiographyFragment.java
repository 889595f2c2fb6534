/*
 * Shows one designer's name, introduction, issuing-country count, latest design date and, when a
 * photo filename is set, the photo. The designer arrives as a parcelable under the DESIGNER key,
 * which newInstance puts in the arguments. onCreate reads it back from the saved state or the
 * arguments, and onSaveInstanceState writes it again so it survives recreation. onCreateView
 * relies on onAttach having stored the context and on onCreate having restored the designer.
 */
package com.alnelix.stampstory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.media.ImageLoader;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.util.FormatUtils;

/**
 * Fragment to show a stamp designer biography and an optional photo of the designer
 */
public class DesignerBiographyFragment extends BaseFragment {
    private Context context = null;
    private StampDesignerBo designer = null;

    /**
     * The designer goes into the arguments bundle, not a field, so the framework can rebuild the
     * fragment with it.
     */
    public static DesignerBiographyFragment newInstance(StampDesignerBo designer) {
        DesignerBiographyFragment fragment = new DesignerBiographyFragment();
        Bundle args = new Bundle();
        args.putParcelable("DESIGNER", designer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_designer_biography, vg, false);
        ((TextView) view.findViewById(R.id.name)).setText(designer.getName());
        ((TextView) view.findViewById(R.id.intro))
                .setText(TextUtils.isEmpty(designer.getIntroduction()) ?
                        context.getText(R.string.msg_no_introduction) : designer.getIntroduction());
        ((TextView) view.findViewById(R.id.issue_country_count))
                .setText(designer.getIssueCountryCountLabel());
        TextView latestDesignDateView = (TextView) view.findViewById(R.id.latest_design_date);
        // The date text is appended to the label resource after a colon and a space.
        String latestDesignDate = FormatUtils.formatDate(designer.getLatestIssueDate(), context, false);
        latestDesignDateView.setText(new StringBuilder(context.getResources().getString(R.string.label_latest_design)).append(": ").append(latestDesignDate).toString());
        ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        // The photo view is hidden only when no photo filename is set. When a filename is set but
        // the file is not on disk yet, the view stays visible and nothing is loaded into it.
        int visibility = View.VISIBLE;
        if (!TextUtils.isEmpty(designer.getPhotoFilename())) {
            if (ImageFileUtils.exists(designer.getPhotoFilename())) {
                ImageLoader.with(context).load(ImageFileUtils.resolvePath(designer.getPhotoFilename())).into(photoView);
            }
        } else {
            visibility = View.GONE;
        }
        photoView.setVisibility(visibility);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state wins over the arguments. On first creation the bundle is null, so the
        // designer comes from the arguments set by newInstance.
        bundle = (bundle != null) ? bundle : getArguments();
        designer = bundle.getParcelable("DESIGNER");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DESIGNER", designer);
    }

    @Override
    void clearReferences() {
        // Drops the context and the designer so that nothing outlives the fragment after
        // onDestroy.
        context = null;
        designer = null;
        System.gc();
    }
}
