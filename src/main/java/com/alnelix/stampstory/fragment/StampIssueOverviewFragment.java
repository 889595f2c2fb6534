/*
 * Shows one stamp issue's details from a Parcelable issue and its designer list, both kept in the
 * arguments and re-saved in onSaveInstanceState. onCreateView fills the title, the date and
 * country line, the designer names joined with semicolons, a description capped at 768 characters
 * and an image loaded only from local files. A store button opens the country's store URL with a
 * referer query parameter and header, and counts clicks in AppSettings.
 */
package com.alnelix.stampstory.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.config.CountryStoreUrls;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.media.ImageLoader;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A fragment showing an overview of a stamp issue.
 */
public class StampIssueOverviewFragment extends BaseFragment {

	private Context context = null;
	private StampIssueBo issue = null;
	private List<StampDesignerBo> designers = null;

	public static StampIssueOverviewFragment newInstance(StampIssueBo stampIssue, ArrayList<StampDesignerBo> designers) {
		StampIssueOverviewFragment fragment = new StampIssueOverviewFragment();
		Bundle args = new Bundle();
		// These keys are shared with onCreate and onSaveInstanceState.
		args.putParcelable("STAMP_ISSUE", stampIssue);
		args.putParcelableArrayList("DESIGNER_LIST", designers);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments; both hold the same two keys.
		Bundle bundle = savedInstanceState;
		if(bundle == null) {
			bundle = getArguments();
		}
		issue = bundle.getParcelable("STAMP_ISSUE");
		designers = bundle.getParcelableArrayList("DESIGNER_LIST");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("STAMP_ISSUE", issue);
		// Copied into a new ArrayList because putParcelableArrayList needs an ArrayList and the
		// field is typed as List.
		outState.putParcelableArrayList("DESIGNER_LIST", new ArrayList<StampDesignerBo>(designers));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_stampissue_overview, container, false);

		TextView title = (TextView) view.findViewById(R.id.issue_title);
		title.setText(issue.getTitle());

		TextView issueDate = (TextView) view.findViewById(R.id.issue_date_country);
		// Builds the line as label, colon, issue date, comma and country.
		StringBuilder dateStr = new StringBuilder(context.getResources().getString(R.string.label_issue))
				.append(": ")
				.append(issue.getIssueDateString(context))
				.append(", ")
				.append(issue.getCountry());
		issueDate.setText(dateStr.toString());

		TextView designerNames = (TextView) view.findViewById(R.id.designer_names);
		TextView designerLabel = (TextView) view.findViewById(R.id.designer_label);
		if(!designers.isEmpty()) {
			int listIdx = 0;
			int listSize = designers.size();
			StringBuilder nameListBuilder = new StringBuilder();
			// The separator goes only between names; with designers A, B and C the text is "A; B;
			// C", since ++listIdx equals listSize after C.
			for (StampDesignerBo designer : designers) {
				nameListBuilder.append(designer.getName());
				if (++listIdx < listSize) {
					nameListBuilder.append("; ");
				}
			}
			designerNames.setText(nameListBuilder.toString());
			designerNames.setVisibility(View.VISIBLE);
			designerLabel.setVisibility(View.VISIBLE);
		} else {
			designerNames.setVisibility(View.GONE);
			designerLabel.setVisibility(View.GONE);
		}

		TextView text = (TextView)view.findViewById(R.id.issue_description);
		boolean hasDescription = !TextUtils.isEmpty(issue.getDescription());
		if(hasDescription) {
			// A description longer than 768 chars is cut to its first 768, and the ellipsis view
			// below is shown whenever a description exists.
			text.setText(issue.getDescription().length() > 768
						? issue.getDescription().substring(0, 768)
						: issue.getDescription());
		} else {
			text.setText(context.getText(R.string.msg_no_description));
		}

		ImageView image = (ImageView)view.findViewById(R.id.issue_image);
		boolean hasImage = !TextUtils.isEmpty(issue.getImageFilename());
		if(hasImage) {
			// The image view stays visible when a filename exists, even if the file is missing and
			// nothing is loaded into it.
			if(ImageFileUtils.exists(issue.getImageFilename())) {
				// Only try loading the image from the local file system at this point, don't trigger a download.
				ImageLoader.with(context).load(
						ImageFileUtils.resolvePath(issue.getImageFilename())).into(image);
			}
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}

		// Set some UI parameters based on the loaded content.
		TextView descriptionEllipsis = (TextView)view.findViewById(R.id.description_ellipsis);
		if(hasDescription) {
			descriptionEllipsis.setVisibility(View.VISIBLE);
		} else {
			descriptionEllipsis.setVisibility(View.GONE);
		}

		// Show the website button if a website URL is defined.
		Button websiteButton = (Button)view.findViewById(R.id.website_btn);
		if(!TextUtils.isEmpty(issue.getWebsiteUrl())) {
			// Built once per view and captured by the click listener.
			final Bundle refererArgs = buildRefererArgs();
			websiteButton.setVisibility(View.VISIBLE);
			websiteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppSettings.incrementLong("issue-btn-click-count");
					AppSettings.putDate("issue-btn-last-click-time", new Date());
					// The target comes from storeUrls by the issue's country; the issue's website
					// URL only decides whether the button is shown. A store URL that already has a
					// query gets "&Referer=…", otherwise "?Referer=…".
					String storeUrl = CountryStoreUrls.storeUrls.get(issue.getCountry());
					StringBuilder uriStr = new StringBuilder(storeUrl)
							.append(storeUrl.contains("?") ? "&" : "?")
							.append("Referer")
							.append("=")
							.append(refererArgs.getString("Referer"));
					Uri uri = Uri.parse(uriStr.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The same bundle goes out as browser headers, so browsers that honour this
					// extra also send the Referer header.
					intent.putExtra("com.android.browser.headers", refererArgs);
					startActivity(intent);
				}
			});
		} else {
			websiteButton.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	void clearReferences() {
		// Drops the context and issue data, so onCreateView must not run on this instance
		// afterwards.
		context = null;
		issue = null;
		designers = null;
		System.gc();
	}

	/**
	 * Returns a new bundle on each call, holding the app's store listing link under the key
	 * "Referer".
	 */
	private Bundle buildRefererArgs() {
		Bundle bundle = new Bundle();
		bundle.putString("Referer", "https://play.google.com/store/apps/details?id=com.alnelix.stampstory");
		return bundle;
	}
}
