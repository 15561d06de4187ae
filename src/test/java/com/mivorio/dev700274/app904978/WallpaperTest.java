package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperServiceShadow.class)
public class WallpaperTest {

	/** Each test has its own external storage. */
	static File folder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rose Wallpaper");
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static View indexCell(Gallery188882 index, int position) {
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	/** Checks the ACTION_ATTACH_DATA chooser that the activity started for the file of that name. */
	static void assertAttachChooserFor(Activity activity, String fileName, String photo) throws Exception {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

		// The MediaStore row made for the saved file is the one offered.
		File saved = new File(folder(), fileName);
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		assertEquals(saved.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

		assertArrayEquals(ShareTest.asset(photo), ShareTest.read(new FileInputStream(saved)));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
	}

	/** The permission request shows as a started activity; no chooser may follow it. */
	static void assertNoChooserStarted(Activity activity) {
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
		}
	}

	/** The red of the wallpaper's pixels. */
	static int wallpaperRed() {
		return (WallpaperServiceShadow.wallpaper.getPixel(10, 10) >> 16) & 0xFF;
	}

	static void wallpaperChanged(Activity activity) {
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theIndexSavesThePhotoAndOffersItToSetAs() throws Exception {
		grantStorage();
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();

		ShareTest.pickFromContextMenu(indexCell(index, 0), R.string.photo_context_menu_wallpaper);
		assertAttachChooserFor(index, "wallpaper.jpg", "photo_1.jpg");

		ShareTest.pickFromContextMenu(indexCell(index, 1), R.string.photo_context_menu_wallpaper);
		assertAttachChooserFor(index, "wallpaper1.jpg", "photo_2.jpg");
	}

	@Test
	public void theViewerSavesThePhotoAndOffersItToSetAs() throws Exception {
		grantStorage();
		Gallery188882_Content viewer = PhotoViewerTest.viewerAt(1).get();

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertAttachChooserFor(viewer, "wallpaper.jpg", "photo_2.jpg");

		ShareTest.pickFromContextMenu(PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		assertAttachChooserFor(viewer, "wallpaper1.jpg", "photo_2.jpg");
	}

	@Test
	public void whereNothingTakesThePhotoItIsSetAndOnlyThatChangeIsToasted() throws Exception {
		grantStorage();
		// Starting an activity that nothing resolves now throws ActivityNotFoundException.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();

		wallpaperChanged(index);
		assertEquals(0, ShadowToast.shownToastCount());

		ShareTest.pickFromContextMenu(indexCell(index, 0), R.string.photo_context_menu_wallpaper);
		assertEquals(0xBE, wallpaperRed(), 3);
		wallpaperChanged(index);
		assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		wallpaperChanged(index);
		assertEquals(1, ShadowToast.shownToastCount());

		Gallery188882_Content viewer = PhotoViewerTest.viewerAt(2).get();
		wallpaperChanged(viewer);
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(0x28, wallpaperRed(), 3);
		wallpaperChanged(viewer);
		// The index's receiver is still registered: only the viewer, which started this change, toasts.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutStorageAccessTheWallpaperWaitsForTheUser() throws Exception {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();
		Gallery188882_Content viewer = PhotoViewerTest.viewerAt(0).get();
		ShadowActivity shadowViewer = shadowOf(viewer);

		// No rationale due: the request is made at once, and a denied or empty result does nothing.
		ShareTest.pickFromContextMenu(indexCell(index, 0), R.string.photo_context_menu_wallpaper);
		shadowViewer.clickMenuItem(R.id.set_as_wallpaper);
		for (Activity activity : new Activity[] { index, viewer }) {
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
			assertNoChooserStarted(activity);
		}
		assertTrue(!folder().exists() || folder().list().length == 0);

		// A rationale is due: the dialog asks first; cancel makes no request, OK does.
		shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		for (Activity activity : new Activity[] { index, viewer }) {
			for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
				if (activity == index) {
					ShareTest.pickFromContextMenu(indexCell(index, 0), R.string.photo_context_menu_wallpaper);
				} else {
					shadowViewer.clickMenuItem(R.id.set_as_wallpaper);
				}
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
				dialog.getButton(button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				ShadowActivity.PermissionsRequest after = shadowOf(activity).getLastRequestedPermission();
				assertEquals(button == DialogInterface.BUTTON_POSITIVE, after != before);
				assertEquals(2, after.requestCode);
				assertNoChooserStarted(activity);
			}
		}

		// Granted: the photo is saved and offered.
		grantStorage();
		index.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertAttachChooserFor(index, "wallpaper.jpg", "photo_1.jpg");
	}
}
