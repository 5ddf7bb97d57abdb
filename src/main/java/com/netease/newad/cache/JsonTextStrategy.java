/*
 * Stores each ad as JSON text from Ad.toJson in a file named by its key under the "1"
 * subdirectory. Reading loads the whole file, parses it with AdItemParser and rebuilds an Ad from
 * the item's own category and location. Missing files, parse failures and I/O errors all give null
 * or a skipped write, and each failure is logged.
 */
package com.netease.newad.cache;

import android.text.TextUtils;

import com.netease.newad.Ad;
import com.netease.newad.bo.AdItem;
import com.netease.newad.util.AdItemParser;
import com.netease.newad.util.IoUtils;
import com.netease.newad.tool.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class JsonTextStrategy implements CacheStrategy<Ad> {

    @Override
    public Ad read(String adId) {
    	return readCache(adId);
    }

    public Ad readCache(String adId) {
    	RandomAccessFile raFile = null;
    	try {
    		File file = new File(AdCache.subDir("1"), adId);
    		if (!file.exists()) {
    			return null;
    		}
    		raFile = new RandomAccessFile(file, "r");
    		// The array is sized from the file length, and the file is read with a single call.
    		byte[] sb = new byte[(int)raFile.length()];
    		raFile.read(sb);
            // Both this decode and getBytes on write use the platform default charset, so files
            // are read with the same encoding they were written with on that device.
            String result = new String(sb);
            AdItem item = AdItemParser.parse(new JSONObject(result));
            return item == null ? null : new Ad(item, item.getCategory(), item.getLocation());
    	} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + AdCache.tag + "-JsonTextStrategy.readCache方法-Exception-", e);
			return null;
		} finally {
			IoUtils.closeQuietly(raFile);
		}
    }
    
    @Override
    public void write(String adId, Ad ad) {
    	if(ad == null){
    		return;
    	}
        File file = new File(AdCache.subDir("1"), adId);
        FileOutputStream os = null;
        try {
            String jsonText = ad.toJson();
            // A null or empty JSON string writes nothing and leaves any older file in place.
            if (TextUtils.isEmpty(jsonText)) {
                return;
            }

            // FileOutputStream truncates an existing file, so a new write replaces the old entry
            // completely.
            os = new FileOutputStream(file);
            os.write(jsonText.getBytes());
            os.flush();
        } catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + AdCache.tag + "-JsonTextStrategy.writeCache方法-Exception-", e);
		} finally{
			IoUtils.closeQuietly(os);
		}
    }

	@Override
	public void remove(String adId) {
		File file = new File(AdCache.subDir("1"), adId);
		// The result of delete is ignored, so removing a key with no file does nothing.
		file.delete();
	}

}
