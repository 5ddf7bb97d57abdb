/*
 * Handles the result Tinker reports after a patch attempt: it stops the patch service process,
 * then cleans up and restarts the app process when the patch succeeded. A null result is only
 * logged. When ApiUrls.DEBUG is set, a toast reports success or failure. On success the raw patch
 * file is deleted, TinkerHelper records the handling and the patch version, and, if
 * checkIfNeedKill asks for a restart, killApp runs at once when TinkerHelper.isBackground() is
 * true, or later from a TinkerHelper.ScreenWaiter callback. On failure only onPatchHandled is
 * called.
 */
package com.netease.vopen.tinker.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.tinker.util.TinkerHelper;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService
{
	@Override
	public void onPatchResult(final PatchResult result)
	{
		if (result == null)
		{
			TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
			return;
		}
		TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

		// This runs before any branching, so the patch service process is ended whether the patch
		// succeeded or failed.
		TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

		if (ApiUrls.DEBUG)
		{
			// The toast is posted to the main looper so it is created on the UI thread, whichever
			// thread calls onPatchResult.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if (result.isSuccess)
						Toast.makeText(getApplicationContext(), "patch success, please restart process", Toast.LENGTH_LONG).show();
					else
					{
						Toast.makeText(getApplicationContext(), "patch fail, please check reason", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		if (result.isSuccess)
		{
			deleteRawPatchFile(new File(result.rawPatchFilePath));

			TinkerHelper.onPatchHandled();

			TinkerHelper.savePatchInfo(result.patchVersion);

			// restart right away in the background, otherwise wait for the screen callback
			if (checkIfNeedKill(result))
			{
				if (TinkerHelper.isBackground())
				{
					TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
					killApp();
				}
				else
				{
					TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
					// No restart happens here; the process is killed only when the waiter calls
					// onReady.
					new TinkerHelper.ScreenWaiter(getApplicationContext(), new TinkerHelper.ScreenWaiter.Callback()
					{
						@Override
						public void onReady()
						{
							killApp();
						}
					});
				}
			}
			else
			{
				TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
			}
		}
		else
		{
			TinkerLog.i("Tinker.SampleResultService", "tinker installed error");
			TinkerHelper.onPatchHandled();
		}
	}

	private void killApp()
	{
		TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");
		Process.killProcess(Process.myPid());
	}
}
