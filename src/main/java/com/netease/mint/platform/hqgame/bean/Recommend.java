package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * The anchors the answer game's room recommends.
 */
public class Recommend implements Serializable {
}
