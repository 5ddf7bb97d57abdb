package com.netease.vopen.feature.classbreak.beans;

/**
 * Function:提问详情bean
 *
 */
public class TopicContentBean extends QstnBean {
}
