/*
 * Defines the ad layout styles, each holding an integer style code and a Chinese description, and
 * maps an incoming integer code back to its constant through getAdNormStyle. That switch does not
 * read the constructor codes, so it has to be kept in step by hand whenever a style is added.
 */
package com.netease.newad.constants;

/**
 * 广告样式
 */
public enum AdStyle 
{
    // 通用广告 --start
    /** 默认的广告 */
    NONE(0, "AdInfo"),
    /** 图文 */
    ImageTextAdInfo(3,"图文"),
    /** 文字链接 */
    TextLinkAdInfo(4,"文字链接"),
    /** 大图 */
    BigImageAdInfo(10,"大图"),
    /** 三图 */
    ThreeImageAdInfo(11,"三图"),
    /** 视频 */
    VideoAdInfo(13,"视频"),
    /** 动态图 */
    BigGifAdInfo(18,"动态图"),
	/** 平行视窗 */
    ScrollAdInfo(19,"平行视窗"),
	/** banner无标题 */
	BannerAdInfo(20,"banner无标题"),
	/** 序列帧 */
	SequenceFrame(21, "序列帧广告"),
	/** 翻转图片 */
	FlippingAdInfo(22, "翻转图片广告"),
	/** 视频推窗广告 */
	VideoZoomingAdInfo(23,"视频推窗广告"),
	/**大图轮播*/
	Slideshow(24,"大图轮播"),
	/**跟贴原生广告*/
	CommentAd(26,"跟贴原生广告"),
	/**双选广告*/
	DoubleSelectAd(27,"双选广告"),
	/**透明度变化*/
	AlphaChangeAd(28,"透明度变化广告"),
	/**竖版视频*/
	VerticalVideoAdInfo(29,"竖版视频"),
	/** 3D裸眼序列帧 */
	ThreeDimensionalAdInfo(30, "3D裸眼序列帧广告"),
	/** 倒计时banner */
	DeadlineAdInfo(31, "倒计时banner广告");


    // 通用广告 --end
    private int style;
	private String desc;
	
    
    AdStyle(int style,String desc)
    {
        this.style=style;
        this.desc=desc;
    }
    
    public int getStyle()
    {
        return style;
    }
    
    /**
     * 获取广告样式
     * */
    public static AdStyle getAdNormStyle(int style)
    {
    	// Each case returns the constant whose constructor code matches, e.g. 26 gives CommentAd
    	// and 31 gives DeadlineAdInfo.
    	switch (style) 
    	{
		case 3:
			return AdStyle.ImageTextAdInfo;
		case 4:
			return AdStyle.TextLinkAdInfo;
		case 10:
			return AdStyle.BigImageAdInfo;
		case 11:
			return AdStyle.ThreeImageAdInfo;
		case 13:
			return AdStyle.VideoAdInfo;
		case 18:
			return AdStyle.BigGifAdInfo;
		case 19:
			return AdStyle.ScrollAdInfo;
		case 20:
			return AdStyle.BannerAdInfo;
		case 21:
			return AdStyle.SequenceFrame;
		case 22:
			return AdStyle.FlippingAdInfo;
		case 23:
			return AdStyle.VideoZoomingAdInfo;
		case 24:
			return AdStyle.Slideshow;
		case 26:
			return AdStyle.CommentAd;
		case 27:
			return AdStyle.DoubleSelectAd;
		case 28:
			return AdStyle.AlphaChangeAd;
		case 29:
			return AdStyle.VerticalVideoAdInfo;
		case 30:
			return AdStyle.ThreeDimensionalAdInfo;
		case 31:
			return AdStyle.DeadlineAdInfo;
		}
    	
        // Any code without a case, such as 0, 25 or a negative number, falls through to NONE,
        // whose own style code is 0.
        return AdStyle.NONE;
    }
}
