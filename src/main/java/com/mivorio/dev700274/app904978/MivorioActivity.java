/*
 * Base activity that fixes the order of screen setup. onCreate applies the theme before
 * super.onCreate, then calls setLayout, then sets the title the subclass returns. onResume loads
 * ads only when isAdEnabled answers true. Many members only forward to a second name, so a
 * subclass may override any link of a chain such as isAdEnabled, isConfigured, isAdAllowed; as
 * given, that chain ends in false.
 */
package com.mivorio.dev700274.app904978;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: the theme, the layout, the title, and ads where the screen allows them.
 * Where the two screens name one thing differently, each name hands on to the next.
 */
public abstract class MivorioActivity extends FragmentActivity {

	public static class AdGate {
		private final ConfigChecker checker = new ConfigChecker();

		public boolean isOpen(Context context, String adNetwork) {
			return checker.check(context, adNetwork);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate and before any view is inflated; otherwise
		// views are built with the manifest's theme.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);

		setLayout();
		setTitle(getActivityTitle());
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isAdEnabled()) loadAds();
	}

	protected abstract String getActivityTitle();

	protected void setLayout() {
		setContentLayout();
	}

	protected void setContentLayout() {
	}

	/** Detail screens take the DetailOverrides theme and navigate up to their parent. */
	protected boolean isDetailActivity() {
		return false;
	}

	protected int getThemeStyle() {
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : android.R.style.Theme_Holo_Light;
	}

	protected void initViews() {
		setupToolbar();
	}

	protected void setupToolbar() {
		ActionBar actionBar = getActionBar();
		// getActionBar is null for a theme without an action bar, and the up arrow is only asked
		// for on detail screens.
		if (actionBar != null && isDetailActivity()) actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public String[] getActivityClassNames() {
		return getActivityClasses();
	}

	public String[] getActivityClasses() {
		// PhotoIndexer compares these entries with getClass().getName(), so they must be fully
		// qualified class names.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isAdEnabled() {
		return isConfigured();
	}

	protected boolean isConfigured() {
		return isAdAllowed();
	}

	protected boolean isAdAllowed() {
		return false;
	}

	public void loadAds() {
		refreshAds();
	}

	public void refreshAds() {
	}

	protected String getScreenName() {
		return getActivityType();
	}

	protected String getActivityType() {
		return getClass().getSimpleName();
	}
}
