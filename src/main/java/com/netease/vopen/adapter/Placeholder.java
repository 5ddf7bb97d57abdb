/*
 * Package-private class with no members.
 */
package com.netease.vopen.adapter;

class Placeholder {
}
