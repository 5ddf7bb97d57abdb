/*
 * Measures each IP's connect time in parallel on a supplied pool and reports results through
 * RttScoreListener. execute submits one job per model; each job probes the IP with
 * Socket80SpeedTest and builds a new model holding either the time plus the model's delay, or -1.
 * That model then goes into a synchronized callback that records it. Successes also go into a
 * separate list that is re-sorted and reported after each one. Once the count of recorded results
 * equals the count of submitted models, the full list is sorted and passed to onRttScoreFinish.
 */
package com.netease.httpdns.score.socketScore;

import com.netease.httpdns.score.speedtest.impl.Socket80SpeedTest;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RttScoreTask {

    /**
     * Its size is the count that marks the run as finished.
     */
    private List<IpDetectModel> rttModelTaskList = new ArrayList<>();

    /**
     * 临时排序后的执行结果(仅内部数据处理)，包括有效ip和无效ip
     */
    private List<IpDetectModel> rttModelResultList = new ArrayList<>();

    /**
     * 临时排序后的执行结果(仅内部数据处理)，包括有效ip
     */
    private List<IpDetectModel> rttModelValidResultList = new ArrayList<>();

    private final Socket80SpeedTest socket80SpeedTest;

    private final RttScoreListener listener;

    /**
     * Time the speed test returns for a failed probe; it is also stored on failed models.
     */
    private final static int ERROR = -1;

    // 传入的线程池
    private final ExecutorService executorService;

    public RttScoreTask(List<IpDetectModel> models, ExecutorService executorService, RttScoreListener listener) {
        // Models are added to the task's own list, so later additions to or removals from the
        // caller's list don't change the finish count.
        rttModelTaskList.addAll(models);
        this.listener = listener;
        socket80SpeedTest = new Socket80SpeedTest();
        this.executorService = executorService;
    }

    public void execute() {

        for (final IpDetectModel ipDetectModel : rttModelTaskList) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ip = ipDetectModel.getIp();
                        int time = socket80SpeedTest.speedTest(ip);
                        // The result goes on a new model built from the submitted one.
                        IpDetectModel newModel = new IpDetectModel(ipDetectModel);
                        if (time == ERROR) {
                            newModel.setTime(ERROR);
                            onRttScoreFail(newModel);
                        } else {
                            // 加上延时时间
                            newModel.setTime(time + ipDetectModel.getDelay());
                            onRttScoreSuccess(newModel);
                        }
                    } catch (Throwable throwable) {
                        if (SdkLogHolder.LOG.isEnabled()) {
                            SdkLogHolder.LOG.error("[SerialRttScoreTask]run error : " + throwable.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 升序排序，性能最优的在前面
     *
     * @param models ip的时延，延时
     */
    private void rttSort(List<IpDetectModel> models) {
        Collections.sort(models, new Comparator<IpDetectModel>() {
            @Override
            public int compare(IpDetectModel o1, IpDetectModel o2) {
                if (o1 == null) {
                    return o2 == null ? 0 : 1;
                }
                if (o2 == null) {
                    return -1;
                }
                int time1 = o1.getTime();
                int time2 = o2.getTime();
                if (time1 == ERROR) {
                    return time2 == ERROR ? 0 : 1;
                }
                if (time2 == ERROR) {
                    return -1;
                }
                return time1 - time2;
            }
        });
    }

    /**
     * Synchronized on the task, so concurrent jobs add and sort one at a time and the finish check
     * sees a consistent count.
     */
    private synchronized void onRttScoreSuccess(IpDetectModel ipDetectModel) {
        rttModelResultList.add(ipDetectModel);
        rttModelValidResultList.add(ipDetectModel);
        rttSort(rttModelValidResultList);
        if (listener != null) {
            listener.onRttScoreSuccess(ipDetectModel, rttModelValidResultList);
        }
        checkoutIfScoreFinish();
    }

    private synchronized void onRttScoreFail(IpDetectModel ipDetectModel) {
        rttModelResultList.add(ipDetectModel);
        if (listener != null) {
            listener.onRttScoreFail(ipDetectModel);
        }
        checkoutIfScoreFinish();
    }

    /**
     * Called only from the synchronized callbacks, so sorting the shared list here is done under
     * the same lock.
     */
    private void onRttScoreFinish() {
        rttSort(rttModelResultList);
        if (listener != null) {
            listener.onRttScoreFinish(rttModelResultList);
        }
    }

    /**
     * Fires finish when the last result arrives: with 3 models, the third recorded result, success
     * or failure, triggers it.
     */
    private boolean checkoutIfScoreFinish() {
        if (rttModelResultList.size() != rttModelTaskList.size()) {
            return false;
        }
        onRttScoreFinish();
        return true;
    }

    public interface RttScoreListener {
        /**
         * 打分成功通知
         * 该方法是当线程池中每一个任务成功的时候都会有回调，也就是说，并不是等到全部任务都完成才会有信息
         *
         * @param ipDetectModel ip模型
         * @param rankedsIp     排序后的ip模型
         */
        void onRttScoreSuccess(IpDetectModel ipDetectModel, List<IpDetectModel> rankedsIp);

        /**
         * 打分失败通知
         *
         * @param ipDetectModel IP模型
         */
        void onRttScoreFail(IpDetectModel ipDetectModel);

        /**
         * 打分结束通知
         *
         * @param ipRankedModel 结束后排序的ip模型
         */
        void onRttScoreFinish(List<IpDetectModel> ipRankedModel);
    }
}
