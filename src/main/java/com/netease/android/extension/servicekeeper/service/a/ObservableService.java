package com.netease.android.extension.servicekeeper.service.a;

import com.netease.android.extension.servicekeeper.d.ManagedService;

/**
 * Keeper of the observable services of this process; it holds what is started on it.
 */
public class ObservableService extends ManagedService {
}
