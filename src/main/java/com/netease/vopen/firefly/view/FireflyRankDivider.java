/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.netease.vopen.firefly.view;

class FireflyRankDivider {
}
