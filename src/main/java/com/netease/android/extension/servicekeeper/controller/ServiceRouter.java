package com.netease.android.extension.servicekeeper.controller;

import com.netease.android.extension.servicekeeper.Lifecycle;
import com.netease.android.extension.servicekeeper.exception.ServiceKeeperException;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;

/**
 * start and stop manage the router itself. startService and stopService act on a single request
 * and may throw ServiceKeeperException.
 */
public interface ServiceRouter extends Lifecycle {
    /**
     * 启动服务
     *
     * @param request 启动服务参数
     * @return 结果
     * @throws ServiceKeeperException 异常
     */
    ServiceRequest startService(ServiceRequest request) throws ServiceKeeperException;

    @Override
    void start();

    /**
     * 停止服务
     *
     * @param request 停止服务参数
     * @return 结果
     * @throws ServiceKeeperException 异常
     */
    ServiceRequest stopService(ServiceRequest request) throws ServiceKeeperException;

    @Override
    void stop();
}
