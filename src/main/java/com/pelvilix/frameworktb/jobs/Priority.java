package com.pelvilix.frameworktb.jobs;

/**
 * Lists all the priorities for the JobQueue (operations)
 */
public class Priority {
    /**
     * Higher values run first. The gaps of 500 leave room for levels in between, so MID is 500 and
     * HIGH is 1000.
     */
    public static int LOW = 0;
    public static int MID = LOW + 500;
    public static int HIGH = LOW + 1000;
}
