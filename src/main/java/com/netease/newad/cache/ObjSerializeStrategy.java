/*
 * Stores each ad with Java object serialization in a file named by its key under the "2"
 * subdirectory. Reads return the stored object only if it is an Ad, and null otherwise. Errors are
 * logged rather than thrown.
 */
package com.netease.newad.cache;

import com.netease.newad.Ad;
import com.netease.newad.util.IoUtils;
import com.netease.newad.tool.AdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjSerializeStrategy implements CacheStrategy<Ad> {

    @Override
    public Ad read(String adId) {
        return readCache(adId);
    }

    public Ad readCache(String adId) {
    	File file = new File(AdCache.subDir("2"), adId);
    	ObjectInputStream ois = null;
    	try {
    		// There is no existence check: a missing file raises FileNotFoundException, which is
    		// logged and gives null.
    		ois = new ObjectInputStream(new FileInputStream(file));
    		Object object = ois.readObject();
    		// Guards against files holding some other serialized type.
    		if(object instanceof Ad){
    			return (Ad)object;
    		} else {
    			return null;
    		}
    	} catch (Exception e) {
			AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + AdCache.tag + "-ObjSerializeStrategy.readCache方法-Exception-", e);
			return null;
		} finally {
			IoUtils.closeQuietly(ois);
		}
    }
    
    @Override
    public void write(String adId, Ad ad) {
    	if(ad == null){
    		return;
    	}
    	File file = new File(AdCache.subDir("2"), adId);
    	ObjectOutputStream oos = null;
        try {
            // Truncates any existing file; if Ad or an object it references is not Serializable,
            // writeObject throws, the exception is logged, and the file may be left partly
            // written.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(ad);
            oos.flush();
        } catch (Exception e) {
        	AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + AdCache.tag + "-ObjSerializeStrategy.writeCache方法-Exception-", e);
		} finally{
			IoUtils.closeQuietly(oos);
		}
    }

	@Override
	public void remove(String adId) {
		File file = new File(AdCache.subDir("2"), adId);
		// A missing file is not an error, because the result of delete is ignored.
		file.delete();
	}
}
