package com.netease.vopen.push;

import com.igexin.sdk.PushService;

/**
 * The app's Getui push service component, handed to PushManager.initialize.
 */
public class VopenGTPushService extends PushService {
}
