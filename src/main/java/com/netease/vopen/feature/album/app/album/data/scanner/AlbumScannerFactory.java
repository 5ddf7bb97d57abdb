/*
 * Three-step query chain: a factory makes a provider for a Context, the provider makes a query for
 * a type code, and the query runs with QueryParams giving the folder name, relative path and
 * loaded count.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.content.Context;
import android.database.Cursor;

public interface AlbumScannerFactory {
   ScannerProvider createProvider(Context context);

   public interface QueryParams {
      String getFolderName();

      String getRelativePath();

      int getLoadedCount(boolean isImage);
   }

   public interface ScannerProvider {
      AlbumScannerFactory.CursorQuery createQuery(int queryType);
   }

   public interface CursorQuery {
      Cursor query(QueryParams params);
   }
}
