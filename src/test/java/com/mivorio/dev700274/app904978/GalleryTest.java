package com.mivorio.dev700274.app904978;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.ManifestParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.WallpaperServiceShadow.class)
public class GalleryTest {

	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Stand-in for the wallpaper service: it keeps the bitmap set last. Robolectric 4.18.1's own
	 * shadow names a class that SDK 35 lacks.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperServiceShadow {
		static Bitmap wallpaper;

		@Implementation
		protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = BitmapFactory.decodeStream(bitmapData);
			return 1;
		}
	}

	int runs;
	final Runnable action = () -> runs++;

	@After
	public void resetLimits() {
		TextureLimits.maxWidth = TextureLimits.maxHeight = TextureLimits.maxBitmapWidth = TextureLimits.maxBitmapHeight = 0;
	}

	static Gallery188882 index() {
		return Robolectric.buildActivity(Gallery188882.class).setup().get();
	}

	static View cell(Activity index, int position) {
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	static ActivityController<Gallery188882_Content> viewerAt(int position) {
		return Robolectric.buildActivity(Gallery188882_Content.class, new Intent().putExtra("index_position", position)).setup();
	}

	static View page(Gallery188882_Content viewer, int position) {
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static int captions(Gallery188882_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.captionLayout).getVisibility();
	}

	/** Long-presses the view and picks the context menu's item with that title. */
	static void pickFromContextMenu(View view, int titleId) {
		assertTrue(view.performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (view.getContext().getString(titleId).equals(items.getAdapter().getItem(i).toString())) shadowOf(items).performItemClick(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] asset(String name) throws Exception {
		return RuntimeEnvironment.getApplication().getAssets().open("Gallery188882/gallery_0/" + name).readAllBytes();
	}

	/** Lets the loader's thread decode and the main looper deliver. */
	static Bitmap awaitBitmap(ImageView view) throws Exception {
		for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(view.getTag());
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static int red(Bitmap bitmap) {
		return (bitmap.getPixel(10, 10) >> 16) & 0xFF;
	}

	@Test
	public void launcherShowsTitledGridOfThumbnailsWithBannerHidden() {
		Gallery188882 index = index();
		assertEquals("Photo Gallery", index.getTitle().toString());
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertEquals(3, grid.getChildCount());
		// 320 px at mdpi: four 80 px columns, 2 px (4 dp halved) around each cell.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(80, cell(index, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
		Rect offsets = new Rect();
		grid.getItemDecorationAt(0).getItemOffsets(offsets, cell(index, 0), grid, new RecyclerView.State());
		assertEquals(new Rect(2, 2, 2, 2), offsets);
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void thumbnailsLoadInTheBackgroundAndRebindFromTheCache() throws Exception {
		Gallery188882 index = index();
		// The red of each thumbnail tells them apart.
		int[] reds = { 0xBE, 0x29, 0x28 };
		for (int i = 0; i < 3; i++) {
			Bitmap bitmap = awaitBitmap(cell(index, i).findViewById(R.id.thumbnail));
			assertEquals(reds[i], red(bitmap), 3);
		}

		// Binding a loaded path again is served at once.
		RecyclerView grid = index.findViewById(R.id.recycler);
		ImageView thumbnail = cell(index, 1).findViewById(R.id.thumbnail);
		thumbnail.setImageDrawable(null);
		grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(cell(index, 1)), 1);
		assertNull(thumbnail.getTag());
		assertNotNull(thumbnail.getDrawable());

		// A recycled view takes only the drawable of the path that it now waits for.
		BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		thumbnail.setTag("thumb_2.jpg");
		new ImageLoadTask(thumbnail, "thumb_1.jpg").onLoaded(drawable);
		assertEquals("thumb_2.jpg", thumbnail.getTag());
		new ImageLoadTask(thumbnail, "thumb_2.jpg").onLoaded(drawable);
		assertEquals(drawable, thumbnail.getDrawable());
	}

	@Test
	public void theLoaderSamplesToTheLimitsOfTheFirstHardwareDraw() throws Exception {
		Gallery188882 index = index();
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) ((ViewGroup) index.findViewById(android.R.id.content)).getChildAt(0);
		// A software canvas records nothing.
		root.onDraw(new Canvas());
		assertEquals(0, MaxTextureSize.get());
		root.onDraw(new Canvas() {
			@Override public boolean isHardwareAccelerated() { return true; }
			@Override public int getMaximumBitmapWidth() { return 100; }
			@Override public int getMaximumBitmapHeight() { return 200; }
		});
		assertEquals(100, MaxTextureSize.get());

		// The 480 by 320 photo is halved until it fits within 100 by 100.
		ImageView view = new ImageView(index);
		String photo = "Gallery188882/gallery_0/photo_2.jpg";
		view.setTag(photo);
		AsyncDrawableLoader.create(index).load(photo, new ImageLoadTask(view, photo));
		Bitmap bitmap = awaitBitmap(view);
		assertEquals(60, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
	}

	@Test
	public void aTapOpensTheViewerAtThatPhoto() {
		Gallery188882 index = index();
		cell(index, 2).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery188882_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void theIndexSharesThePhotoThroughTheAssetProvider() throws Exception {
		Gallery188882 index = index();
		pickFromContextMenu(cell(index, 1), R.string.photo_context_menu_share);
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev700274.app904978.provider.FileAssetProvider/Gallery188882/gallery_0/photo_2.jpg", uri.toString());
		assertEquals("image/jpeg", index.getContentResolver().getType(uri));
		assertArrayEquals(asset("photo_2.jpg"), index.getContentResolver().openInputStream(uri).readAllBytes());
	}

	@Test
	public void eachPageShowsItsPhotoTitleAndCaption() throws Exception {
		Gallery188882_Content viewer = viewerAt(1).get();
		assertEquals("Green", text(page(viewer, 1), R.id.title));
		assertEquals("A green placeholder photo", text(page(viewer, 1), R.id.caption));
		assertEquals(480, awaitBitmap(page(viewer, 1).findViewById(R.id.photo)).getWidth());
		viewer.pager.setCurrentItem(2, false);
		assertEquals("Blue", text(page(viewer, 2), R.id.title));
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		ActivityController<Gallery188882_Content> controller = viewerAt(0);
		Gallery188882_Content viewer = controller.get();
		assertEquals(View.VISIBLE, captions(viewer, 0));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, captions(viewer, 0));
		assertEquals(View.GONE, captions(viewer, 1));
		// A page made after the toggle, and scrolling onto it, keep the state.
		viewer.pager.setCurrentItem(2, false);
		viewer.onPageScrolled(1, 0.5f, 80);
		assertEquals(View.GONE, captions(viewer, 2));

		viewer = controller.recreate().get();
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals(View.GONE, captions(viewer, 1));
		assertEquals(View.GONE, captions(viewer, 2));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, captions(viewer, 2));
	}

	@Test
	public void theViewerSharesACopyThroughTheFileProvider() throws Exception {
		Gallery188882_Content viewer = viewerAt(2).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent fromOptions = shadowOf(viewer).getNextStartedActivity();
		pickFromContextMenu(page(viewer, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);

		for (Intent chooser : new Intent[] { fromOptions, shadowOf(viewer).getNextStartedActivity() }) {
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.mivorio.dev700274.app904978.provider", uri.getAuthority());
			assertArrayEquals(asset("photo_3.jpg"), viewer.getContentResolver().openInputStream(uri).readAllBytes());
		}
	}

	/** Each test has its own external storage. */
	static File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rose Wallpaper/" + name);
	}

	/** From the index's long-press menu or the viewer's options menu. */
	static void setWallpaper(Activity activity) {
		if (activity instanceof Gallery188882) {
			pickFromContextMenu(cell(activity, 0), R.string.photo_context_menu_wallpaper);
		} else {
			shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		}
	}

	/** The chooser offers the MediaStore row of the photo's saved copy. */
	static void assertOffered(Activity activity, String fileName, String photo) throws Exception {
		Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		File file = saved(fileName);
		assertArrayEquals(asset(photo), Files.readAllBytes(file.toPath()));
		List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(file.getPath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(file.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
	}

	static void wallpaperChanged(Activity activity) {
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bothScreensSaveThePhotoAndOfferItToSetAs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Gallery188882 index = index();
		setWallpaper(index);
		assertOffered(index, "wallpaper.jpg", "photo_1.jpg");

		Gallery188882_Content viewer = viewerAt(1).get();
		setWallpaper(viewer);
		assertOffered(viewer, "wallpaper1.jpg", "photo_2.jpg");
		pickFromContextMenu(page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		assertOffered(viewer, "wallpaper2.jpg", "photo_2.jpg");
	}

	@Test
	public void whereNothingTakesThePhotoItIsSetAndOnlyThatChangeIsToasted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// Nothing takes ACTION_ATTACH_DATA now.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery188882 index = index();
		wallpaperChanged(index);
		assertEquals(0, ShadowToast.shownToastCount());

		setWallpaper(index);
		assertEquals(0xBE, red(WallpaperServiceShadow.wallpaper), 3);
		wallpaperChanged(index);
		wallpaperChanged(index);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

		// Only the viewer, which starts this change, toasts.
		Gallery188882_Content viewer = viewerAt(2).get();
		wallpaperChanged(viewer);
		setWallpaper(viewer);
		assertEquals(0x28, red(WallpaperServiceShadow.wallpaper), 3);
		wallpaperChanged(viewer);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutStorageAccessTheWallpaperWaitsForTheUser() throws Exception {
		Gallery188882 index = index();
		for (Activity activity : new Activity[] { index, viewerAt(0).get() }) {
			// No rationale due: a request at once; a denied or empty result does nothing.
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
			setWallpaper(activity);
			PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { -1 });
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);

			// A rationale is due: the dialog asks first; cancel makes no request, OK does.
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
			for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				setWallpaper(activity);
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
				dialog.getButton(button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(button == DialogInterface.BUTTON_POSITIVE, shadowOf(activity).getLastRequestedPermission() != request);
			}
			// Only permission requests started: no chooser.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
			}
		}
		assertFalse(saved("").exists());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		index.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { 0 });
		assertOffered(index, "wallpaper.jpg", "photo_1.jpg");
	}

	/** An ad network whose ad can show, in the given state. */
	static final class ShowingInterstitial extends InterstitialHelperBase {
		final int state;
		ShowingInterstitial(int state) { this.state = state; }
		@Override protected int getAdState() { return state; }
		@Override protected boolean isAdLoaded() { return true; }
		@Override protected boolean isAdShowing() { return false; }
		@Override protected boolean canShow() { return true; }
		@Override protected void loadAd() { }
		@Override protected boolean showInterstitial(Activity parent) { return true; }
	}

	@Test
	public void theInterstitialActionRunsOnceByTheAdState() {
		// Helpers that show no ad run the action at once.
		for (InterstitialHelperBase noAd : new InterstitialHelperBase[] { new NoOpInterstitial(), new AppBrainInterstitial() }) {
			assertFalse(noAd.showThen(action));
			noAd.onAdDismissed();
		}
		assertEquals(2, runs);
		// An ad state, then the runs after showThen, a failure and two dismissals.
		int[][] rules = { { AdState.RUN_IMMEDIATELY, 1, 1, 1 }, { AdState.RUN_AFTER_SHOW, 1, 1, 1 },
				{ AdState.RUN_ON_DISMISS, 0, 0, 1 }, { AdState.RUN_ON_DISMISS_OR_FAIL, 0, 1, 1 } };
		for (int[] rule : rules) {
			runs = 0;
			InterstitialHelperBase helper = new ShowingInterstitial(rule[0]);
			assertTrue(helper.showThen(action));
			assertEquals(rule[1], runs);
			helper.onAdFailed();
			assertEquals(rule[2], runs);
			helper.onAdDismissed();
			helper.onAdDismissed();
			assertEquals(rule[3], runs);
		}
	}

	@Test
	public void theAudioReceiverRecordsAPauseOnlyWhileOneIsAwaited() {
		Intent paused = new Intent("").putExtra("", AudioPlaybackService.PlaybackState.Paused.name());
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.pausedAudioItem = earlier;
		InterstitialHelperBase.pausedAudioPending = false;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

		InterstitialHelperBase.pausedAudioPending = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.pausedAudioPending);
		assertNotSame(earlier, InterstitialHelperBase.pausedAudioItem);
	}

	@Test
	public void glideFindsTheModuleAndDecodesToArgb8888() throws Exception {
		assertEquals(GlideConfiguration.class, new ManifestParser(RuntimeEnvironment.getApplication()).parse().get(0).getClass());
		// Package-private in Glide 3.7.0, whose default is PREFER_RGB_565.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
