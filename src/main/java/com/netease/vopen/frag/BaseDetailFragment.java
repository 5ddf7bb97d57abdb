/*
 * Declares a fragment subclass that adds no members, so it behaves exactly like BaseFragment.
 */
package com.netease.vopen.frag;

public class BaseDetailFragment extends BaseFragment {

}
