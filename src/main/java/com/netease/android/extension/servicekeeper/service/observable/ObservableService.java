package com.netease.android.extension.servicekeeper.service.observable;

import com.netease.android.extension.servicekeeper.managed.ManagedService;

/**
 * Keeper of the observable services of this process; it holds what is started on it.
 */
public class ObservableService extends ManagedService {
}
