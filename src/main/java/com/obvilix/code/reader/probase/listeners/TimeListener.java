package com.obvilix.code.reader.probase.listeners;

/**
 * Takes the time picked in TimeDialog. flag 1 is the start time, 2 the end time.
 */
public interface TimeListener {
    void setTime(String time, int flag);
}
