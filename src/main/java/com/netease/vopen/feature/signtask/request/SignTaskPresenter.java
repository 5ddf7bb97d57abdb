/*
 * Lets a view load the daily sign task list and submit a finished task. Both calls go straight to
 * one SignTaskRequest, whose four results come back through an anonymous
 * SignTaskRequest.SignTaskCallback and are relayed unchanged to the SignTaskViewCallback given at
 * construction.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.SignTaskBean;
import com.netease.vopen.feature.signtask.bean.SubmitTaskBean;

public class SignTaskPresenter{

    private SignTaskViewCallback callback;
    private SignTaskRequest request;

    public SignTaskPresenter(SignTaskViewCallback callback){
        this.callback = callback;

        // Each forwarding method checks the view callback for null, so a presenter built with null
        // still runs requests but drops every result.
        request = new SignTaskRequest(new SignTaskRequest.SignTaskCallback() {
            @Override
            public void onSignTaskLoaded(SignTaskBean data) {
                if (SignTaskPresenter.this.callback != null){
                    SignTaskPresenter.this.callback.onSignTaskLoaded(data);
                }
            }

            @Override
            public void onSignTaskFailed(int errCode, String errMsg) {
                if (SignTaskPresenter.this.callback != null){
                    SignTaskPresenter.this.callback.onSignTaskFailed(errCode, errMsg);
                }
            }

            @Override
            public void onTaskSubmitted(SubmitTaskBean data, int taskType) {
                if (SignTaskPresenter.this.callback != null){
                    SignTaskPresenter.this.callback.onTaskSubmitted(data, taskType);
                }
            }

            @Override
            public void onTaskSubmitFailed(int errCode, String errMsg) {
                if (SignTaskPresenter.this.callback != null){
                    SignTaskPresenter.this.callback.onTaskSubmitFailed(errCode, errMsg);
                }
            }
        });
    }

    public void loadSignTask(){
        request.loadSignTask();
    }

    /**
     * taskType is not sent to the server; SignTaskRequest carries it alongside the request and
     * returns it in onTaskSubmitted, so the view knows which kind of task finished.
     */
    public void submitTask(int actId, int taskId, int taskType){
        request.submitTask(actId, taskId, taskType);
    }

    /**
     * Mirrors SignTaskRequest.SignTaskCallback method for method; a new result type needs a method
     * in both and a forwarder in the constructor.
     */
    public interface SignTaskViewCallback {
        void onSignTaskLoaded(SignTaskBean data);

        void onTaskSubmitted(SubmitTaskBean data, int taskType);

        void onSignTaskFailed(int errCode, String errMsg);

        void onTaskSubmitFailed(int errCode, String errMsg);
    }
}
