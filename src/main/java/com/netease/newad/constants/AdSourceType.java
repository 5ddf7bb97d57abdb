/*
 * Enumerates two ad sources, each pairing a numeric code read through getFrom with a display name.
 */
package com.netease.newad.constants;

public enum AdSourceType
{

	SSP(5,"SSP"),
	CACHE(100,"缓存");
	
	private int from;
	private String name;
	
	AdSourceType(int from, String name)
	{
		this.from = from;
		this.name = name;
	}
	
	public int getFrom()
	{
		return from;
	}
	
	public String getName()
	{
		return name;
	}
}
