package com.sytera.bikemaniafullfree;

/**
 * Work for AsyncTaskLoader: workToDo runs in the background, onComplete afterwards on the UI thread.
 */
public interface IAsyncCallback {

    void workToDo();

    void onComplete();
}
