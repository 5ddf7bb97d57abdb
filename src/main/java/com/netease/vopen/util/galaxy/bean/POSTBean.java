package com.netease.vopen.util.galaxy.bean;

public class POSTBean {
}
