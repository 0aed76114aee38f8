/*
 * Holds a list of VideoCut clip descriptions plus a temporary data path and an output path, on top
 * of the BackgroundTask fields. Each VideoCut names a source path with a start time and a period;
 * its width and frame rate stay -1 unless the five-argument constructor or a setter supplies them.
 */
package com.prisario.videoconvert.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcatTask extends BackgroundTask implements Serializable {
    /**
     * Null until setVideoCuts is called, unlike the lists in CommonListTask, which start empty.
     */
    private ArrayList<VideoCut> videoCuts;
    private String tempDataPath;
    /**
     * Kept apart from the inherited destPath; nothing here copies one into the other.
     */
    private String outPath;

    public String getOutPath() {
        return outPath;
    }

    public String getTempDataPath() {
        return tempDataPath;
    }

    public ArrayList<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setTempDataPath(String tempDataPath) {
        this.tempDataPath = tempDataPath;
    }

    public void setVideoCuts(ArrayList<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }

    /**
     * Static, so a VideoCut holds no reference to an enclosing ConcatTask and serializes on its
     * own.
     */
    public static class VideoCut implements Serializable {
        private long periodTime;
        private String path;
        private long startTime;
        /**
         * -1 marks a width or frame rate that was not given.
         */
        private int width = -1;
        private int frameRate = -1;

        /**
         * Leaves width and frameRate at -1.
         */
        public VideoCut(String path, long startTime, long periodTime) {
            this.path = path;
            this.startTime = startTime;
            this.periodTime = periodTime;
        }

        public VideoCut(String path, long startTime, long periodTime, int width, int frameRate) {
            this.path = path;
            this.startTime = startTime;
            this.periodTime = periodTime;
            this.width = width;
            this.frameRate = frameRate;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public String getPath() {
            return path;
        }

        public long getPeriodTime() {
            return periodTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getWidth() {
            return width;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPeriodTime(long periodTime) {
            this.periodTime = periodTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
