/*
 * Shows photos packaged as assets in a grid or list, opens a detail screen on tap, and offers a
 * long-press menu to set a photo as wallpaper or to share it. Thumbnails come from the
 * photo_index_files array. Wallpaper and share actions resolve names from photo_files using the
 * same position, so the two arrays are expected to line up. Wallpaper requests go from
 * onContextItemSelected through a storage-permission check, possibly resumed in
 * onRequestPermissionsResult via pendingPosition, into setAsWallpaper. The wallpaperPending flag
 * is shared with a receiver registered in onCreate and unregistered in onDestroy, so only changes
 * this screen starts produce a success toast.
 */
package com.Belrivio.Car.Wallpaper;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

/**
 * Implements PhotoClickListener so the adapter's view holders can send taps back to onPhotoClick.
 */
public class Gallery173115 extends AndromoActivity implements PhotoClickListener {

    /**
     * Read once when the class loads and shared by every instance and by the static view holder.
     * When false, the wallpaper menu entry is not added and every wallpaper method returns without
     * acting.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperRestricted();
    /**
     * Always true in this code; it gates both the share menu entry and its handler.
     */
    private static boolean shareEnabled = true;

    /**
     * Static, so every instance asks the same gate object in isGateOpen.
     */
    private static AndromoActivity.Gate activityHelper = new AndromoActivity.Gate();

    /**
     * Created in onCreate only when the recycler view is found in the layout.
     */
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;


    /**
     * Starts at -1 and is filled from IndexStore in onCreate only while still -1.
     */
    int savedIndex = -1;
    /**
     * Photo position kept across the permission request so the wallpaper can still be set once the
     * result arrives.
     */
    private int pendingPosition;
    /**
     * Set to 2 before asking for storage permission, and onRequestPermissionsResult matches on
     * that same value.
     */
    int permissionRequestCode;
    private int cachedIndex = -1;
    /**
     * True from just before a stream is handed to WallpaperManager until the receiver shows its
     * toast or the stream fails.
     */
    private boolean wallpaperPending = false;
    /**
     * A single final instance, so the same object that is registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver setWallpaperReceiver = new WallpaperSetReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Defaults to the grid, and nothing in this class changes it, so onCreate always builds a
     * GridLayoutManager.
     */
    private int layoutType = PhotoAdapter.LAYOUT_GRID;

    private Uri copyToPictures(int position, boolean copyWallpaper) {
        String filename = getPhotoPath(position);
        Uri pictureUri = null;
        File pictureFile = null;

        if (filename != "") {
            Uri fromFileUri = Uri.parse(filename);
            if (fromFileUri != null) {
                String imagename = fromFileUri.getLastPathSegment();

                String filePrefix = imagename;
                // The extension is cut at the last dot, so car.jpg gives .jpg, and the wallpaper
                // copy becomes wallpaper.jpg.
                String fileType = imagename.substring(imagename.lastIndexOf("."));

                if (copyWallpaper) {
                    if (imagename != null && !"".equals(imagename)) {
                        filePrefix = "wallpaper";
                        fileType = imagename.substring(imagename.lastIndexOf("."));
                    } else {
                        filePrefix = "wallpaper";
                        fileType = ".jpg";
                    }
                } else if (imagename == null || "".equals(imagename)) {
                    filePrefix = "image";
                    fileType = ".jpg";
                }

                File location = null;

                // From API 8 the platform supplies the public Pictures directory. Older releases
                // build the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.FROYO) {
                    location = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Old Car Wallpaper");
                } else {
                    File sdCard = Environment.getExternalStorageDirectory();
                    location = new File(sdCard + File.separator + "Pictures" + File.separator +"Old Car Wallpaper");
                }

                if (!location.exists()) {
                    // The result of mkdirs is ignored; if the folder cannot be made, openFd or the
                    // copy fails later and the failure is logged and shown.
                    location.mkdirs();
                }

                String externalPublicPictureDir = location.getAbsolutePath();

                String wallpaperFilename = null;
                if (externalPublicPictureDir != null) {
                    wallpaperFilename = uniqueFileUrl(externalPublicPictureDir, filePrefix, fileType);
                }

                if (wallpaperFilename != null) {
                    pictureUri = Uri.parse(wallpaperFilename);
                }

                if (pictureUri != null) {
                    pictureFile = new File(pictureUri.getPath());
                }

                if (pictureFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed in the package; a
                        // compressed asset throws IOException, which is logged and shown, and the
                        // Uri is still returned.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(filename);
                        copyAsset(descriptor, pictureFile);

                        // Asks the media scanner to index the new file. getMediaUri also inserts a
                        // MediaStore row itself when its lookup finds none.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
                        sendBroadcast(mediaScanIntent);
                    } catch(IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so it is not offered as wallpaper.
                        pictureFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return pictureUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri built from the row id. If no row matches but the file exists, a row
     * holding only that path is inserted, and the insert result is returned. If the file is
     * absent, the result is null, and launchSetAs then launches nothing.
     */
    private static Uri getMediaUri(Context ctx, File file) {
        String path = file.getAbsolutePath();

        String contentFileColumn[] = { MediaStore.Images.Media._ID };

        Cursor cursor = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentFileColumn,
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);


        boolean hasMedia = false;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Only the first matching row is used. Its id is appended to the images collection
            // Uri, so id 42 gives …/images/media/42.
            Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            cursor.close();
            hasMedia = true;
            return imageUri;
        }

        if (cursor != null) {
            cursor.close();
        }

        // Reaching this point means no row matched, so hasMedia is still false here.
        if (!hasMedia) {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);

                return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

        return null;
    }

    private static String uniqueFileUrl(String path, String prefix, String ext) {
        int index = 0;

        String filename = prefix + ext;
        File file = new File(path, filename);

        while (file.exists()) {
            index++;

            filename = prefix + index + ext;
            file = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset through an 8 KB buffer into dest, truncating any existing file. A read,
     * write or close failure is printed and rethrown, so the caller's catch deletes the partial
     * copy.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));

            int length;
            // read returns -1 only at end of stream, and each pass writes only the bytes actually
            // read.
            while ((length = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, length);
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list position to an asset path under Gallery173115/gallery_0, so an entry car.jpg
     * gives Gallery173115/gallery_0/car.jpg. Callers compare the result with an empty string
     * before using it. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        Resources resources = this.getResources();

        String[] filePaths = resources.getStringArray(R.array.Gallery173115_photo_files);

        String filePath = "";

        if (filePaths[position] != "") {
            filePath = "Gallery173115/gallery_0" + "/" + filePaths[position];
        }

        return filePath;
    }

    /**
     * From Gingerbread on, or when WallpaperHelper.useSetAsChooser returns true, the work goes to
     * launchSetAs and its chooser. Otherwise the asset stream is passed straight to
     * WallpaperManager.setStream, and an IOException clears wallpaperPending and shows a failure
     * toast.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
                launchSetAs(position);

                return;
            }

            String filename = getPhotoPath(position);

            if (filename != "") {
                try {
                    // Raised before setStream so that the wallpaper-changed broadcast caused by
                    // this call finds the flag set.
                    wallpaperPending = true;

                    InputStream is = getResources().getAssets().open(filename);

                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(is);
                    } finally {
                        // Closed in finally, so the asset stream is released whether setStream
                        // succeeds or throws.
                        is.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;

                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();

                    return;
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves a MediaStore content Uri for the copy, and
     * offers it through an ACTION_ATTACH_DATA chooser so the user picks an app to apply it. If no
     * activity is found, WallpaperHelper's fallback is shown when it has one. Without a fallback,
     * the asset is streamed to WallpaperManager the same way setAsWallpaper does.
     */
    private void launchSetAs(int position) {
        if (wallpaperEnabled) {
            String filename = getPhotoPath(position);

            if (filename != "") {
                Uri pictureUri = copyToPictures(position, wallpaperEnabled);

                File wallpaperFile = new File(pictureUri.getPath());
                Uri contentUri = getMediaUri(this, wallpaperFile);

                // A null Uri means no MediaStore row could be found or made, and nothing is
                // launched.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");

                    // The type is also put in a mimeType extra. The flags let the chosen app read
                    // and write the content Uri.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch(ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // no activity can take the image, so set the wallpaper directly
                            try {
                                if (filename != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream is = getResources().getAssets().open(filename);

                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();

                                        return;
                                    }
                                }
                            }catch(NullPointerException e3){
                                return;
                            }

                        }
                    }}

            }
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED once registered in onCreate. It toasts only while
     * wallpaperPending is set, so wallpaper changes made elsewhere are silent. It then clears the
     * flag, so one request gives one toast. As an inner class, it reads the owning activity's
     * flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver{

        private WallpaperSetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the photo_index_files array, with cell size and
     * click listener given by the activity. Being static, it reaches the activity only through the
     * PhotoClickListener passed in. Its holders read the activity's static wallpaper and share
     * switches.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;

        private BitmapLoader imageCache = null;

        private int thumbnailSize;
        private PhotoClickListener clickListener;

        Resources resources;
        String[] photoFiles;
        public static final int LAYOUT_LIST = 0;
        public static final int LAYOUT_GRID = 1;

        int photoFilesArrayId = R.array.Gallery173115_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize,
                            PhotoClickListener clickListener) {

            this.inflater = LayoutInflater.from(context);
            imageCache = BitmapLoader.create(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // The count equals the resource array length, fixed for the adapter's lifetime.
            return photoFiles.length;
        }

        /**
         * Tags the ImageView with the asset path and builds an ImageLoadTask for this view and
         * path before asking BitmapLoader. When the loader returns a drawable at once, it is shown
         * and the tag is cleared. Otherwise the view is left as it is for now.
         */
        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            String filename = null;

            if (holder != null && holder.thumbnail != null) {
                filename = "Gallery173115/gallery_0" + "/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filename);
                holder.thumbnail.setTag(filename);

                BitmapDrawable image = imageCache.load(filename, task);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell is inflated from index_grid_entry, whichever layout manager is in use.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbnailSize, this.clickListener);
        }

        /**
         * Sizes the thumbnail to a square, forwards taps as adapter positions, and builds the
         * long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize,
                                   PhotoClickListener clickListener) {

                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is on, so
                // with both off a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Width and height both equal thumbnailSize, so a 360 px column width gives
                    // 360×360 px cells.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (this.clickListener != null) {
                    // This may be RecyclerView.NO_POSITION (-1) while the adapter is changing, and
                    // it is passed on as is.
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The photo position goes into the item id and the action into the group id.
                // onContextItemSelected reads both back and treats id -1 as having no photo.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group FIRST marks the wallpaper action.
                    menu.add(ContextMenu.FIRST, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group FIRST + 2 marks the share action.
                    menu.add(ContextMenu.FIRST + 2, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Opens the detail activity, loaded by class name, passing the tapped position as
     * index_position with CLEAR_TOP through Navigator.start. If the class cannot be loaded, the
     * tap does nothing.
     */
    @Override
    public void onPhotoClick(int position) {
        try {
            Class<?> contentClass =
                    Class.forName("com.Belrivio.Car.Wallpaper.Gallery173115_Content");

            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            Navigator.start(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean isRootActivity() {
        return false;
    }

    @Override
    public String[] getDrawerActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return this.getString(R.string.Gallery173115_activity_title);
    }

    @Override
    protected boolean isGateOpen() {
        return activityHelper.isOpen(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * After the base refresh, reloads the banner into contentAdLayout, the same view filled at the
     * end of onCreate.
     */
    @Override
    public void refreshAds() {
        super.refreshAds();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Decodes items built by PhotoViewHolder, where the id is the photo position and the group is
     * the action. For wallpaper, it stores the position and then either sets the wallpaper at once
     * when write permission is held, shows a rationale dialog whose OK button asks for it, or asks
     * directly. A grant reaches onRequestPermissionsResult with code 2. Share sends the asset path
     * as a content Uri through a chooser.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        int group = item.getGroupId();

        // -1 is RecyclerView's no-position value, so there is no photo to act on.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (group) {
        case ContextMenu.FIRST:
            if (wallpaperEnabled) {
                // The request code is kept in a field because the dialog listener reads it later.
                // The direct request below uses the literal 2, the same value.
                permissionRequestCode = 2;
                pendingPosition = position;

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String msg = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel does nothing, so the wallpaper is not set until the user
                                // picks the menu entry again.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery173115.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        };

                        AlertDialog alert = new AlertDialog.Builder(this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create();

                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    setAsWallpaper(pendingPosition);
                }
            }

            return true;
        case ContextMenu.FIRST + 1:
            return true;
        case ContextMenu.FIRST + 2:
            if (shareEnabled) {
                Intent intent = null;
                if (shareEnabled) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The stream type is declared as image/jpeg for every photo.
                    share.setType("image/jpeg");

                    String filename = getPhotoPath(position);
                    if (filename != "") {
                        // The asset path is appended to the app's own provider authority, giving
                        // …FileAssetProvider/Gallery173115/gallery_0/car.jpg. Sharing makes no
                        // copy and asks for no storage permission.
                        Uri uri = Uri.parse("content://com.Belrivio.Car.Wallpaper.provider.FileAssetProvider/"
                                + filename);

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        intent = Intent.createChooser(share, getString(R.string.share_using));
                    }
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }

            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver before anything else so it is live whenever setStream runs.
     * It then loads the saved index, sizes the grid from the display, and attaches the adapter and
     * the ad banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //register receiver.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(setWallpaperReceiver, intentfilter);


        if (savedIndex == -1) {
            //get the saved index.
            savedIndex = IndexStore.getIndex(this);
        }

        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((android.view.WindowManager)this.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();

            // thumbnails are about a third of the shorter screen side, spread evenly over the width
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly. A 1080×1920
            // display gives min(360, 640)=360 and exactly 3 columns. A 1000×1600 display gives
            // 333, then 1000/333=3 against 3.003, so 4 columns.
            if (columnCount  < (double)display.getWidth() / (double)columnWidth) {
                columnCount++;
            }

            // The width is shared out again so the columns fill the screen, so 1000 px over 4
            // columns gives 250 px cells.
            columnWidth = display.getWidth() / columnCount;

            // Allowed because the item count comes from a resource array that never changes while
            // the screen is shown.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case PhotoAdapter.LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case PhotoAdapter.LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The recomputed columnWidth becomes the square edge of every thumbnail cell.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == PhotoAdapter.LAYOUT_GRID) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(setWallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the storage request from onContextItemSelected, and a grant sets the stored
     * pendingPosition as wallpaper. A denial, or an empty result from a cancelled request, does
     * nothing. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
