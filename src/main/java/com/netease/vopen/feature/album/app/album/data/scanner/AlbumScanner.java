/*
 * Reads media-store folders and media for an album picker, building every query through a lazily
 * made factory and passing itself, or a per-folder task, as the QueryParams that tell each query
 * which folder, path and offset to use. Paging state lives in two maps keyed by the current folder
 * name from the config: statsByFolder for single-type paging and statsByTypeAndFolder for per-type
 * image and video progress. loadFolders adds folders found in the image and/or video tables,
 * counts each one in parallel and stores their sum on the default folder. getScanResult opens a
 * session on image and video cursors once, then keeps loading pages until the per-type stats
 * report no data or 200 new items have been counted.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import bolts.Continuation;
import bolts.Task;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.AlbumFolder;
import com.netease.vopen.feature.album.util.AlbumFileUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumScanner implements AlbumFolderSource, AlbumScannerFactory.QueryParams {
   // Query types passed to the scanner provider
   private static final int QUERY_IMAGE_FOLDERS = 1;
   private static final int QUERY_IMAGES = 2;
   private static final int QUERY_IMAGE_COUNT = 3;
   private static final int QUERY_VIDEO_FOLDERS = 4;
   private static final int QUERY_VIDEOS = 5;
   private static final int QUERY_VIDEO_COUNT = 6;
   /**
    * Page size: 200 also appears as a literal in updateStats and getLoadedCount, so all three must
    * change together.
    */
   private static final int MAX_LOAD_COUNT = 200;
   private final String imageType = "image";
   private final String videoType = "video";
   private Context context;
   private AlbumFolderSource.AlbumConfig config;
   private AlbumScannerFactory factory;
   /**
    * Single-type paging state per folder name, updated each time getImageCursor or getVideoCursor
    * runs a query.
    */
   private HashMap<String, AlbumScanner.FolderStats> statsByFolder;
   /**
    * Outer key is "image" or "video", inner key is a folder name; both outer entries are created
    * in the constructor and nothing here removes them.
    */
   private HashMap<String, HashMap<String, AlbumScanner.FolderStats>> statsByTypeAndFolder;
   /**
    * Created lazily by getSession; holds the image and video cursors that getScanResult pages
    * through.
    */
   private AlbumSession session;
   /**
    * Image plus video itemCount for the current folder when the session started; isFull measures
    * progress from this snapshot.
    */
   private int initialCount;
   /**
    * Row counts of the image and video cursors at session start, used by onSessionChanged to set
    * isFull.
    */
   private int imageTotal;
   private int videoTotal;

   public AlbumScanner(Context context, AlbumFolderSource.AlbumConfig config) {
      this.context = context;
      this.config = config;
      this.statsByFolder = new HashMap<>();
      this.statsByTypeAndFolder = new HashMap<String, HashMap<String, AlbumScanner.FolderStats>>() {
         {
            this.put("image", new HashMap<>());
            this.put("video", new HashMap<>());
         }
      };
   }

   /**
    * A null cursor or an empty current folder name leaves the stats untouched, and a missing entry
    * is created on first use.
    */
   private void updateStats(Cursor cursor) {
      if (cursor != null) {
         String folderNameParam = this.getCurrentFolderName();
         if (!TextUtils.isEmpty(folderNameParam)) {
            AlbumScanner.FolderStats stats = this.statsByFolder.get(folderNameParam);
            if (stats == null) {
               stats = new AlbumScanner.FolderStats();
               this.statsByFolder.put(folderNameParam, stats);
            }

            // For example a 200-row page sets isFull and raises nonEmptyLoads from 0 to 1, so the
            // next getLoadedCount in a single-type mode returns 200.
            stats.isFull = cursor.getCount() >= 200;
            if (cursor.getCount() > 0) {
               ++stats.nonEmptyLoads;
            }

         }
      }
   }

   /**
    * The factory is made once, but a new provider is created on every call.
    */
   private AlbumScannerFactory.CursorQuery createQuery(int type) {
      if (this.factory == null) {
         this.factory = new ScannerFactoryImpl();
      }

      return this.factory.createProvider(this.context).createQuery(type);
   }

   /**
    * Lazily created so isReady can be checked before any cursors exist.
    */
   private AlbumSession getSession() {
      if (this.session == null) {
         this.session = new AlbumSessionImpl();
      }

      return this.session;
   }

   @Override
   public void loadFolders(AbstractMap<String, AlbumFolder> outFolders) {
      // A null or empty map is left unchanged, so the caller must seed at least one entry, such as
      // the default folder, before anything is added.
      if (outFolders != null && !outFolders.isEmpty()) {
         this.addMediaStoreFolders(outFolders);
         this.loadFolderCounts(outFolders);
      }
   }

   @Override
   public ScanResult getScanResult() {
      // Cursors and totals are captured only while the session is not ready; later calls reuse
      // them until reset.
      if (!this.getSession().isReady()) {
         Cursor imageCursor = this.createQuery(QUERY_IMAGES).query(this);
         this.imageTotal = imageCursor.getCount();
         Cursor videoCursor = this.createQuery(QUERY_VIDEOS).query(this);
         this.videoTotal = videoCursor.getCount();
         this.getSession().setCursors(imageCursor, videoCursor);
         // Taking the snapshot here makes isFull count only items added during this session.
         this.initialCount = 0;
         if (this.getImageStats() != null) {
            this.initialCount += this.getImageStats().itemCount;
         }

         if (this.getVideoStats() != null) {
            this.initialCount += this.getVideoStats().itemCount;
         }
      }

      // Once neither type has data or 200 new items were counted, the session is reset so the next
      // call queries again, and null marks the end.
      if (!this.shouldLoadMore()) {
         this.getSession().reset();
         return null;
      }
      // onSessionChanged updates the per-type stats for the current folder as the session
      // advances.
      return this.getSession().load(AlbumScanner.this::onSessionChanged);
   }

   @Override
   public Cursor getVideoCursor() {
      // Each call runs a fresh query and updates the folder's page stats; the returned cursor is
      // not closed here, so the caller must close it.
      Cursor cursor = this.createQuery(QUERY_VIDEOS).query(this);
      this.updateStats(cursor);
      return cursor;
   }

   @Override
   public Cursor getImageCursor() {
      Cursor cursor = this.createQuery(QUERY_IMAGES).query(this);
      this.updateStats(cursor);
      return cursor;
   }

   @Override
   public boolean canLoadMore() {
      // Mode 2 asks the per-type stats; otherwise a full last page means another may follow, and a
      // folder with no stats yet can load whenever a name exists.
      if (this.config != null && this.config.getAlbumFunction() == 2) {
         return this.hasImageData() || this.hasVideoData();
      } else if (this.statsByFolder != null && this.statsByFolder.get(this.getCurrentFolderName()) != null) {
         return this.statsByFolder.get(this.getCurrentFolderName()).isFull;
      } else {
         return !TextUtils.isEmpty(this.getCurrentFolderName());
      }
   }

   @Override
   public String getFolderKey() {
      return this.getCurrentFolderName();
   }

   @Override
   public AlbumFolder loadFolder(final HashMap<String, AlbumFolder> outAlbums, final AlbumFolderSource.FolderCallback callback) {
      if (outAlbums != null && !outAlbums.isEmpty()) {
         // The default folder is looked up by its localized name, so the map must be keyed with
         // that same string.
         final AlbumFolder defaultFolder = outAlbums.get(this.getDefaultFolderName());
         if (defaultFolder == null) {
            return null;
         } else {
            // The returned copy gets up to 200 placeholder files so its size shows at once; the
            // completion step below clears them again.
            final AlbumFolder folderCopy = new AlbumFolder();
            folderCopy.setRelativePath(defaultFolder.getFolderPath());
            folderCopy.setCoverUri(defaultFolder.getCoverUri());
            folderCopy.setName(defaultFolder.getName());
            folderCopy.setCount(defaultFolder.getCount());
            folderCopy.setChecked(true);
            this.addPlaceholders(folderCopy);

            Callable<Boolean> task = () -> {
               // Runs on a background thread and succeeds only when the default folder has a count
               // and placeholders were added; onFolderLoaded therefore fires off the UI thread,
               // while onComplete runs on it.
               if (defaultFolder.getCount() > 0 && !folderCopy.getAlbumFiles().isEmpty()) {
                  if (callback != null) {
                     callback.onFolderLoaded(defaultFolder);
                  }

                  Object uri = null;
                  // The cover becomes the first file's Uri, or null when there is no file or the
                  // first one is not valid.
                  if (AlbumFileUtils.isNotEmpty(defaultFolder.getAlbumFiles()) && AlbumFileUtils.isValid(defaultFolder.getAlbumFiles().get(0))) {
                     uri = defaultFolder.getAlbumFiles().get(0).getPathUri();
                  }

                  defaultFolder.setCoverUri((Uri) uri);
                  return true;
               } else {
                  return false;
               }
            };
            Continuation<Boolean, Object> completion = (tt) -> {
               if (callback != null) {
                  // A task that failed or returned false is reported as false.
                  callback.onComplete(tt != null && Boolean.TRUE.equals(tt.getResult()));
               }

               folderCopy.getAlbumFiles().clear();
               return null;
            };
            Task.callInBackground(task).continueWith(completion, Task.UI_THREAD_EXECUTOR);
            return folderCopy;
         }
      } else {
         return null;
      }
   }

   /**
    * Order of choice: the config's folder name, then the default folder when getCurrFolder is 0,
    * else empty; an empty name stops most stat updates.
    */
   private String getCurrentFolderName() {
      if (this.config == null) {
         return "";
      } else {
         String name = this.config.getCurrFolderName();
         if (!TextUtils.isEmpty(name)) {
            return name;
         } else {
            return this.config.getCurrFolder() != 0 ? "" : this.getDefaultFolderName();
         }
      }
   }

   /**
    * Localized name of the all-items folder for modes 0, 1 and 2; any other mode, or a missing
    * config, gives an empty string.
    */
   private String getDefaultFolderName() {
      if (this.config == null) {
         return "";
      } else {
         String folderName = "";
         switch (this.config.getAlbumFunction()) {
            case 0:
               folderName = this.context.getString(R.string.album_all_images);
               break;
            case 1:
               folderName = this.context.getString(R.string.album_all_videos);
               break;
            case 2:
               folderName = this.context.getString(R.string.album_all_images_videos);
         }

         return folderName;
      }
   }

   /**
    * Adds one folder per bucket name not already in the map, with the first row returned for that
    * bucket as cover; images run before videos, so a bucket holding both gets an image cover in
    * mode 2.
    */
   private void addMediaStoreFolders(Map<String, AlbumFolder> outAlbums) {
      if (this.config != null && outAlbums != null && !outAlbums.isEmpty()) {
         int filterFlag = this.config.getAlbumFunction();
         if (filterFlag == 0 || filterFlag == 2) {
            Cursor query = this.createQuery(QUERY_IMAGE_FOLDERS).query(this);
            if (query != null) {
               while (query.moveToNext()) {
                  String folderName = query.getString(query.getColumnIndex("bucket_display_name"));
                  if (!outAlbums.keySet().contains(folderName)) {
                     long id = query.getLong(query.getColumnIndex("_id"));
                     Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                     String relativePath = "";
                     // relative_path is read only on Android 10 and later; earlier versions keep
                     // an empty path.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        relativePath = query.getString(query.getColumnIndex("relative_path"));
                     }

                     AlbumFolder folder = new AlbumFolder();
                     folder.setName(folderName);
                     folder.setCoverUri(uri);
                     folder.setRelativePath(relativePath);
                     outAlbums.put(folderName, folder);
                  }
               }

               query.close();
            }
         }

         if (filterFlag == 1 || filterFlag == 2) {
            Cursor query = this.createQuery(QUERY_VIDEO_FOLDERS).query(this);
            if (query != null) {
               while (query.moveToNext()) {
                  String folderName = query.getString(query.getColumnIndex("bucket_display_name"));
                  if (!outAlbums.keySet().contains(folderName)) {
                     long id = query.getLong(query.getColumnIndex("_id"));
                     Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                     String relativePath = "";
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        relativePath = query.getString(query.getColumnIndex("relative_path"));
                     }

                     AlbumFolder folder = new AlbumFolder();
                     folder.setName(folderName);
                     folder.setCoverUri(uri);
                     folder.setRelativePath(relativePath);
                     outAlbums.put(folderName, folder);
                  }
               }

               query.close();
            }
         }

      }
   }

   /**
    * Counts every folder except the default one on a cached thread pool, then stores their sum on
    * the default folder.
    */
   private void loadFolderCounts(AbstractMap<String, AlbumFolder> outAlbums) {
      if (outAlbums != null && !outAlbums.isEmpty() && this.config != null) {
         String defaultFolderName = this.getDefaultFolderName();
         ExecutorService threadPool = Executors.newCachedThreadPool();
         List<AlbumScanner.FolderLoadTask> tasks = new ArrayList<>();
         for (AlbumFolder albumFolder : outAlbums.values()) {
            // The default folder is not queried; its cover is set from its own first file, or null
            // when it has none.
            if (defaultFolderName.equals(albumFolder.getName())) {
               Uri thumb = null;
               if (albumFolder.getAlbumFiles() != null && !albumFolder.getAlbumFiles().isEmpty()) {
                  thumb = albumFolder.getAlbumFiles().get(0).getPathUri();
               }

               albumFolder.setCoverUri(thumb);
            } else {
               tasks.add(new AlbumScanner.FolderLoadTask(albumFolder, this.config.getAlbumFunction()));
            }
         }

         int totalCount = 0;

         try {
            // invokeAll blocks until every task has finished, so the sum below sees all counts; if
            // it is interrupted the stack trace is printed and the sum uses the counts set so far.
            threadPool.invokeAll(tasks);
         } catch (Exception ignore) {
            ignore.printStackTrace();
         }

         // The default folder holds the sum of all other folders
         for (AlbumFolder albumFolder : outAlbums.values()) {
            if (!defaultFolderName.equals(albumFolder.getName())) {
               totalCount += albumFolder.getCount();
            }
         }

         // For example folders with 5 and 7 items give the default folder a count of 12.
         if (outAlbums.get(defaultFolderName) != null) {
            outAlbums.get(defaultFolderName).setCount(totalCount);
         }

         // Shutting down lets the pool's idle threads end now that every task has run.
         threadPool.shutdown();
      }
   }

   @Override
   public String getFolderName() {
      if (this.config != null && this.config.getCurrFolder() == 0) {
         return "";
      } else {
         return this.getCurrentFolderName();
      }
   }

   @Override
   public String getRelativePath() {
      if (this.config != null && this.config.getCurrFolder() == 0) {
         return "";
      } else {
         return this.getCurrentRelativePath();
      }
   }

   private String getCurrentRelativePath() {
      return this.config == null ? "" : this.config.getCurrFolderRelativePath();
   }

   /**
    * A missing entry is created so later updateStats calls find it; the result is the number of
    * pages that returned rows.
    */
   private int getFolderCount() {
      if (this.statsByFolder != null && !TextUtils.isEmpty(this.getCurrentFolderName())) {
         AlbumScanner.FolderStats stats = this.statsByFolder.get(this.getCurrentFolderName());
         if (stats == null) {
            stats = new AlbumScanner.FolderStats();
            this.statsByFolder.put(this.getCurrentFolderName(), stats);
         }

         return stats.nonEmptyLoads;
      } else {
         return 0;
      }
   }

   @Override
   public int getLoadedCount(boolean isImageQuery) {
      if (this.config != null && this.config.getAlbumFunction() == 2) {
         return this.getCountForType(isImageQuery);
      } else {
         int folderCount = this.getFolderCount();
         return folderCount * 200;
      }
   }

   // Adds up to MAX_LOAD_COUNT empty files as placeholders
   private void addPlaceholders(AlbumFolder folder) {
      if (folder != null) {
         // For example a count of 350 adds 200 placeholders, and a count of 0 or below adds none.
         int totalCount = Math.min(folder.getCount(), MAX_LOAD_COUNT);
         if (totalCount > 0) {
            for (int i = 0; i < totalCount; ++i) {
               folder.addAlbumFile(new AlbumFile());
            }

         }
      }
   }

   private boolean shouldLoadMore() {
      return (this.hasImageData() || this.hasVideoData()) && !this.isFull();
   }

   private boolean isFull() {
      int totalLoaded = 0;
      if (this.getImageStats() != null) {
         totalLoaded += this.getImageStats().itemCount;
      }

      if (this.getVideoStats() != null) {
         totalLoaded += this.getVideoStats().itemCount;
      }

      // For example an initialCount of 50 and a current total of 250 gives 200, which stops the
      // session.
      return totalLoaded - this.initialCount >= MAX_LOAD_COUNT;
   }

   private AlbumScanner.FolderStats getImageStats() {
      return this.statsByTypeAndFolder != null && this.statsByTypeAndFolder.get("image") != null ? this.statsByTypeAndFolder.get("image").get(this.getCurrentFolderName()) : null;
   }

   private AlbumScanner.FolderStats getVideoStats() {
      return this.statsByTypeAndFolder != null && this.statsByTypeAndFolder.get("video") != null ? this.statsByTypeAndFolder.get("video").get(this.getCurrentFolderName()) : null;
   }

   private boolean hasImageData() {
      // Without stats, data is assumed whenever a folder name exists; with stats, the isFull flag
      // last set by onSessionChanged decides.
      return this.getImageStats() == null ? !TextUtils.isEmpty(this.getCurrentFolderName()) : this.getImageStats().isFull;
   }

   private boolean hasVideoData() {
      return this.getVideoStats() == null ? !TextUtils.isEmpty(this.getCurrentFolderName()) : this.getVideoStats().isFull;
   }

   private void onSessionChanged(int loadedType, boolean hasImagesRemaining, boolean hasVideosRemaining) {
      String folderName = this.getCurrentFolderName();
      // Stats are keyed by folder name, so nothing is recorded while no current folder is set.
      if (TextUtils.isEmpty(folderName)) return;
      if (this.statsByTypeAndFolder == null || this.statsByTypeAndFolder.get("image") == null || this.statsByTypeAndFolder.get("video") == null) {
         return;
      }

      HashMap<String, AlbumScanner.FolderStats> imageStats = this.statsByTypeAndFolder.get("image");
      HashMap<String, AlbumScanner.FolderStats> videoStats = this.statsByTypeAndFolder.get("video");
      AlbumScanner.FolderStats imgStats = imageStats.get(folderName);
      if (imgStats == null) {
         imgStats = new AlbumScanner.FolderStats();
         imgStats.isFull = true;
         imageStats.put(folderName, imgStats);
      }

      AlbumScanner.FolderStats vidStats = videoStats.get(folderName);
      if (vidStats == null) {
         vidStats = new AlbumScanner.FolderStats();
         vidStats.isFull = true;
         videoStats.put(folderName, vidStats);
      }

      // With images still remaining, isFull depends only on the session-start total: 250 rows
      // gives true, 150 gives false.
      boolean isImageFull = !hasImagesRemaining ? true : this.imageTotal >= MAX_LOAD_COUNT;
      imgStats.isFull = isImageFull;
      if (!hasImagesRemaining && loadedType == 1) {
         ++imgStats.itemCount;
      }

      boolean isVideoFull = !hasVideosRemaining ? true : this.videoTotal >= MAX_LOAD_COUNT;

      vidStats.isFull = isVideoFull;
      if (!hasVideosRemaining && loadedType == 2) {
         ++vidStats.itemCount;
      }

   }

   /**
    * A missing entry is created with isFull set, so an unseen folder reports 0 items.
    */
   private int getCountForType(boolean isImage) {
      if (this.statsByTypeAndFolder == null) {
         return 0;
      } else {
         HashMap<String, AlbumScanner.FolderStats> folderMap = this.statsByTypeAndFolder.get(isImage ? "image" : "video");
         if (folderMap == null) {
            return 0;
         } else {
            AlbumScanner.FolderStats stat = folderMap.get(this.getCurrentFolderName());
            if (stat == null) {
               stat = new AlbumScanner.FolderStats();
               stat.isFull = true;
               folderMap.put(this.getCurrentFolderName(), stat);
            }

            return stat.itemCount;
         }
      }
   }

   /**
    * Counts one folder by passing itself as QueryParams, so the count queries filter by this
    * folder's name and relative path; mode 0 counts images, 1 videos, 2 both.
    */
   private class FolderLoadTask implements Callable<Void>, AlbumScannerFactory.QueryParams {
      private AlbumFolder folder;
      private int albumFunction;

      public FolderLoadTask(AlbumFolder folder, int albumFunction) {
         this.folder = folder;
         this.albumFunction = albumFunction;
      }

      @Override
      public Void call() throws Exception {
         if (AlbumFileUtils.isNotEmpty(this.folder.getAlbumFiles())) {
            this.folder.setCoverUri(this.folder.getAlbumFiles().get(0).getPathUri());
         }

         int count = 0;
         Cursor cursor;
         if (this.albumFunction == 0 || this.albumFunction == 2) {
            cursor = AlbumScanner.this.createQuery(QUERY_IMAGE_COUNT).query(this);
            // A null cursor counts as zero rows.
            int imageCount = cursor != null ? cursor.getCount() : 0;
            count += imageCount;
            if (cursor != null) {
               cursor.close();
            }
         }

         if (this.albumFunction == 1 || this.albumFunction == 2) {
            cursor = AlbumScanner.this.createQuery(QUERY_VIDEO_COUNT).query(this);
            count += cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
               cursor.close();
            }
         }

         this.folder.setCount(count);
         return null;
      }

      @Override
      public String getFolderName() {
         return this.folder == null ? "" : this.folder.getName();
      }

      @Override
      public String getRelativePath() {
         return this.folder.getRelativePath();
      }

      @Override
      public int getLoadedCount(boolean isImageQuery) {
         return -1;
      }
   }

   /**
    * Per-folder paging state, shared by the single-type and per-type maps.
    */
   private class FolderStats {
      /**
       * Whether more data may follow: set from page fullness by updateStats or from the session
       * totals by onSessionChanged.
       */
      boolean isFull;
      /**
       * Items counted by onSessionChanged; feeds isFull, initialCount and the mode 2 offset.
       */
      int itemCount;
      /**
       * Pages that returned at least one row, as counted by updateStats.
       */
      int nonEmptyLoads;
   }
}
