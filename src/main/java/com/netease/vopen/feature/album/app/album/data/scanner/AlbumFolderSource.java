/*
 * Contract for a source that fills folder maps, builds the default folder and pages media through
 * image and video cursors. AlbumConfig supplies the mode and the current folder that steer every
 * query, and FolderCallback reports the background load of the default folder.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.database.Cursor;

import com.netease.vopen.feature.album.AlbumFolder;

import java.util.AbstractMap;
import java.util.HashMap;

public interface AlbumFolderSource {
   ScanResult getScanResult();

   Cursor getVideoCursor();

   Cursor getImageCursor();

   void loadFolders(AbstractMap<String, AlbumFolder> outFolders);

   AlbumFolder loadFolder(HashMap<String, AlbumFolder> candidates, AlbumFolderSource.FolderCallback callback);

   String getFolderKey();

   boolean canLoadMore();

   public interface AlbumConfig {
      int getAlbumFunction();

      int getCurrFolder();

      String getCurrFolderRelativePath();

      String getCurrFolderName();
   }

   public interface FolderCallback {
      void onFolderLoaded(AlbumFolder folder);

      void onComplete(boolean success);
   }
}
