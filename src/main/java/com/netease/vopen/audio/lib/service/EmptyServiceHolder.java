/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.netease.vopen.audio.lib.service;

class EmptyServiceHolder {
}
