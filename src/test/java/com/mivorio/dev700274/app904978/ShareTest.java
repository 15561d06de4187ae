package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Long-presses the view and picks the context menu's item with that title. */
	static void pickFromContextMenu(View view, int titleId) {
		assertTrue(view.performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String title = view.getContext().getString(titleId);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) shadowOf(items).performItemClick(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] read(InputStream is) throws IOException {
		try (InputStream in = is) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1; ) bytes.write(buffer, 0, count);
			return bytes.toByteArray();
		}
	}

	static byte[] asset(String name) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery188882/gallery_0/" + name));
	}

	@Test
	public void theIndexSharesThePhotoThroughTheAssetProvider() throws Exception {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);

		pickFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_share);

		Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev700274.app904978.provider.FileAssetProvider/Gallery188882/gallery_0/photo_2.jpg", uri.toString());
		ContentResolver resolver = index.getContentResolver();
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(asset("photo_2.jpg"), read(resolver.openInputStream(uri)));
	}

	@Test
	public void theViewerSharesACopyThroughTheFileProvider() throws Exception {
		Gallery188882_Content viewer = PhotoViewerTest.viewerAt(2).get();

		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent fromOptions = shadowOf(viewer).getNextStartedActivity();
		pickFromContextMenu(PhotoViewerTest.page(viewer, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);
		Intent fromContextMenu = shadowOf(viewer).getNextStartedActivity();

		for (Intent chooser : new Intent[] { fromOptions, fromContextMenu }) {
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.mivorio.dev700274.app904978.provider", uri.getAuthority());
			assertArrayEquals(asset("photo_3.jpg"), read(viewer.getContentResolver().openInputStream(uri)));
		}
	}
}
