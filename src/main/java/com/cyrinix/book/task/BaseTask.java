/*
 * Runs a subclass's doExecute off the main thread and reports the outcome through an
 * OnCallbackHandler. doInBackground catches any exception from doExecute, stores it in mException
 * and returns null. onPostExecute logs the time elapsed since onPreExecute. If a handler is set
 * and the task is not cancelled, it then calls onError when an exception was stored and onSuccess
 * otherwise.
 */
package com.cyrinix.book.task;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

/**
 * Base async task for execution in background
 *
 * @param <Params>   method parameters
 * @param <Progress> progress
 * @param <Result>   callback result
 */
abstract public class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Set only by doInBackground and read in onPostExecute, where a non-null value makes the
     * handler get onError instead of onSuccess.
     */
    protected Exception mException;
    protected OnCallbackHandler<Result> mOnCallbackHandler;
    private long startExecutionTime;

    public BaseTask(OnCallbackHandler<Result> onCallbackHandler) {
        this.mOnCallbackHandler = onCallbackHandler;
    }

    // put parallel tasks execution for API 11+

    public AsyncTask<Params, Progress, Result> executeAsyncTask(Params... params) {
        // From Honeycomb on, tasks go to the shared thread pool so several can run at once;
        // earlier versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return execute(params);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startExecutionTime = System.currentTimeMillis();
    }

    @Override
    protected Result doInBackground(Params... params) {
        try {
            // An exception from doExecute is stored rather than thrown, and null becomes the
            // result.
            return doExecute(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        Log.i(getClass().getSimpleName(), "Execution time in mils: " + (System.currentTimeMillis() - startExecutionTime));
        startExecutionTime = System.currentTimeMillis();
        // The handler may be replaced or cleared with setOnCallbackHandler before the task
        // finishes; with no handler or a cancelled task the outcome is dropped.
        if (mOnCallbackHandler != null && !isCancelled()) {
            if (mException == null) {
                mOnCallbackHandler.onSuccess(result);
            } else {
                mOnCallbackHandler.onError(mException);
            }
        }
    }

    public void setOnCallbackHandler(OnCallbackHandler<Result> onCallbackHandler) {
        mOnCallbackHandler = onCallbackHandler;
    }


    /**
     * Callback interface for getting task results
     *
     * @param <T> callback result
     **/
    public interface OnCallbackHandler<T> {
        void onSuccess(T t);

        void onError(Exception e);
    }


    /**
     * Task execution in background
     *
     * @return task result
     */
    protected abstract Result doExecute(Params... params) throws Exception;

}
