package com.ixtalor.sdk.ui.report;

public interface IReportTaskProvider {
    /**
     * 1 reports the player online, 0 offline.
     */
    void send(int type);
}
