/*
 * Declares an empty package-private class with no members.
 */
package com.netease.vopen.net.callback;

class EmptyHolder {
}
