/*
 * setCursors must run before load: it moves both cursors to their first row and marks the session
 * ready. load then merges the two cursors like a two-way merge, advancing the cursor it handed out
 * last time only at the start of the next call, so the caller can read that row in between. reset
 * closes both cursors.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.database.Cursor;

/**
 * Walks the image and video cursors of one AlbumScanner session together, newest first (by
 * date_added): each load hands out one row, the cursor of the result stands on it.
 */
public class AlbumSessionImpl implements AlbumSession {
   private Cursor imageCursor;
   private Cursor videoCursor;
   /** The cursor whose row the last load handed out; it moves on at the next load. */
   private Cursor lastCursor;
   private boolean ready;

   @Override
   public ScanResult load(SessionListener listener) {
      // The move is deferred to here, so the previous row stays readable until the next load.
      if (lastCursor != null) {
         lastCursor.moveToNext();
         lastCursor = null;
      }
      boolean hasImage = hasRow(imageCursor);
      boolean hasVideo = hasRow(videoCursor);
      if (!hasImage && !hasVideo) {
         return null;
      }
      // On equal dates the picture wins; for example, image and video rows both dated 100 give the
      // image row.
      boolean useImage = hasImage && (!hasVideo || dateOf(imageCursor) >= dateOf(videoCursor));
      lastCursor = useImage ? imageCursor : videoCursor;
      ScanResult result = new ScanResult();
      result.cursor = lastCursor;
      // This is the size of the whole cursor, not the number of rows left.
      result.count = lastCursor.getCount();
      result.timestamp = dateOf(lastCursor);
      // After handing out an image at position p, images remain while p is below count - 1; the
      // other side keeps its hasRow state.
      boolean imagesRemaining = useImage ? imageCursor.getPosition() < imageCursor.getCount() - 1 : hasImage;
      boolean videosRemaining = useImage ? hasVideo : videoCursor.getPosition() < videoCursor.getCount() - 1;
      result.hasMore = imagesRemaining || videosRemaining;
      if (listener != null) {
         // The listener receives 1 for a picture row and 2 for a video row.
         listener.onChanged(useImage ? 1 : 2, imagesRemaining, videosRemaining);
      }
      return result;
   }

   @Override
   public void reset() {
      if (imageCursor != null) imageCursor.close();
      if (videoCursor != null) videoCursor.close();
      imageCursor = null;
      videoCursor = null;
      lastCursor = null;
      ready = false;
   }

   @Override
   public void setCursors(Cursor imageCursor, Cursor videoCursor) {
      this.imageCursor = imageCursor;
      this.videoCursor = videoCursor;
      if (imageCursor != null) imageCursor.moveToFirst();
      if (videoCursor != null) videoCursor.moveToFirst();
      this.ready = true;
   }

   @Override
   public boolean isReady() {
      return ready;
   }

   private static boolean hasRow(Cursor cursor) {
      return cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && !cursor.isAfterLast() && !cursor.isBeforeFirst();
   }

   private static long dateOf(Cursor cursor) {
      int index = cursor.getColumnIndex("date_added");
      // A cursor without the date_added column sorts as 0, i.e. after every dated row.
      return index < 0 ? 0 : cursor.getLong(index);
   }
}
