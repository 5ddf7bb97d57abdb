/*
 * Carries one medal's id, name, image, honor text, honorPos and totalUse as public fields.
 */
package com.netease.vopen.beans;

public class MedalWearInfo {

    public int medalId;
    public int honorPos;
    public String medalName;
    public String medalImg;
    public String honor;
    public int totalUse;

}
