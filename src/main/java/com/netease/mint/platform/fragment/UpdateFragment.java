/*
 * Fragment base that creates a FragmentLifecycleHelper each time its view is created, forwards
 * onResume to it, and releases it in onDestroyView. It gives empty defaults for every
 * LoginCallback method, and onRecharge only writes a debug log.
 */
package com.netease.mint.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mint.platform.control.FragmentLifecycleHelper;
import com.netease.mint.platform.callback.LoginCallback;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.orhanobut.logger.Logger;

public abstract class UpdateFragment extends BaseFragment implements LoginCallback {
 private FragmentLifecycleHelper presenter;

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view= super.onCreateView(inflater,container,savedInstanceState);
  // A new helper is made for each created view, so it pairs one to one with the release in
  // onDestroyView.
  presenter=new FragmentLifecycleHelper(this);
  return view;
 }

 @Override
 public void onDestroyView() {
  // The helper is released before super.onDestroyView and then set to null, so it is released only
  // once and later calls skip it.
  if(presenter!=null){
   presenter.release();
   presenter=null;
  }
  super.onDestroyView();
 }

 @Override
 public void onResume() {
  super.onResume();
  // presenter is null before the first view exists and after onDestroyView, and the forward is
  // skipped then.
  if(presenter!=null){
   presenter.onResume();
  }
 }
 @Override
 public void onLogin(String account) {

 }

 @Override
 public void onLogout() {

 }

 @Override
 public void onAccessToken(AccessTokenBean bean) {

 }

 @Override
 public void onLoginCancel() {

 }

 @Override
 public void onUserStateChange(UserStateChange userStateChange) {

 }


 @Override
 public void onRecharge(String msg) {
  Logger.d("recharge() called with: ");
 }
}
