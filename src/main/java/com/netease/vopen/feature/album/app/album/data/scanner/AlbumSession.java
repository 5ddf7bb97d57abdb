/*
 * Pages through an image and a video cursor given by setCursors, reporting per-type progress to a
 * SessionListener; AlbumScanner calls setCursors while isReady is false and reset when paging
 * stops.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.database.Cursor;

public interface AlbumSession {
   ScanResult load(SessionListener listener);

   void reset();

   void setCursors(Cursor imageCursor, Cursor videoCursor);

   boolean isReady();

   interface SessionListener {
      void onChanged(int loadedType, boolean hasImagesRemaining, boolean hasVideosRemaining);
   }
}
