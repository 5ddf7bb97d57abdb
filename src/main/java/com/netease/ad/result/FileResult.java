/*
 * Result holding a File, created with result code 3 and a null file.
 */
package com.netease.ad.result;

import java.io.File;

public class FileResult extends BaseResult {

	public File file = null;
	
	public FileResult () {
		super(3);
	}
}
