/*
 * Enumerates media resource kinds by integer type code and maps a code back to its constant, using
 * NONE for codes outside 0 to 8.
 */
package com.netease.newad.constants;

public enum ResourceType {
	IMAGE(0),//图片
	VIDEO(1),//视频
	GIF(2),//Gif图
	AVATAR(3),//头像
	COMPRESSED_FILE(4),//压缩文件
	HEADER_IMAGE(5),//开屏图片
	FOOTER_IMAGE(6),//底屏图片
	APNG(7),//表情
	/** 动态插窗*/
	WINDOW(8),
	/**
	 * NONE is built by the no-argument constructor, so its type stays at the int default 0, the
	 * same value IMAGE reports.
	 */
	NONE;
	
	private int type;
	
	ResourceType(int type) {
		this.type = type;
	}
	
	private ResourceType() {
	}

	public int getType() {
		return type;
	}
	
	public static ResourceType getResourceType(int type) {
		switch (type) {
		case 0:
			return ResourceType.IMAGE;
		case 1:
			return ResourceType.VIDEO;
		case 2:
			return ResourceType.GIF;
		case 3:
			return ResourceType.AVATAR;
		case 4:
			return ResourceType.COMPRESSED_FILE;
		case 5:
			return ResourceType.HEADER_IMAGE;
		case 6:
			return ResourceType.FOOTER_IMAGE;
		case 7:
			return ResourceType.APNG;
		case 8:
			return ResourceType.WINDOW;
		}
		return ResourceType.NONE;
	}
}
