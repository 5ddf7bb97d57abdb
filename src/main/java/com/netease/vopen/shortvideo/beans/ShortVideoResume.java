package com.netease.vopen.shortvideo.beans;

/**
 * Empty marker event; CmtShortVideoActivity posts one each time it resumes.
 */
public class ShortVideoResume {
}
