/*
 * Names a topic content type that reuses QstnBean unchanged.
 */
package com.netease.vopen.feature.classbreak.bean;

public class TopicContentBean extends QstnBean {
}
