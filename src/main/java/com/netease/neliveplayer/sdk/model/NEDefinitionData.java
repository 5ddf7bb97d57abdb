package com.netease.neliveplayer.sdk.model;

/**
 * One definition (quality level) of a source and its url.
 */
public class NEDefinitionData {
    public enum DefinitionType { SD, HD, SHD, FHD }
}
