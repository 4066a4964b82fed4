package com.Belrivio.Car.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption. The page's arguments keep
 * its state, so a page that the system recreates shows the same.
 */
public class PhotoViewerFragment extends Fragment
{
	private BitmapLoader bitmapLoader;
	private View captionPanel;

	/**
	 * bitmapLoader is kept only on this instance, not in the arguments, so a recreated page makes
	 * its own in onCreateView.
	 */
	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionState, BitmapLoader bitmapLoader)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle arguments = new Bundle();
		arguments.putString("assetPath", assetPath);
		arguments.putString("title", title);
		arguments.putString("caption", caption);
		arguments.putBoolean("captionState", captionState);
		fragment.setArguments(arguments);
		fragment.bitmapLoader = bitmapLoader;
		return fragment;
	}

	/**
	 * Shows or hides the title and caption; a state set before the page has its view applies when
	 * it does. The page changes the same way whether prepare is set or not.
	 */
	public void setCaptionState(boolean captionState, boolean prepare)
	{
		// getArguments is non-null only for pages made by newInstance; a page built another way
		// fails here.
		getArguments().putBoolean("captionState", captionState);
		if (captionPanel != null)
			captionPanel.setVisibility(captionState ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(arguments.getString("title"));
		((TextView) view.findViewById(R.id.caption)).setText(arguments.getString("caption"));
		captionPanel = view.findViewById(R.id.caption_panel);
		// captionPanel is set just above, so this call applies the saved state to the panel at
		// once.
		setCaptionState(arguments.getBoolean("captionState"), false);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// A long press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		if (bitmapLoader == null)
			bitmapLoader = BitmapLoader.create(getActivity());
		String path = arguments.getString("assetPath");
		// The tag is set before load so that a callback arriving during load still matches the
		// path.
		photo.setTag(path);
		BitmapDrawable image = bitmapLoader.load(path, new ImageLoadTask(photo, path));
		// A non-null result is shown at once, and clearing the tag makes ImageLoadTask ignore any
		// later callback for this view.
		if (image != null)
		{
			photo.setImageDrawable(image);
			photo.setTag(null);
		}
		return view;
	}
}
