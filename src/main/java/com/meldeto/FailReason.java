/*
 * Reasons an image load can fail, as passed to ImageLoadingListener.onLoadingFailed.
 */
package com.meldeto;

public enum FailReason {

    IO_ERROR,

    OUT_OF_MEMORY,

    UNKNOWN

}
