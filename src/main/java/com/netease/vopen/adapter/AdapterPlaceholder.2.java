package com.netease.vopen.adapter;

/**
 * Declares no members and is visible only inside this package.
 */
class AdapterPlaceholder {
}
