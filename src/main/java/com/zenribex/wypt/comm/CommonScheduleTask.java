/*
 * Periodic HTTP poller built on BaseScheduleTask. Each run sends the first String param to url
 * through NewHttpUtil and returns the response JSON, or a synthetic error JSON on failure.
 * onFinishOne, on the handler thread, reads result.code: 8888 cancels the task, 9999 and -100 are
 * only logged, and only "1" forwards the raw JSON to the callback.
 */
package com.zenribex.wypt.comm;

import android.content.Context;
import android.os.Handler;

import com.zenribex.wypt.util.LogUtils;
import com.zenribex.wypt.util.NewHttpUtil;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Task
 * 
 *
 */
public class CommonScheduleTask extends BaseScheduleTask<String, String> {

    private static final String TAG = "CommonScheduleTask";

    /**
     * These codes are compared as Strings against result.code in onFinishOne.
     */
    public static final String EXP_EXCEPTION = "8888";// 异常, 停止任务
    public static final String TIMEOUT = "9999";// 请求超时
    public static final String NEED_LOGIN = "-100";// 需要重新登录
    public static final String SUCCESS = "1";// 正常返回数据


    private Handler handler;

    private Context context;

    private int timeOut;

    private String url;

    private boolean needLogin = false;

    private ScheduleTaskCallback callback;

    /**
     * 构造器
     * 
     * @param handler
     * @param context
     * @param timeOut
     * @param url
     * @param needLogin
     * @param callback
     */
    public CommonScheduleTask(Handler handler, Context context, int timeOut, String url,
            boolean needLogin, ScheduleTaskCallback callback) {
        this.handler = handler;
        this.context = context;
        this.timeOut = timeOut;
        this.url = url;
        this.needLogin = needLogin;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... Param) {
        // init first
        String sendJson = "";
        // With null varargs, an empty body "" is sent; otherwise only Param[0] is used and any
        // further params are ignored.
        if (Param != null) {
            sendJson = Param[0];
        }
        String resultjson = "";
        try {
        	NewHttpUtil httpUtil = new NewHttpUtil(handler);
            // send message to the server
            resultjson = httpUtil.sendHttpRequest(sendJson,
                    timeOut, this.url, context,
                    needLogin);
        } catch (SocketTimeoutException e) {
            // The single-quoted JSON is still accepted by org.json's lenient parser in
            // onFinishOne, which sees code 9999; the task keeps running.
            resultjson = "{'result':{'code':9999,'message':'请求超时'}}";
        } catch (Exception e) {
            // Any other failure posts TASK_END through interrupt(), so the task is cancelled on
            // the handler thread, and returns code 8888.
            interrupt();
            LogUtils.e(e.getMessage());
            resultjson = "{'result':{'code':8888,'message':'请求异常'}}";
        }
        return resultjson;
    }

    @Override
    protected void onFinishOne(String result) {
        try {
            // A response without a "result" object, or without "code", throws JSONException and is
            // only logged.
            JSONObject resultObj = new JSONObject(result).getJSONObject("result");
            String code = resultObj.getString("code");
            if (code.equals(EXP_EXCEPTION)) {
                // Cancels even if interrupt() has already done so; cancel is a no-op once status
                // is PENDING.
                cancel();
                LogUtils.e(TAG, resultObj.getString("message"));
            }
            if (code.equals(TIMEOUT)) {
                LogUtils.d(TAG, resultObj.getString("message"));
            }
            if (code.equals(NEED_LOGIN)) {
                LogUtils.d(TAG, resultObj.getString("message"));
            }
            if (code.equals(SUCCESS)){
                // callback must be non-null when a success code arrives, and it receives the full
                // response text, not just the result object.
                callback.result(result);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }

    }

}
