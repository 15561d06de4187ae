/*
 * Builds one viewer page from its argument Bundle. newInstance stores the path, title, caption and
 * caption visibility as arguments and keeps the loader in a plain field. onCreateView fills the
 * views and asks the loader for the photo. setCaptionsVisible updates the arguments and, if a view
 * exists, the caption layout. Arguments survive fragment recreation but the loader field does not,
 * which is why onCreateView can rebuild the loader.
 */
package com.mivorio.dev700274.app904978;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

	private AsyncDrawableLoader loader;

	private View captionLayout;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, AsyncDrawableLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
		fragment.setArguments(args);
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionLayout = view.findViewById(R.id.captionLayout);
		// The state is read from the arguments, so a page created after a toggle, or after
		// recreation, shows whatever setCaptionsVisible last recorded.
		captionLayout.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// A long press opens the activity's wallpaper and share menu.
		getActivity().registerForContextMenu(photo);

		// A page that the pager restores after recreation comes back without the loader.
		if (loader == null) loader = AsyncDrawableLoader.create(getActivity());
		String path = args.getString(ARG_PATH);
		// The tag is set before load so that the ImageLoadTask called back later with this same
		// path finds its match.
		photo.setTag(path);
		BitmapDrawable drawable = loader.load(path, new ImageLoadTask(photo, path));
		// A non-null return is served at once. Clearing the tag then makes ImageLoadTask ignore
		// any later callback for this path.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference means setCaptionsVisible only records the state in the arguments
		// while no view exists, instead of touching a detached layout.
		captionLayout = null;
	}

	/** Kept in the arguments, so a page whose view is made later takes it. */
	public void setCaptionsVisible(boolean show, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
		if (captionLayout == null) return;

		captionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (animate) {
			AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionLayout.startAnimation(fade);
		}
	}
}
