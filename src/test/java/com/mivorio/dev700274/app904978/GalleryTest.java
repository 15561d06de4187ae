/*
 * Robolectric tests that start the real screens, Gallery188882 for the thumbnail grid and
 * Gallery188882_Content for the paged viewer, and check their behaviour end to end. The helpers
 * build a screen with setup(), drain the main looper with idle(), reach grid cells and viewer
 * pages, and pick context menu entries by title. WallpaperServiceShadow is registered through
 * @Config and keeps the last bitmap handed to WallpaperManager.setStream, so a test can check that
 * bitmap's pixels.
 */
package com.mivorio.dev700274.app904978;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app does, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.WallpaperServiceShadow.class)
public class GalleryTest {

	/** Stand-in for the wallpaper service: it keeps the bitmap set last. */
	@Implements(WallpaperManager.class)
	public static class WallpaperServiceShadow {
		/**
		 * The field is static, so a test reads it straight after the wallpaper call it checks.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) {
			// Decoding here keeps the pixels after the caller's stream is gone. The crop hint,
			// backup flag and which-wallpaper flag are not used.
			wallpaper = BitmapFactory.decodeStream(bitmapData);
			// A non-zero wallpaper id reports success, since setStream returns 0 on failure.
			return 1;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs every task due on the main looper. Results that background loads post only take
		// effect after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Gallery188882 index() {
		// setup() runs create, start, postCreate, resume and visible, so the grid is laid out when
		// this returns.
		return Robolectric.buildActivity(Gallery188882.class).setup().get();
	}

	static View cell(Activity index, int position) {
		// getChildAt takes a child index, which equals the adapter position only while the grid is
		// unscrolled, as it is in these tests.
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	static ActivityController<Gallery188882_Content> viewerAt(int position) {
		// index_position is the same extra a grid tap puts on the viewer's intent.
		return Robolectric.buildActivity(Gallery188882_Content.class, new Intent().putExtra("index_position", position)).setup();
	}

	static View page(Gallery188882_Content viewer, int position) {
		// fragmentRefs yields a reference per position whose get() gives the fragment. Only pages
		// the pager has created are present: by ViewPager's default, the current page and its
		// neighbours.
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	static int captions(Gallery188882_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.captionLayout).getVisibility();
	}

	static void pickFromContextMenu(View view, int titleId) {
		// Android shows a plain view's context menu as a dialog. Its list holds the item titles,
		// so entries are matched by text.
		assertTrue(view.performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (app().getString(titleId).equals(items.getItemAtPosition(i).toString())) shadowOf(items).performItemClick(i);
		}
		idle();
	}

	static byte[] asset(String name) throws Exception {
		return app().getAssets().open("Gallery188882/gallery_0/" + name).readAllBytes();
	}

	static Bitmap awaitBitmap(ImageView view) throws Exception {
		// Waits up to 200 rounds of 10 ms, about two seconds, for a background load, idling each
		// round so the posted result lands.
		for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
			Thread.sleep(10);
			idle();
		}
		// A null tag shows the view took the result of its own request, either from the cache or
		// through ImageLoadTask.
		assertNull(view.getTag());
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static int red(Bitmap bitmap) {
		// Bits 16 to 23 of the ARGB pixel at (10, 10) are the red channel, so 0xFF102030 gives
		// 0x10.
		return (bitmap.getPixel(10, 10) >> 16) & 0xFF;
	}

	@Test
	public void launcherShowsTitledGridOfThumbnailsWithBannerHidden() {
		Gallery188882 index = index();
		assertEquals("Photo Gallery", index.getTitle().toString());
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertEquals(3, grid.getChildCount());
		// 320 px at mdpi: four columns, 2 dp around each cell.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// The gap is the right padding of cell 0 plus the left padding of cell 1: 2 + 2 = 4 px.
		assertEquals(4, cell(index, 1).getLeft() - cell(index, 0).getRight());
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void thumbnailsLoadInTheBackgroundAndRebindFromTheCache() throws Exception {
		Gallery188882 index = index();
		// The expected red channels of the three thumbnails; the delta of 3 allows for JPEG
		// decoding differences.
		int[] reds = { 0xBE, 0x29, 0x28 };
		for (int i = 0; i < 3; i++) {
			assertEquals(reds[i], red(awaitBitmap(cell(index, i).findViewById(R.id.thumbnail))), 3);
		}
		// Binding a loaded path again is served from the cache at once.
		RecyclerView grid = index.findViewById(R.id.recycler);
		ImageView thumbnail = cell(index, 1).findViewById(R.id.thumbnail);
		thumbnail.setImageDrawable(null);
		grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(cell(index, 1)), 1);
		// No idle runs between the bind and these checks, so a null tag and a drawable mean the
		// cached result was applied synchronously.
		assertNull(thumbnail.getTag());
		assertNotNull(thumbnail.getDrawable());
		// A recycled view takes only the drawable of the path that it now waits for.
		thumbnail.setTag("thumb_2.jpg");
		// The path check fails first, so the null drawable is never applied and the tag keeps the
		// newer path.
		new ImageLoadTask(thumbnail, "thumb_1.jpg").onLoaded(null);
		assertEquals("thumb_2.jpg", thumbnail.getTag());
	}

	@Test
	public void theLoaderSamplesToTheLimitsOfTheFirstHardwareDraw() throws Exception {
		Gallery188882 index = index();
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) index.findViewById(R.id.recycler).getParent();
		// A plain Canvas leaves the limits at 0; only a canvas that reports hardware acceleration
		// records its maximum bitmap size.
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
		// Sample 8 turns 480 by 320 into 60 by 40, the first size within 100 on both sides.
		assertEquals(40, awaitBitmap(view).getHeight());
	}

	@Test
	public void aTapOpensTheViewerAtThatPhoto() {
		Gallery188882 index = index();
		cell(index, 2).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery188882_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	static Intent offered(Activity activity) {
		// Share and wallpaper actions start a chooser, which carries the real intent in
		// EXTRA_INTENT.
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static byte[] read(Intent send) throws Exception {
		// The authority in the URI decides whether FileAssetProvider or FileProvider serves the
		// bytes. The try block closes the stream.
		try (InputStream in = app().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			return in.readAllBytes();
		}
	}

	@Test
	public void theIndexSharesThePhotoThroughTheAssetProvider() throws Exception {
		Gallery188882 index = index();
		pickFromContextMenu(cell(index, 1), R.string.photo_context_menu_share);
		Intent send = offered(index);
		assertEquals("image/jpeg", app().getContentResolver().getType(send.getParcelableExtra(Intent.EXTRA_STREAM)));
		// Grid cell 1 shares photo_2.jpg, and viewer page 2 later shares photo_3.jpg: asset names
		// count from 1 while positions count from 0.
		assertArrayEquals(asset("photo_2.jpg"), read(send));
	}

	@Test
	public void theViewerSharesACopyThroughTheFileProvider() throws Exception {
		Gallery188882_Content viewer = viewerAt(2).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent fromOptions = offered(viewer);
		pickFromContextMenu(page(viewer, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);
		for (Intent send : new Intent[] { fromOptions, offered(viewer) }) {
			// The read grant must be the only flag set, and it lets the receiving app open the
			// FileProvider URI.
			assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
			assertArrayEquals(asset("photo_3.jpg"), read(send));
		}
		// a copy that can't be written offers nothing
		File files = viewer.getFilesDir();
		// Emptying and deleting the files directory, then creating a plain file at its path,
		// leaves no directory to write the copy into.
		for (File copy : files.listFiles()) copy.delete();
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void eachPageShowsItsPhotoTitleAndCaption() throws Exception {
		View page = page(viewerAt(1).get(), 1);
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText());
		assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText());
		assertEquals(0x29, red(awaitBitmap(page.findViewById(R.id.photo))), 3);
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		ActivityController<Gallery188882_Content> controller = viewerAt(0);
		Gallery188882_Content viewer = controller.get();
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, captions(viewer, 1));
		// A page made after the toggle, and scrolling onto it, keep the state.
		viewer.pager.setCurrentItem(2, false);
		// setCurrentItem(2, false) jumps without animation and creates page 2 after the toggle, so
		// page 2 must take the hidden state from its arguments. onPageScrolled is then called
		// directly, as a drag between pages 1 and 2 would call it.
		viewer.onPageScrolled(1, 0.5f, 80);
		assertEquals(View.GONE, captions(viewer, 2));

		// recreate() rebuilds the activity from saved state. The restored fragments keep their
		// arguments, so page 2 stays hidden, and the next toggle shows the captions again.
		viewer = controller.recreate().get();
		assertEquals(View.GONE, captions(viewer, 2));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, captions(viewer, 1));
	}

	static File saved(String name) {
		// saved("") names the folder itself.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rose Wallpaper/" + name);
	}

	static void setWallpaper(Activity activity) {
		// The grid offers the wallpaper action in cell 0's context menu; the viewer offers it in
		// its options menu.
		if (activity instanceof Gallery188882) {
			pickFromContextMenu(cell(activity, 0), R.string.photo_context_menu_wallpaper);
		} else {
			shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		}
	}

	static void assertOffered(Activity activity, String fileName, String photo) throws Exception {
		assertEquals(Intent.ACTION_ATTACH_DATA, offered(activity).getAction());
		File file = saved(fileName);
		assertArrayEquals(asset(photo), Files.readAllBytes(file.toPath()));
		// The newest MediaStore insert must hold the saved path in its DATA column, and the newest
		// broadcast must carry the same path as its data URI.
		var inserts = shadowOf(app().getContentResolver()).getInsertStatements();
		assertEquals(file.getPath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		var broadcasts = shadowOf(app()).getBroadcastIntents();
		assertEquals(file.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
	}

	static void wallpaperChanged(Activity activity) {
		// Sends ACTION_WALLPAPER_CHANGED as the system would after a change, then idles so
		// registered receivers run.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
	}

	@Test
	public void bothScreensAskForStorageThenSaveThePhotoAndOfferOrSetIt() throws Exception {
		String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		String[] asked = { storage };
		Gallery188882 index = index();
		Gallery188882_Content viewer = viewerAt(1).get();
		for (Activity activity : new Activity[] { index, viewer }) {
			// No rationale due: a request at once; a denied or empty result does nothing.
			setWallpaper(activity);
			// Kept so a later request can be detected by object identity.
			Object request = shadowOf(activity).getLastRequestedPermission();
			// -1 is PackageManager.PERMISSION_DENIED, and an empty result array stands for an
			// interrupted request; neither may save anything.
			activity.onRequestPermissionsResult(2, asked, new int[] { -1 });
			activity.onRequestPermissionsResult(2, asked, new int[0]);
			// A rationale is due: the dialog asks first; cancel makes no request, OK does.
			shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
			for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
				setWallpaper(activity);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
				idle();
				// Only OK makes a new request, so only then does the last requested permission
				// differ from the one kept above.
				assertEquals(button == AlertDialog.BUTTON_POSITIVE, shadowOf(activity).getLastRequestedPermission() != request);
			}
			shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
			// Clearing the queued starts leaves offered() to see only the chooser that a granted
			// request starts.
			shadowOf(activity).clearNextStartedActivities();
		}
		// Nothing may be written before the permission is granted.
		assertFalse(saved("").exists());

		shadowOf(app()).grantPermissions(storage);
		// Replaying result 0, PERMISSION_GRANTED, completes the grid's pending wallpaper action on
		// cell 0, which saves photo_1.jpg.
		index.onRequestPermissionsResult(2, asked, new int[] { 0 });
		assertOffered(index, "wallpaper.jpg", "photo_1.jpg");
		setWallpaper(viewer);
		// Each further save takes the next numbered name, wallpaper1.jpg and then wallpaper2.jpg,
		// instead of overwriting the earlier file.
		assertOffered(viewer, "wallpaper1.jpg", "photo_2.jpg");
		pickFromContextMenu(page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		assertOffered(viewer, "wallpaper2.jpg", "photo_2.jpg");

		// Where nothing takes the photo, it is set; only the changes that the app starts are toasted.
		shadowOf(app()).checkActivities(true);
		// With checkActivities(true), starting an intent that no activity resolves throws
		// ActivityNotFoundException, so the chooser cannot start. This first broadcast comes
		// before the app sets anything and must not toast.
		wallpaperChanged(index);
		setWallpaper(index);
		assertEquals(0xBE, red(WallpaperServiceShadow.wallpaper), 3);
		// Two broadcasts after one set still give one toast, so only the first change after the
		// app's own set is answered.
		wallpaperChanged(index);
		wallpaperChanged(index);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		setWallpaper(viewer);
		assertEquals(0x29, red(WallpaperServiceShadow.wallpaper), 3);
		wallpaperChanged(viewer);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/**
	 * The runs counter is an instance field so the lambdas can increment it. JUnit creates a new
	 * instance per test, so it starts at 0 each time.
	 */
	int runs;

	@Test
	public void aShownAdRunsTheActionOnceByTheAdState() {
		// An ad state, then the runs after showThen, a failure and two dismissals.
		int[][] rules = { { AdState.RUN_IMMEDIATELY, 1, 1, 1 }, { AdState.RUN_AFTER_SHOW, 1, 1, 1 },
				{ AdState.RUN_ON_DISMISS, 0, 0, 1 }, { AdState.RUN_ON_DISMISS_OR_FAIL, 0, 1, 1 } };
		// Every row ends at 1, so each state runs the action exactly once whatever follows.
		for (int[] rule : rules) {
			runs = 0;
			// An ad network whose ad can show.
			InterstitialHelperBase helper = new InterstitialHelperBase() {
				@Override protected int getAdState() { return rule[0]; }
				@Override protected boolean isAdLoaded() { return true; }
				@Override protected boolean isAdShowing() { return false; }
				@Override protected boolean canShow() { return true; }
				@Override protected void loadAd() { }
				@Override protected boolean showInterstitial(Activity parent) { return true; }
			};
			assertTrue(helper.showThen(() -> runs++));
			assertEquals(rule[1], runs);
			helper.onAdFailed();
			assertEquals(rule[2], runs);
			helper.onAdDismissed();
			helper.onAdDismissed();
			assertEquals(rule[3], runs);
		}
	}

	@Test
	public void helpersThatShowNoAdRunTheActionAtOnceAndAPausedItemIsRecordedWhileAwaited() {
		// Neither helper shows an ad, so showThen answers false and runs the action at once. The
		// failure and dismissal add nothing, giving 2 runs for the two helpers.
		for (InterstitialHelperBase noAd : new InterstitialHelperBase[] { new NoOpInterstitial(), new AppBrainInterstitial() }) {
			assertFalse(noAd.showThen(() -> runs++));
			noAd.onAdFailed();
			noAd.onAdDismissed();
		}
		assertEquals(2, runs);

		Intent paused = new Intent("").putExtra("", AudioPlaybackService.PlaybackState.Paused.name());
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.pausedAudioItem = new AudioItem();
		receiver.onReceive(app(), paused);
		// Without pausedAudioPending, a Paused broadcast keeps the recorded item.
		assertNotNull(InterstitialHelperBase.pausedAudioItem);
		InterstitialHelperBase.pausedAudioPending = true;
		receiver.onReceive(app(), paused);
		// With the flag set, the same broadcast clears both the flag and the item.
		assertFalse(InterstitialHelperBase.pausedAudioPending);
		assertNull(InterstitialHelperBase.pausedAudioItem);
	}

	@Test
	public void glideFindsTheModuleAndDecodesToArgb8888() throws Exception {
		// getDecodeFormat is not public, so it is reached through reflection.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		// Glide.get builds Glide from the app's configuration, so this confirms the module was
		// found and asks for ARGB_8888.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app())));
	}
}
