/*
 * Gives each tracking platform one bit of a flag mask, with ALL covering the low eight bits, and
 * tests a mask for that bit.
 */
package com.netease.newad.constants;

public enum TrackingPlatform 
{
	YP(1<<0,"yp"),
	MMA(1<<1,"mma"),
	ADMASTER(1<<2,"admaster"),
	MZ(1<<3,"mz"),
	NETEASY(1<<4,"neteasy"),
	YITOU(1<<5,"yitou"),
	ALL(0xFF,"all");
	
	int type;
	String name;
	
	TrackingPlatform(int type,String name)
	{
		this.type=type;
		this.name=name;
	}
	
	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	public boolean checkTracking(int type) {
		// True when any bit is shared; for mask 0x12, MMA and NETEASY pass while YP fails.
		if((type & this.getType()) != 0) return true;
		return false;
	}
}
