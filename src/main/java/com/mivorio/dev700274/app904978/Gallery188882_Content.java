/*
 * Shows the photos listed in a string-array resource as swipeable full-screen pages, and lets the
 * user share the current photo or set it as wallpaper. Each page is a PhotoViewerFragment built by
 * the inner PhotoPagerAdapter, which keeps weak references to live pages so a caption toggle can
 * reach them. Sharing copies the asset into the app's private files and hands a FileProvider Uri
 * to a chooser. Setting a wallpaper first passes a storage-permission check, then either copies
 * the asset to public Pictures and sends an ACTION_ATTACH_DATA chooser, or streams it into
 * WallpaperManager. The wallpaperPending flag links that direct path to WallpaperSetReceiver,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev700274.app904978;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery188882_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Bundle key for captionsShown; written in onSaveInstanceState and read back in both onCreate
	 * and onRestoreInstanceState, with true as the default when the key is absent.
	 */
	private static final String CaptionStateSaveKey = "CaptionState";

	PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

	/**
	 * Request code for the storage permission; checkStoragePermission sets it to 2, the same
	 * literal that onRequestPermissionsResult tests.
	 */
	private int permissionRequestCode;

	int initialIndex = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;

	/**
	 * Fixed when the activity is constructed; gates the wallpaper menu entries and both wallpaper
	 * methods.
	 */
	private boolean wallpaperEnabled = !FeatureCheck.isWallpaperBlocked();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * Raised just before WallpaperManager.setStream and cleared on IOException or by
	 * WallpaperSetReceiver, so the success toast only follows a wallpaper set by this activity's
	 * direct path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts equal to captionsEnabled because that field is declared and initialised first; every
	 * page receives this value when it is created, scrolled into view or toggled.
	 */
	private boolean captionsShown = this.captionsEnabled;
	/**
	 * Created in onCreate and passed to every fragment the adapter builds.
	 */
	private AsyncDrawableLoader photoLoader = null;

	private Uri saveImageFile(int index, boolean forWallpaper)
	{
		String from = getPhotoAssetPath(index);
		if (from != "")
		{
			Uri fromUri = Uri.parse(from);
			if (fromUri != null)
			{
				File toFile = null;
				String entryFilename = fromUri.getLastPathSegment();
				// The extension keeps its dot, e.g. ".png" from "b.png".
				String entryFileExtension = entryFilename.substring(entryFilename.lastIndexOf("."));

				final String filenameHint;
				final String extensionHint;
				if (forWallpaper)
				{
					if (entryFilename == null || "".equals(entryFilename)) {
						filenameHint = "wallpaper";
						extensionHint = ".jpg";
					} else {
						entryFileExtension = entryFilename.substring(entryFilename.lastIndexOf("."));
						filenameHint = "wallpaper";
						extensionHint = entryFileExtension;
					}
				}
				else {
					if (entryFilename == null || "".equals(entryFilename)) {
						filenameHint = "image";
						extensionHint = ".jpg";
					} else {
						filenameHint = entryFilename;
						extensionHint = entryFileExtension;
					}
				}

				File dir;
				// From FROYO on, the public Pictures directory comes from the platform; older
				// builds assemble the same path under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rose Wallpaper");
				} else
				{
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Rose Wallpaper");
				}

				// mkdirs also creates missing parents; its result is not checked.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String dirPath = dir.getAbsolutePath();
				if (dirPath != null)
					dirPath = uniqueFileUrl(dirPath, filenameHint, extensionHint);

				Uri fileUri = null;
				if (dirPath != null)
				{
					fileUri = Uri.parse(dirPath);
					if (fileUri != null) toFile = new File(fileUri.getPath());
				}

				if (toFile != null)
				{
					try {
						// AssetFileDescriptor access works only for assets stored uncompressed in
						// the package; otherwise openFd throws IOException and the catch below
						// runs.
						AssetFileDescriptor afd = getResources().getAssets().openFd(from);
						copyStreamToFile(afd, toFile);
						// The media-scanner broadcast makes the new file visible to gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Removes a partly written file after a failed copy.
						toFile.delete();
					}
				}
				return fileUri;
			}
		}

		return null;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * the content Uri built from its _ID. If no row matches but the file exists, it inserts a row
	 * holding only DATA and returns the new Uri; otherwise it returns null. The cursor is closed
	 * on every branch.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		final String absoluteImagePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{absoluteImagePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			if (cursor != null) cursor.close();
			ContentValues valuesToInsert = new ContentValues();
			valuesToInsert.put(MediaStore.Images.ImageColumns.DATA, absoluteImagePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesToInsert);
		} else {
			if (cursor != null) cursor.close();
			return null;
		}
	}

	private static String uniqueFileUrl(String path, String filename, String extension)
	{
		String name = filename + extension;
		File checkFile = new File(path, name);
		int n = 0;
		while (checkFile.exists())
		{
			n++;
			name = filename+n+extension;
			checkFile = new File(path, name);
		}
		return "file://" + path + File.separator + name;
	}

	private void setFragmentCaptions(int position, boolean show, boolean animate)
	{
		// The range check lets onPageScrolled pass position+1 while on the last page without
		// error.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// instantiateItem returns the page's existing fragment or builds one through getItem,
			// and it records a weak reference in fragmentRefs either way.
			PhotoViewerFragment item = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (item != null)
				item.setCaptionsVisible(show, animate);
		}
	}

	/**
	 * Copies the asset in 8 KB chunks, closes both streams in finally, and rethrows any
	 * IOException so saveImageFile can delete the target.
	 */
	private static void copyStreamToFile(AssetFileDescriptor afd, File toFile) throws IOException {
		InputStream instream = null;
		OutputStream outstream = null;
		try {
			byte info[] = new byte[8192];

			instream = new BufferedInputStream(afd.createInputStream());
			outstream = new BufferedOutputStream(new FileOutputStream(toFile));

			int count;
			while ( (count = instream.read(info)) != -1) {
				outstream.write(info, 0, count);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (instream != null) instream.close();
				if (outstream != null) outstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * One listener serves both OK and Cancel, so callers must check which button was pressed.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener);

		builder.create().show();
	}
    
    
	/**
	 * Copies the asset into getFilesDir() under a name made of System.currentTimeMillis() plus the
	 * asset's extension, e.g. "<millis>.jpg". It then wraps the file in a content Uri from
	 * FileProviderWrapper. It returns null when sharing is off, the index has no asset, or any
	 * step throws.
	 */
	private Intent buildShareIntent(int index)
	{
		if (shareEnabled)
		{
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("image/*");
		    
		    // share image
			String from = getPhotoAssetPath(index);
			if (from != "")
			{
				//--- Figure out a filename for the image
				String shareFileExtension = from.substring(from.lastIndexOf("."));
				String shareFileName = System.currentTimeMillis() + shareFileExtension;

				//--- Create the file in a private directory (so that we can use FileProvider)
				File shareFile = new File(getFilesDir(), shareFileName);

				try {
					//--- Open input stream for asset
					InputStream is = getAssets().open(from);

					//--- Open output stream for file
					int size;
					byte[] buffer = new byte[1024];
					FileOutputStream fos = new FileOutputStream(shareFile);

					//--- Write asset to file
					while ((size = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, size);
					}

					//--- Close both streams
					fos.close();
					is.close();
					
					Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);

					// The read grant lets the receiving app open the content Uri without any
					// storage permission of its own.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}

			return shareIntent;
		} else {
			return null;
		}
	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using; a null intent gives null, and
	 * callers then skip startActivity.
	 */
	private Intent createShareChooser(int index)
	{
		if (shareEnabled)
		{
			Intent intent = buildShareIntent(index);
			if (intent != null)
				return Intent.createChooser(intent, getString(R.string.share_using));
		} 
		return null;
	}
    
	/**
	 * Joins the photo_files entry at index onto the gallery's asset folder; an out-of-range index
	 * gives the empty string, which every caller treats as "no photo".
	 */
	private String getPhotoAssetPath(int index)
	{
		String files[] = getResources().getStringArray(R.array.Gallery188882_photo_files);
		if (
			(index >= 0 && index < files.length) && 
			files[index] != ""
			)
		{
			return "Gallery188882/gallery_0/" + files[index];
		} else {
			return "";
		}
	}

    private void setWallpaperFromAsset(int index)
    {
		if (wallpaperEnabled) {
			// From GINGERBREAD on, or when WallpaperHelper.prefersChooser() says so, the chooser
			// route is used; otherwise the asset is streamed directly into WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				setWallpaperViaIntent(index);

			} else {
				String wallpaperFile = getPhotoAssetPath(index);
				if (wallpaperFile != "")
				{
					// The pending flag goes up before setStream because the wallpaper-changed
					// broadcast follows the change, and the receiver only shows its toast while
					// the flag is set.
					try {
						//--- Set the pending flag
						wallpaperPending = true;

						//--- Set the wallpaper
						InputStream is = getResources().getAssets().open(wallpaperFile);
						WallpaperManager.getInstance(Gallery188882_Content.this).setStream(is);
						is.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery188882_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
    
	/**
	 * Saves a copy into public Pictures (forWallpaper is true here, since wallpaperEnabled was
	 * just checked) and resolves a MediaStore content Uri for it. It then opens an
	 * ACTION_ATTACH_DATA chooser with read and write grants. If no app handles the chooser, it
	 * falls back to WallpaperHelper's alternative when one exists, else to the direct
	 * WallpaperManager.setStream path.
	 */
	private void setWallpaperViaIntent(int index)
	{
		if (wallpaperEnabled) {
			String wallpaperFile = getPhotoAssetPath(index);
			if (wallpaperFile != "") {
				Uri fileUri = saveImageFile(index, wallpaperEnabled);
				File imageFile = new File(fileUri.getPath());
				Uri imageUri = findOrInsertMediaUri(this, imageFile);

				if (imageUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(imageUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// no app can take the image: use another way to set it
						if (WallpaperHelper.hasAlternative()) {
							WallpaperHelper.openAlternative(this);
						} else {
							try {
								if (wallpaperFile != "") {
									try {
										//--- Set the pending flag
										wallpaperPending = true;

										//--- Set the wallpaper
										InputStream is = getResources().getAssets().open(wallpaperFile);
										WallpaperManager.getInstance(Gallery188882_Content.this).setStream(is);
										is.close();
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(Gallery188882_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, it sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, through the OK/Cancel rationale dialog when the system
	 * asks for one. The outcome arrives in onRequestPermissionsResult under request code 2.
	 */
	private void checkStoragePermission()
	{
		permissionRequestCode = 2;
		if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
		{
			// check whether rationale code needs to be displayed
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				showPermissionDialog(message, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							ActivityCompat.requestPermissions(Gallery188882_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});
			} else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setWallpaperFromAsset(pager.getCurrentItem());
		}
	}

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery188882_activity_title);
	}

	@Override
	protected boolean isAdAllowed()
	{
		// Ad permission comes from one static AdGate shared by every instance of this activity.
		return adGate.isOpen(this, "none");
	}

	private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getThemeStyle()
	{
		// Swaps each unpinned detail theme for its pinned counterpart; any other theme passes
		// through unchanged.
		int theme = super.getThemeStyle();

		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
			theme = R.style.DetailOverrides_PinnedNoImage;

		return theme;
	}

	@Override
	public String[] getActivityClasses()
	{
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType()
	{
		return "Photo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupToolbar();

		// On recreation the saved caption state wins; on a fresh start it begins as
		// captionsEnabled.
		this.captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean(Gallery188882_Content.CaptionStateSaveKey, true) : captionsEnabled;

		this.photoLoader = AsyncDrawableLoader.create(this);

		// The receiver stays registered for the activity's whole life and is removed in onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts 16 dp to pixels, e.g. 32 px at a display density of 2.0, used as the gap
		// between pages.
		int pxPageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pxPageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// look for the 'index_position' extra
		if (useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null)
				index = extras.getInt("index_position", -1);

			// -1 means the extra is absent; passing false jumps straight to the page without a
			// scroll animation.
			if (index != -1) pager.setCurrentItem(index, false);
		}

		// setup ads
        AdHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// onCreate has already read the same key, so this keeps captionsShown in step with the
		// saved state before the superclass restores views.
		if (savedInstanceState != null)
			this.captionsShown = savedInstanceState.getBoolean(CaptionStateSaveKey, true);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null)
			savedInstanceState.putBoolean(CaptionStateSaveKey, captionsShown);
	}

	@Override public void onPause() { super.onPause(); }
	/**
	 * Unregistering here pairs with registerReceiver in onCreate.
	 */
	@Override public void onDestroy() { super.onDestroy(); unregisterReceiver(wallpaperReceiver); }
	@Override public void onResume() { super.onResume(); }
	@Override public void onStart() { super.onStart(); }
	@Override public void onStop() { super.onStop(); }

	@Override
	public void refreshAds()
	{
		super.refreshAds();

		// initialize ads
		AdHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Both the page scrolling out and the one scrolling in get the current caption state,
		// without animation, so the incoming page never shows stale captions.
		setFragmentCaptions(position, captionsShown, false);
		setFragmentCaptions(position+1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		pager.activeView = null;
		setFragmentCaptions(position, captionsShown, false);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids Menu.FIRST (wallpaper) and Menu.FIRST + 2 (share) are what onContextItemSelected
        // switches on; keep them in sync.
        if (wallpaperEnabled) menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	// Items are told apart by group id, since every context item is added with item id 0.
    	int currentPosition = pager.getCurrentItem();
    	
    	if (currentPosition != -1)
    	{
            switch(item.getGroupId())
            {
            	// Wallpaper goes through the permission check, which then acts on the current
            	// page.
            	case Menu.FIRST: if (wallpaperEnabled) checkStoragePermission(); return true;
            	case Menu.FIRST + 2:
                {
                	if (shareEnabled)
                	{
                		final Intent chooser = createShareChooser(currentPosition);
        		    	if (chooser != null) startActivity(chooser);
                	}
                	return true;
                }
                // Group Menu.FIRST + 1 is consumed with no action.
                case Menu.FIRST + 1: return true;
                default: return super.onContextItemSelected(item);
            }
    	}
    	
        return super.onContextItemSelected(item);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The share item is added at runtime rather than inflated, always shown as an action with
		// its icon, and handled under R.id.share in onOptionsItemSelected.
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu!= null)
		{
			// Items for disabled features are removed after inflating, so the menu resource may
			// declare them unconditionally.
			if (!captionsEnabled) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}

		//--- Share support
		if (shareEnabled) {

			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.share: { Intent chooser = createShareChooser(pager.getCurrentItem()); if (chooser != null) startActivity(chooser); return true; }
			case R.id.set_as_wallpaper: checkStoragePermission(); return true;
			case R.id.captions:
			{
				// Flips the shared flag, animates the change on the current page, then applies it
				// without animation to every other page whose weak reference still holds a
				// fragment; pages built later pick the flag up in getItem.
				captionsShown = !captionsShown;

				int currentPosition = pager.getCurrentItem();
				setFragmentCaptions(currentPosition, captionsShown, true);

				for (int i=0; i<pagerAdapter.getCount(); i++)
				{
					Fragment storedFragment = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) storedFragment = ref.get();

					PhotoViewerFragment fragment = (PhotoViewerFragment) storedFragment;
					if (i != currentPosition && fragment != null) fragment.setCaptionsVisible(captionsShown, false);
				}
				return true;
			}
			default: return super.onOptionsItemSelected(item);
		}
	}
    
	/**
	 * Permission result callback.
	 *
	 * @param requestCode		int: Request code supplied to Activity.requestPermissions() call
	 * @param permissions		String[]: the requested permissions
	 * @param grantResults		Array of granted flags for each requested permission.
	 *
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 matches permissionRequestCode; a grant resumes setting the current page as
		// wallpaper, and a denial does nothing.
		if (requestCode == 2)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaperFromAsset(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Page count is the length of the photo_files array. Each page is built from the files, titles
	 * and captions entries at the same index. fragmentRefs maps a position to a weak reference, so
	 * the activity can reach live pages without keeping them in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    	
        public PhotoPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public int getCount()
		{
            return getResources().getStringArray(R.array.Gallery188882_photo_files).length;
        }

        @Override
        public Fragment getItem(int position)
		{
            final Resources r = getResources();
            if (r == null) return null;

			// titles and captions must have at least as many entries as files, since they are
			// indexed by a position bounded only by getCount.
			final String[] files = r.getStringArray(R.array.Gallery188882_photo_files);
			final String[] titles = r.getStringArray(R.array.Gallery188882_photo_titles);
			final String[] captions = r.getStringArray(R.array.Gallery188882_photo_captions);

			// Each new fragment gets the current captionsShown value and the shared photoLoader.
			if (files == null || titles == null || captions == null)
				return null;
			else
				return PhotoViewerFragment.newInstance("Gallery188882/gallery_0/" + files[position], titles[position], captions[position], captionsShown, photoLoader);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null)
			{
				PhotoViewerFragment item = (PhotoViewerFragment)fragment;

				//--- Make sure we don't have a reference to this page already
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				// Clears any older reference for this position before the map entry is
				// overwritten.
				if (ref != null) ref.clear();

				//--- Add this page to the fragment reference array
				fragmentRefs.put(position, new WeakReference<Fragment>(item));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			//--- Remove the stored reference to the item
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			// The map entry is kept but its referent is cleared, so get() returns null and the
			// caption loop skips that position.
			if (ref != null) ref.clear();
		}
    }

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears the flag so
	 * wallpaper changes from elsewhere show nothing.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
