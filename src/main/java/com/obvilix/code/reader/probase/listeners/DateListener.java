package com.obvilix.code.reader.probase.listeners;

/**
 * Takes the date picked in DataDialog. flag 1 is the start date, 2 the end date.
 */
public interface DateListener {
    void setDate(String date, int flag);
}
