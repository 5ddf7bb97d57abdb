package com.netease.vopen.classbreak.bean;

/******************** 帖子（问题） *********************/

public class TopicContentBean extends QstnBean {
}
