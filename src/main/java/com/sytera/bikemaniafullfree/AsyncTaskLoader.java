/*
 * Runs a batch of callbacks one after another on a single background thread, in argument order,
 * and calls their onComplete methods on the UI thread only after all the work has returned.
 */
package com.sytera.bikemaniafullfree;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo in the background, then its onComplete.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

    private IAsyncCallback[] callbacks;

    @Override
    protected Boolean doInBackground(IAsyncCallback... params) {
        // Kept because onPostExecute receives only the result and needs the same callbacks.
        callbacks = params;
        for (IAsyncCallback callback : params) {
            callback.workToDo();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        for (IAsyncCallback callback : callbacks) {
            callback.onComplete();
        }
    }
}
