package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

public class Recommend implements Serializable {
}
