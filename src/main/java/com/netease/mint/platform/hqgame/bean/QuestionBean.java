package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * A question of the answer game.
 */
public class QuestionBean implements Serializable {
}
