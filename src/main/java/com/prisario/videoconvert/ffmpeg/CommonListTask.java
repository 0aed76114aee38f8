/*
 * Adds a list of command arrays and a list of durations, both starting empty, and a temporary path
 * to the single-command fields of BackgroundTask.
 */
package com.prisario.videoconvert.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonListTask extends BackgroundTask implements Serializable {
    private List<String[]> commandLists = new ArrayList<String[]>();
    private List<Integer> durations = new ArrayList<Integer>();
    private String tempPath;

    public List<String[]> getCommandLists() {
        return commandLists;
    }

    public List<Integer> getDurations() {
        return durations;
    }

    public String getTempPath() {
        return tempPath;
    }

    /**
     * Overloads rather than overrides the inherited setCommands(String[]): it replaces
     * commandLists and leaves the inherited commands array unchanged.
     */
    public void setCommands(List<String[]> commands) {
        this.commandLists = commands;
    }

    public void setDurations(List<Integer> mDurations) {
        this.durations = mDurations;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
