package com.lanmetro.sxfileexplorer.interfaces;

/**
 * Defines an interface that activities must implement
 * in order for an AsyncTask to report interaction events.
 */

public interface OnAsyncTaskCompletedListener {

    /**
     * Receives whether the background work succeeded. False means it failed.
     */
    void OnAsyncTaskCompleted(boolean isSuccess);

}
