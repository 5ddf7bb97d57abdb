/*
 * Background loop for UsageTimeReporter. While the owner's startTime is non-zero it reports a full
 * 60 seconds after each sleep and then moves startTime to now. An interrupt reports only the time
 * since the last reset.
 */
package com.netease.vopen.analytics2;

/**
 * 上传线程
 *
 */
class UploadTimerTask implements Runnable {

	final UsageTimeReporter owner;

	UploadTimerTask(UsageTimeReporter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// 正常情况，60S上传一次数据
			while (owner.startTime != 0 && !owner.thread.isInterrupted()) {
				Thread.sleep(60 * 1000);
				owner.reportInteraction(60 * 1000);
				owner.reportPlayTime(60);

				// 每60秒reset一次
				owner.startTime = System.currentTimeMillis();
			}
			if (owner.startTime != 0) {
				// 中断发生在上传期间，按中断处理剩余时间
				throw new InterruptedException();
			}
		} catch (InterruptedException e1) {
			// The remainder is rounded up to whole seconds for play time, so 1500 ms reports 2.
			long usageTime = System.currentTimeMillis() - owner.startTime;
			owner.reportInteraction(usageTime);
			owner.reportPlayTime((int) Math.ceil(usageTime / 1000f));
			owner.startTime = 0;
		} catch (Exception e) {
		}
	}
}
