package com.netease.neliveplayer.sdk.model;

/**
 * Sample rate and channel count of the PCM data handed to an audio frame listener.
 */
public class NEAudioPcmConfig {
}
