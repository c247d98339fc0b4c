/*
 * Chooses whether queued work is taken first-in-first-out or last-in-first-out.
 */
package com.meldeto;

public enum QueueProcessingType {

    FIFO,

    LIFO
}
