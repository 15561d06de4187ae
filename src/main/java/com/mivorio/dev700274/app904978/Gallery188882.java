/*
 * Shows the photos bundled as app assets in a grid and lets the user open one, share it, or set it
 * as wallpaper from a long-press menu. onCreate sizes square thumbnails from the display and hands
 * them to PhotoAdapter, whose view holders send taps back to onItemClick and build a context menu
 * where the group id picks the action and the item id carries the position. Setting a wallpaper
 * first needs write-storage permission. After that, setAsWallpaper either copies the asset into
 * the public Pictures folder and offers it to an attach-data chooser, or streams it directly to
 * WallpaperManager. wallpaperPending is raised before a direct stream and cleared by
 * WallpaperReceiver when the wallpaper-changed broadcast arrives.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery188882 extends MivorioActivity implements ItemClickListener {

    /**
     * Static, so it is read once per process; it gates the wallpaper menu entry, setAsWallpaper
     * and attachAsWallpaper, and PhotoViewHolder reads it too.
     */
    private static boolean wallpaperEnabled = !FeatureCheck.isEnabled();

	/**
	 * Gates the share menu entry; together with wallpaperEnabled it decides whether view holders
	 * register a context menu at all.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Shared by every instance and used only by isConfigured.
	 */
	private static ConfigChecker checker = new ConfigChecker();

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * -1 means the index has not been fetched yet; onCreate fills it once from
     * PhotoIndexer.indexFor.
     */
    int itemIndex = -1;

	private int lastIndex = -1;

    /**
     * Set just before a direct stream to WallpaperManager and reset when that stream fails;
     * WallpaperReceiver shows the success toast only while it is true, then clears it.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each activity instance holds
     * exactly one registration.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Thumbnail edge in pixels, computed in onCreate and passed to PhotoAdapter as thumbSize;
	 * columnCount is the grid span derived alongside it.
	 */
	private int columnWidth = 0;

	private int columnCount = 0;

    /**
     * Values for layoutMode; only LAYOUT_GRID uses columnCount and adds the spacing decoration.
     */
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;

	private int layoutMode =LAYOUT_GRID;

    /**
     * Used by the rationale dialog's request; onRequestPermissionsResult handles only code 2
     * itself and passes other codes to the base class.
     */
    int permissionRequestCode;

    /**
     * Adapter position saved before asking for permission, so the permission callback knows which
     * photo to act on.
     */
    private int pendingPosition;


    //************************************************************************************************

	private Uri exportPhoto(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);

		Uri contentUri = null;
		File destinationFile = null;

		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);

			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				String fileNameBase = fileName;
				// The extension keeps its leading dot, so "rose_01.jpg" gives ".jpg". The name
				// needs a dot here: with none, lastIndexOf gives -1 and substring throws
				// StringIndexOutOfBoundsException.
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper exports use the base "wallpaper" with the asset's own extension, so
				// repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through
				// uniqueFileName. Other exports keep the asset's own name.
				if (isWallpaper) {
					if ((fileName == null) || "".equals(fileName)) {
						fileNameBase = "wallpaper";
						fileExtension = ".jpg";
                    } else {
						fileNameBase = "wallpaper";
					}
				} else {
					if ((fileName == null) || "".equals(fileName)) {
						fileNameBase = "image";
						fileExtension = ".jpg";
					}
				}

				File appDirectory;
				// Devices before Froyo lack getExternalStoragePublicDirectory, so the same
				// Pictures path is built by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					appDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rose Wallpaper");
                } else {
					appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rose Wallpaper");
                }

				// If the folder cannot be created, the copy below fails with an IOException and
				// the catch handles it.
				if (!appDirectory.exists()) {
					appDirectory.mkdirs();
				}

				String localDirectoryPath = appDirectory.getAbsolutePath();
				String localFilePath = null;
				if (localDirectoryPath != null) {
					localFilePath = uniqueFileName(localDirectoryPath, fileNameBase, fileExtension);
                }
				if (localFilePath != null) {
					contentUri = Uri.parse(localFilePath);
					if (contentUri != null) destinationFile = new File(contentUri.getPath());
                }


				if (destinationFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package; a
						// compressed asset makes it throw, and that lands in the catch below.
						AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
						copyAsset(fd, destinationFile);

						// Scanning makes the new file visible to gallery apps and gives
						// findOrInsertMediaUri a MediaStore row to find.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e) {
						e.printStackTrace();
						// Removes the partly written file, so a later export can reuse its name
						// instead of moving on to a higher suffix.
						destinationFile.delete();
                    }
                }
			}
		}

		return contentUri;
	}

    //************************************************************************************************

    private static Uri findOrInsertMediaUri(Context context, File file) {
        // Looks up the MediaStore row whose DATA column equals the file's absolute path and
        // returns its content Uri. If no row exists and the file is on disk, it inserts a row with
        // only DATA set and returns the Uri of that row; otherwise it returns null.
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ android.provider.MediaStore.Images.ImageColumns._ID },
                android.provider.MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // If several rows share the path, only the first one is used.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // The cursor is closed on both branches, including when it is empty.
            if (cursor != null) cursor.close();
            // no exists record, insert and return
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    //************************************************************************************************

	private static String uniqueFileName(String directoryPath, String fileNameBase, String fileExtension) {
		int postfixNumber = 0;
		String newFileName = fileNameBase + fileExtension;
		File file = new File(directoryPath, newFileName);
		while (file.exists()) {
			postfixNumber++;
			newFileName = fileNameBase + postfixNumber + fileExtension;
			file = new File(directoryPath, newFileName);
		}
		// The scheme prefix lets exportPhoto parse the string as a Uri and read the path back with
		// getPath.
		return "file://" + directoryPath + File.separator + newFileName;
	}

    //************************************************************************************************

	private static void copyAsset(AssetFileDescriptor sourceFd, File destinationFile) throws IOException {
		// Streams the asset into the file through an 8 KB buffer. Any IOException is printed and
		// rethrown, so exportPhoto can delete the target; the finally block closes whichever
		// streams were opened.
		BufferedInputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(sourceFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			for (;;) {
				int bytesRead = inputStream.read(buffer);

				// read returns -1 only at end of stream, which ends the loop.
				if (bytesRead == -1) {
					break;
				}

				outputStream.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    //************************************************************************************************

    private String getAssetPath(int position) {
        // Builds the asset path from the photo_files array. The position must lie inside that
        // array, or an ArrayIndexOutOfBoundsException is thrown. PhotoAdapter shows names from
        // photo_index_files, so both arrays must line up entry for entry for a tapped position to
        // reach the right asset.
        String photoFiles[] = getResources().getStringArray(R.array.Gallery188882_photo_files);
        String assetPath = "";
        if(photoFiles[position] != "") {
            assetPath = "Gallery188882/gallery_0/" + photoFiles[position];
        }
        return assetPath;
    }

    //************************************************************************************************

    // Builds a chooser for sharing the photo through the asset provider, or null if there is no photo.
    private Intent getShareIntent(int position) {
        // The stream Uri is the app's asset-provider authority followed by the asset path, so the
        // receiving app reads the bundled file through that provider and nothing is written to
        // storage.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev700274.app904978.provider.FileAssetProvider/" + assetPath));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    //************************************************************************************************

    // Wrapper used to split wallpaper setting behavior between OS versions.
    private void setAsWallpaper(int position) {
        // Gingerbread and later, or devices where WallpaperHelper.hasSetStream() is true, go
        // through the attach chooser; otherwise the asset is streamed directly to
        // WallpaperManager.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasSetStream()) {
                attachAsWallpaper(position);
            } else {

                String fileName = getAssetPath(position);

                if(fileName != "") {

                    InputStream is = null;
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast this
                        // triggers shows the success toast.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(fileName);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    //************************************************************************************************

    // Attaches the current photo for use in the built-in Wallpaper tool.
    private void attachAsWallpaper(int position) {
        // Exports the photo to storage, resolves it to a MediaStore content Uri and offers it
        // through an ACTION_ATTACH_DATA chooser, granting read and write access on that Uri to
        // whichever app the user picks.
        if (wallpaperEnabled) {
            String fileName = getAssetPath(position);

            if(fileName != "") {
                // The second argument picks the "wallpaper" base name; it is true here because
                // this branch runs only when wallpaperEnabled is set.
                Uri localUri = exportPhoto(position, wallpaperEnabled);
                Uri mediaUri = findOrInsertMediaUri(Gallery188882.this, new File(localUri.getPath()));

                // A null media Uri, as when the exported file is missing, ends the action without
                // any message.
                if (mediaUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException anfe) {
                        // When no activity handles the chooser, it uses WallpaperHelper.request if
                        // available, otherwise it streams the asset to WallpaperManager the same
                        // way setAsWallpaper does.
                        if (WallpaperHelper.isAvailable()) {
                            WallpaperHelper.request(Gallery188882.this);
                        } else {
                            InputStream is = null;
                            try {
                                wallpaperPending = true;
                                is = getResources().getAssets().open(fileName);
                                WallpaperManager.getInstance(this).setStream(is);
                                is.close();
                            }
                            catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                            }
                        }
                    }

                }
            }
        }
    }

    //************************************************************************************************

    @Override
    public final void onItemClick(int position) {
    	// Loads the detail activity class by name at runtime and starts it through Navigator with
    	// the tapped position as "index_position". If the class cannot be found, the tap does
    	// nothing. The position is passed on unchanged, even RecyclerView.NO_POSITION.
    	try {
        	Class contentClass = Class.forName("com.mivorio.dev700274.app904978." + "Gallery188882_Content");
        	Intent contentActivityIntent = new Intent(this, contentClass);
        	// CLEAR_TOP removes any activities above an existing instance of the detail screen in
        	// the task, so that instance receives the intent instead of another copy being
        	// stacked.
        	contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentActivityIntent.putExtra("index_position", position);
			Navigator.launch(this, contentActivityIntent);
    	} catch (ClassNotFoundException ex) {
    	}
    }

    //************************************************************************************************

    final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * This fires on every wallpaper change, including changes made by other apps; the toast
         * appears only while this activity has set wallpaperPending.
         */
        @Override public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //************************************************************************************************

	/**
	 * The adapter used to handle displaying photo to the user.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        /**
         * Returns a drawable at once when it can; otherwise the ImageLoadTask passed to load is
         * what it gets to work with.
         */
        private AsyncDrawableLoader loader = null;

        /**
         * The array whose length is getItemCount and which positions index directly.
         */
        int arrayResId = R.array.Gallery188882_photo_index_files;

        private ItemClickListener listener;

        Resources resources;

        String[]	photoNames;

        private int	thumbSize;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);

            this.loader = AsyncDrawableLoader.create(context);

            this.resources = context.getResources();
            this.photoNames = resources.getStringArray(arrayResId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

			if (photoViewHolder != null) {
				if (photoViewHolder.thumbnail != null) {
				    String imagePath = "Gallery188882/gallery_0/" + photoNames[position];

					// Attempt to render the asset.
					ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);
					// The tag records which path the view is waiting for. It is cleared below only
					// when load returns a drawable right away.
					photoViewHolder.thumbnail.setTag(imagePath);
					BitmapDrawable drawable = loader.load(imagePath, task);
					if (drawable != null) {
						photoViewHolder.thumbnail.setImageDrawable(drawable);
						// Clear any previously set tags if the asset was rendered correctly.
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses index_grid_entry, whichever layout manager is active.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // thumbSize becomes both the width and the height of each thumbnail, giving square
            // cells.
            return new PhotoViewHolder(itemView, thumbSize, listener);
        }

		/**
		 * ViewHolder for the photos.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private ItemClickListener listener;

			ImageView thumbnail = null;

			/**
			 * Creates an instance of the viewholder for the photo.
			 * @param itemView		The host view.
			 * @param thumbSize		The defined width of the photo.
			 * @param clickListener	The photo click listener set for the view.
			 */
			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
				super(itemView);

				this.listener = clickListener;
				itemView.setOnClickListener(this);
				// With both actions off, no context menu is registered, so a long press does
				// nothing.
				if(wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition gives NO_POSITION when the holder is no longer bound;
					// that value is passed to the listener as is.
					int position = getAdapterPosition();

					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id so onContextItemSelected can recover
				// it. The group id names the action: Menu.FIRST for wallpaper and Menu.FIRST + 2
				// for share.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
				    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

    }

    //************************************************************************************************

	@Override
	protected final boolean isAdEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		// A fixed name returned as is, not read from string resources.
		return "Photo Index";
  	}

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery188882_activity_title);
    }

    @Override
	protected final boolean isConfigured() {
		// Delegates to the shared ConfigChecker with the key "none".
		return checker.check(this, "none");
	}

    @Override
    protected final void setLayout() {
        // The layout is expected to supply R.id.recycler and R.id.contentAdLayout; onCreate looks
        // both up and skips the grid setup if the recycler is missing.
        setContentView(R.layout.photo_index_main);
    }

    @Override
	public final void loadAds() {
		super.loadAds();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, as set in
        // onCreateContextMenu. RecyclerView.NO_POSITION means the holder was no longer bound.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;       // Set request code for this permission.
                        pendingPosition = position;        // Keep track of which item in the group we are dealing with.
                        // Without the permission, it explains first when Android asks for a
                        // rationale and otherwise requests directly. If permission is already
                        // granted, it sets the wallpaper at once.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int result) {
                                        if (result == DialogInterface.BUTTON_POSITIVE) {
                                            // Choosing Cancel closes the dialog without
                                            // requesting, so no callback follows and nothing is
                                            // set.
                                            ActivityCompat.requestPermissions(Gallery188882.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
                            } else {
                                // Uses the literal 2, the same value as permissionRequestCode, so
                                // both request paths end in case 2 of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case Menu.FIRST+1:
                    // Not implemented.
                    return true;
                case Menu.FIRST+2:
                    if (shareEnabled) {
                        // Share needs no permission, because the asset is served through the
                        // provider rather than copied to storage.
                        Intent intent = getShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        // Other groups and stale positions go to the base class.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are built, so any wallpaper change reaches the receiver
        // until onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        /* Retrieve the photo index. */
        if (itemIndex == -1) {
            // Fetched only once per instance, because the field starts at -1.
            itemIndex = PhotoIndexer.indexFor(this);
        }

        /* Initialize the activity's views. */
        initViews();

	    // Get a handle to the RecyclerView.
	    recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		    // Determine the number of columns and their size.
		    columnWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
		    columnCount = display.getWidth() / columnWidth;
		    if (columnCount < (display.getWidth() / (double)columnWidth)) columnCount++;
		    columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
            // full relayout.
            recyclerView.setHasFixedSize(true);
            // layoutMode is set only at its declaration, so the grid branch is the one taken.
            switch(layoutMode){
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
			recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
		    if (layoutMode == LAYOUT_GRID) {
				// Added only in grid mode; 4f is the spacing value passed to
				// GridSpacingDecoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
		    recyclerView.setAdapter(adapter);

		}

		// The banner is loaded whether or not the recycler was found.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without this, the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted, and then nothing
                // is set; on a grant it acts on the position saved in onContextItemSelected.
                if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
