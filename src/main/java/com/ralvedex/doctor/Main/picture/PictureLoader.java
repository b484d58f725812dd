/*
 * Builds and holds one shared in-memory index of device images read from MediaStore. The
 * constructor sizes thumbnails to a third of the screen width and calls loadImages. loadImages
 * first fills thumbPaths from the thumbnail table, then groups each image whose file still exists
 * into per-bucket albums plus one combined album. Item views read bitmapCache and queue cache
 * misses through addPendingImage, for a caller to read back with getPendingImages and clear.
 * Selection lives both in each PictureItem.selected flag and in selectedPictures, and toggleSelect
 * expects the caller to have flipped the flag before it is called.
 */
package com.ralvedex.doctor.Main.picture;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.picture.adapter.Album;
import com.ralvedex.doctor.Main.picture.adapter.PictureItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureLoader {
    private static PictureLoader instance;
    
    /**
     * Key for the combined album in albums; every other entry is keyed by a MediaStore bucket id.
     */
    private final static String ALL_PICTURES_KEY = "allpictures";
    /**
     * Cleared and rebuilt on each loadImages call, so album objects from an earlier load are not
     * reused.
     */
    private HashMap<String,Album> albums = new HashMap<>();
    /**
     * Maps an image id, stored as a string, to its thumbnail file path. It is never cleared, so a
     * reload overwrites existing entries and adds new ones.
     */
    private HashMap<String,String> thumbPaths = new HashMap<>();
    /**
     * Holds items in the order they were added; toggleSelect refuses new entries once the size
     * reaches maxSelectCount.
     */
    private List<PictureItem> selectedPictures = new ArrayList<PictureItem>();
    /**
     * Only replaced or emptied through setPictures; loadImages does not fill it.
     */
    private List<PictureItem> pictures = new ArrayList<PictureItem>();
    /**
     * The LruCache here counts bytes, because sizeOf is overridden, so this caps the total at
     * 5 * 1024 * 1024 bytes of bitmaps.
     */
    public LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts bytes, so a 256x256 bitmap at 4 bytes per pixel costs 262144 bytes and about
            // 20 of them fill the 5 MB cap.
            return value.getByteCount();
        }
    };
    /**
     * Set only after a scan finishes without an exception; while it is false, getAlbums rescans.
     */
    private boolean loaded = false;
    
    /**
     * Static, so setMaxSelectCount changes the cap for every caller of the class; the default is
     * 4.
     */
    private static int maxSelectCount = 4;
    
    /**
     * These static defaults are overwritten by the constructor with screenWidth / 3.
     */
    private static int thumbMaxWidth = 256;
    private static int thumbMaxHeight = 256;
    /**
     * Used as the target bounds by decodeSampledBitmap when a full-size image is decoded.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Grows with each cache miss reported by an item view and is emptied only by
     * clearPendingImages.
     */
    private List<ImageRequest2> pendingImages = new ArrayList<>();
    
    private PictureLoader(){
        DisplayMetrics dm = new DisplayMetrics();
        // Replaces the DisplayMetrics object created on the line above with the one held by the
        // application resources.
        dm = DocApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // A 1080 px wide screen gives a 360x360 thumbnail bound.
        thumbMaxWidth = thumbMaxHeight = screenWidth / 3;
        
        // The whole MediaStore scan runs synchronously on whichever thread calls getInstance
        // first.
        loadImages();
    }
    
    /**
     * Creates the instance on first use, and that triggers the image scan in the constructor.
     */
    public static PictureLoader getInstance(){
        if(instance == null){
            synchronized (PictureLoader.class) {
                instance = new PictureLoader();
            }
        }
        return instance;
    }
    
    public List<PictureItem> getPictures() {
        return pictures;
    }
    
    public void setPictures(List<PictureItem> pictures) {
        // A null argument empties the current list in place, so anyone holding that list sees it
        // empty; otherwise the given list is adopted as is.
        if(pictures == null){
            this.pictures.clear();
        } else {
            this.pictures = pictures;
        }
    }
    
    /**
     * Returns the combined album's own list, which shares its items with the per-bucket albums. It
     * is null when the last scan found no rows.
     */
    public List<PictureItem> getAllPictures() {
        Album alpic = albums.get(ALL_PICTURES_KEY);
        if(alpic != null){
            return alpic.pictures;
        }
        
        return null;
    }
    
    /**
     * 
     * @param forceload true：强制重新加载所有文件夹/默认：false
     */
    public List<Album> getAlbums(boolean forceload){
        // Passing false after a successful scan reuses the albums already in memory.
        if(forceload || !loaded){
            loadImages();
        }
        
        List<Album> folders = new ArrayList<>();
        for(Map.Entry<String,Album> folderitem : albums.entrySet()){
            // Each entry is inserted at index 0, so the result reverses HashMap iteration order,
            // which is unspecified; the combined album has no fixed position in the list.
            folders.add(0, folderitem.getValue());
        }
        return folders;
    }
    
    private void loadImages(){
        Cursor pictureCursor = null;
        
        try{
            // Albums are cleared before the query, so a failed query leaves them empty while
            // loaded keeps its previous value.
            albums.clear();
            loadThumbnails();
            
            String[] projectionPhotos = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
            // Rows come newest first by DATE_TAKEN, and items are appended in cursor order, so
            // every album list is also newest first.
            pictureCursor = DocApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionPhotos, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
            // The combined album is created only when the cursor has at least one row; an empty
            // result leaves albums empty.
            if (pictureCursor.moveToFirst()) {
                Album allPictures = new Album();
                allPictures.pictures = new ArrayList<>();
                allPictures.isAll = true;
                allPictures.name = "所有图片";
                albums.put(ALL_PICTURES_KEY, allPictures);
                
                int columnIndex_ID = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int columnIndex_PATH = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int columnIndex_NAME = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnIndex_FOLDER = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                do {
                    String path = pictureCursor.getString(columnIndex_PATH);
                    
                    File file = new File(path);
                    // The continue still runs the do-while condition, so skipping a missing file
                    // moves on to the next row.
                    if(!file.exists()){
                        continue;
                    }
                    
                    String id = pictureCursor.getString(columnIndex_ID);
                    String name = pictureCursor.getString(columnIndex_NAME);
                    String folderKey = pictureCursor.getString(columnIndex_FOLDER);
                    
                    Album album = albums.get(folderKey);
                    // The first existing image seen in a bucket creates that album and gives it
                    // the row's bucket display name.
                    if(album == null){
                        album = new Album();
                        albums.put(folderKey, album);
                        album.pictures = new ArrayList<>();
                        album.name = name;
                    }
                    
                    // Counts only files that exist, so each count matches the size of that album's
                    // pictures list.
                    album.count++;
                    allPictures.count++;
                    
                    PictureItem pi = new PictureItem();
                    pi.id = id;
                    pi.path = path;
                    // Null when the thumbnail table had no row for this image id.
                    pi.thumbPath = thumbPaths.get(id);
                    album.pictures.add(pi);
                    // The same PictureItem object goes into both lists, so a change to its
                    // selected flag shows in both.
                    allPictures.pictures.add(pi);
                } while (pictureCursor.moveToNext());
            }
            // Also set when the query returned no rows.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(pictureCursor != null)
                pictureCursor.close();
       }
    }
    
    /**
     * 从系统中加载所有原图的缩略图，保存缩略图的路径（key:id, value:path）
     */
    private void loadThumbnails(){
        Cursor thumbnailsCursor = null;
        try{
            // Queries every thumbnail row without a filter or ordering.
            String[] projectionThumbnails = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            thumbnailsCursor = DocApplication.getInstance().getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projectionThumbnails,
                    null, null, null);
            readThumbnailPaths(thumbnailsCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(thumbnailsCursor != null)
                thumbnailsCursor.close();
        }
    }
    
    private void readThumbnailPaths(Cursor cursor){
        // An empty cursor leaves thumbPaths unchanged. When two rows share an image id, the later
        // row's path wins.
        if (cursor.moveToFirst()) {
            int image_id;
            String image_path;
            int columnIndex_ID = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int columnIndex_PATH = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                // The id is read as an int and stored as a string, so it matches the string _ID
                // used as the lookup key in loadImages.
                image_id = cursor.getInt(columnIndex_ID);
                image_path = cursor.getString(columnIndex_PATH);
                thumbPaths.put(String.valueOf(image_id), image_path);
            } while (cursor.moveToNext());
        }
    }
    
    /**
     * 切换PictureItem选中状态
     * -1：参数为空；0：移除失败；1：取消选中；2：选中；3：选中数量已达到最大值；4：已在选中列表中且仍为选中状态
     */
    public int toggleSelect(PictureItem pictureItem){
        if(pictureItem == null)
            return -1;
        
        // A listed item whose flag the caller has already cleared is removed, giving 1; a listed
        // item that is still flagged is left alone, giving 4.
        if(selectedPictures.contains(pictureItem)){
            if(pictureItem.selected)
                return 4;
            
            if(selectedPictures.remove(pictureItem)){
                pictureItem.selected = false;
                return 1;
            } else {
                return 0;
            }
        } else {
            // The cap is checked before the flag. For example, with a cap of 4 and four items
            // listed, any unlisted item returns 3.
            if(selectedPictures.size() >= maxSelectCount){
                return 3;
            }
            
            // The item is neither listed nor flagged, so remove finds nothing and the result is 0.
            if(!pictureItem.selected){
                return selectedPictures.remove(pictureItem) ? 1 : 0;
            } else {
                // A flagged item that is not yet listed is appended and marked selected, giving 2.
                if(selectedPictures.add(pictureItem)){
                    pictureItem.selected = true;
                    return 2;
                }
                return 1;
            }
        }
    }
    
    public List<PictureItem> getSelectedPictures(){
        // Returns the live list, so changes made by the caller change the selection itself.
        return selectedPictures;
    }
    
    public void clearSelection(){
        // Flags are cleared before the list is emptied because the same items stay referenced by
        // the albums.
        for(PictureItem pi : selectedPictures){
            pi.selected = false;
        }
        selectedPictures.clear();
    }
    
    /**
     * 移除所有已经取消选中的项
     */
    public void removeUnselected(){
        // Walks backwards so that removing by index does not shift entries that have not been
        // visited yet.
        for(int i = selectedPictures.size() - 1; i >= 0; i--){
            if(!selectedPictures.get(i).selected)
                selectedPictures.remove(i);
        }
    }
    
    /**
     * Only re-flags items already in selectedPictures; it adds nothing to the list.
     */
    public void selectAll(){
        for(PictureItem pi : selectedPictures){
            pi.selected = true;
        }
    }
    
    /**
     * 设置选择图片最大值
     */
    public void setMaxSelectCount(int maxCount){
        // Writes a static field, so the new cap applies to every caller.
        maxSelectCount = maxCount;
    }
    
    /**
     * 得到选择图片最大值
     */
    public int getMaxSelectCount(){
        return maxSelectCount;
    }
    
    /**
     * Decodes in two passes. The first reads only the image bounds, and the file is then reopened
     * because that stream was consumed. The loop counts halvings while both sides still exceed the
     * bound. For example, a 4000x3000 thumbnail against 360 stops at 4 shifts (250x187), so
     * inSampleSize is 16. Against a 1080x1920 screen it stops at 1 shift, giving 2000x1500. Any
     * exception yields null, and the result is not put into bitmapCache.
     */
    public Bitmap decodeSampledBitmap(String path, boolean thumb){
        Bitmap pic = null;
        try{
            //read image width and height
            BufferedInputStream bis;
            bis = new BufferedInputStream(new FileInputStream(new File(path)));

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, newOpts);
            bis.close();

            if (thumb) {
                int sampleSize = 0;
                while ((newOpts.outWidth >> sampleSize) > thumbMaxWidth && (newOpts.outHeight >> sampleSize) > thumbMaxHeight) {
                    sampleSize++;
                }
                bis = new BufferedInputStream(new FileInputStream(new File(path)));

                // Math.pow(2, n) here equals 1 << n, the power of two that BitmapFactory expects
                // for inSampleSize.
                newOpts.inSampleSize = (int) Math.pow(2, sampleSize);
                newOpts.inJustDecodeBounds = false;
                pic = BitmapFactory.decodeStream(bis, null, newOpts);
            } else {
                int sampleSize = 0;
                while ((newOpts.outWidth >> sampleSize) > screenWidth && (newOpts.outHeight >> sampleSize) > screenHeight) {
                    sampleSize++;
                }

                bis = new BufferedInputStream(new FileInputStream(new File(path)));

                newOpts.inSampleSize = (int) Math.pow(2, sampleSize);
                newOpts.inJustDecodeBounds = false;

                pic = BitmapFactory.decodeStream(bis, null, newOpts);
            }
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pic;
    }

    /**
     * 添加一个待显示图片
     */
    public void addPendingImage(ImageView view, String path, int position) {
        // No duplicate check, so a view bound twice before the list is cleared queues two requests
        // for the same ImageView.
        ImageRequest2 ir;
        ir = new ImageRequest2(view, path, position);

        pendingImages.add(ir);
    }

    /**
     * 返回所有待显示的图片
     */
    public List<ImageRequest2> getPendingImages() {
        // Returns the live list, not a copy.
        return pendingImages;
    }

    /**
     * 清空所有待显示图片
     */
    public void clearPendingImages() {
        pendingImages.clear();
    }
}
