/*
 * One page of results: a cursor and its count, plus a timestamp and a more-data flag that only
 * code in this package can read.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.database.Cursor;

public class ScanResult {
   long timestamp;
   Cursor cursor;
   int count;
   boolean hasMore;

   public Cursor getCursor() {
      return this.cursor;
   }

   public int getCount() {
      return this.count;
   }
}
