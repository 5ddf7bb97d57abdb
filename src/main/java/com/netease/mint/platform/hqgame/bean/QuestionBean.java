package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
}
