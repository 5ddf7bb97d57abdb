package com.netease.vopen.service;

/**
 * Marker of a service interface that ServiceLocator hands out.
 */
public interface IService {
}
