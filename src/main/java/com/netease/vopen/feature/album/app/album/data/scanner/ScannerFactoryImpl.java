/*
 * createProvider returns a chain: a query type yields a function of QueryParams, and each call to
 * that function queries the content resolver then. query maps the type to a table and a kind,
 * builds the folder filter, and picks paging syntax by API level.
 */
package com.netease.vopen.feature.album.app.album.data.scanner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Media-store queries of AlbumScanner. Query types 1-3 are images, 4-6 videos; within each:
 * folders (all rows, newest first), a page of at most 200 rows of the current folder from
 * getLoadedCount, and the rows of one folder to count.
 */
public class ScannerFactoryImpl implements AlbumScannerFactory {
   private static final int PAGE_SIZE = 200;

   @Override
   public ScannerProvider createProvider(final Context context) {
      return queryType -> params -> query(context.getContentResolver(), queryType, params);
   }

   private static Cursor query(ContentResolver resolver, int queryType, QueryParams params) {
      boolean isImage = queryType <= 3;
      Uri uri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      // The kind maps types this way: 1 and 4 give 0, 2 and 5 give 1, 3 and 6 give 2.
      int kind = (queryType - 1) % 3;
      if (kind == 0) {
         // The folder list takes every row with no filter and reads the folders from them.
         return resolver.query(uri, null, null, null, "date_added desc");
      }
      StringBuilder selection = new StringBuilder();
      List<String> args = new ArrayList<>();
      // Both filters are joined with "and"; an empty name or path adds no filter, and the relative
      // path is used only on Q and later.
      if (!TextUtils.isEmpty(params.getFolderName())) {
         selection.append("bucket_display_name=?");
         args.add(params.getFolderName());
      }
      if (!TextUtils.isEmpty(params.getRelativePath()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         selection.append(selection.length() > 0 ? " and " : "").append("relative_path=?");
         args.add(params.getRelativePath());
      }
      String sel = selection.length() > 0 ? selection.toString() : null;
      String[] selArgs = args.isEmpty() ? null : args.toArray(new String[0]);
      // The count query fetches only _id, in no order.
      if (kind == 2) {
         return resolver.query(uri, new String[]{"_id"}, sel, selArgs, null);
      }
      // A negative loaded count is treated as 0; for example, 400 loaded rows give offset 400,
      // i.e. rows 401 to 600.
      int offset = Math.max(params.getLoadedCount(isImage), 0);
      // From R on, limit and offset go in as query-argument keys; before that, they ride on the
      // end of the sort order string.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         Bundle queryArgs = new Bundle();
         queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, sel);
         queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selArgs);
         queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_added desc");
         queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE);
         queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
         return resolver.query(uri, null, queryArgs, null);
      }
      return resolver.query(uri, null, sel, selArgs, "date_added desc limit " + PAGE_SIZE + " offset " + offset);
   }
}
