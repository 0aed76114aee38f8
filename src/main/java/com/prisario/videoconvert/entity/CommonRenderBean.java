/*
 * Carries the settings of one render job as a mutable, Java-serializable bean: source and
 * destination paths, frame size, output format, audio options, a list of merge inputs with
 * per-input audio switches, and per-segment fade and time arrays. Callers fill it through setters
 * or the five-argument constructor and read it back through getters, and no method checks or
 * derives any value. Array fields are stored and returned by reference, so a caller that edits an
 * array it passed in or got back also changes the bean.
 */
package com.prisario.videoconvert.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CommonRenderBean implements Serializable {
    // input media source file
    private String sourcePath;
    // input width
    private int width;
    // input height
    private int height;
    // output media file path with filename
    private String destPath;
    // output media file suffix
    private String destFormat;
    // cache directory
    private String tempPath;
    // is precise cutting?
    private boolean isPreciseCutting;
    // is video splitting?
    private boolean isVideoSplitting;
    // is copy audio?
    private boolean isCopyAudio;
    // second output path
    private String destSecondPath;
    // playback speed
    private float speed;
    // playback volume
    private int volume;
    // bitrate
    private int bitrate;
    // audio frequency
    private int frequency;
    // audio channel count
    private int channelCount;
    // is silence?
    private boolean isMute;

    private int aspectWidth;
    private int aspectHeight;
    /**
     * aspectWidth, aspectHeight and resolution are only set and read through accessors and do not
     * appear in toString.
     */
    private int resolution;

    private String[] inputMediaFiles; // 数组，每个元素对应一个输入文件
    private int dtsFps;
    private boolean vbr;
    private int mergeLayout; // 用于设置布局
    /**
     * Its length is not checked against inputMediaFiles anywhere in this class.
     */
    private boolean[] enableAudio; // 数组，用于设置每个视频是否有音频

    /**
     * Defaults to 1 while the four timing arrays hold 50 slots each; the count is never checked
     * against their lengths.
     */
    private int nb_segments = 1;
    /**
     * Each default array holds 50 zeros, so indexes 0 to 49 are valid until a setter swaps in an
     * array of another length; index 50 on a default array throws ArrayIndexOutOfBoundsException.
     */
    public double[] fadeinTime = new double[50];  // 淡入时间
    public double[] fadeoutTime = new double[50]; // 淡出时间
    public double[] start_time_seconds = new double[50]; // 开始时间，单位秒
    public double[] end_time_seconds = new double[50];   // 结束时间，单位秒

    /**
     * Leaves every field at its Java default except nb_segments, which is 1, and the four 50-slot
     * arrays; speed is 0f here, not 1f.
     */
    public CommonRenderBean() {
    }

    public int getAspectHeight() {
        return aspectHeight;
    }

    public int getAspectWidth() {
        return aspectWidth;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getDestFormat() {
        return destFormat;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getDestSecondPath() {
        return destSecondPath;
    }

    public int getDtsFps() {
        return dtsFps;
    }

    /**
     * Returns the stored array itself, which is null until setEnableAudio is called.
     */
    public boolean[] getEnableAudio() {
        return enableAudio;
    }

    public double[] getEnd_time_seconds() {
        return end_time_seconds;
    }

    public double[] getFadeinTime() {
        return fadeinTime;
    }

    public double[] getFadeoutTime() {
        return fadeoutTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getHeight() {
        return height;
    }

    public String[] getInputMediaFiles() {
        return inputMediaFiles;
    }

    public int getMergeLayout() {
        return mergeLayout;
    }

    public int getNb_segments() {
        return nb_segments;
    }

    public int getResolution() {
        return resolution;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public float getSpeed() {
        return speed;
    }

    public double[] getStart_time_seconds() {
        return start_time_seconds;
    }

    public String getTempPath() {
        return tempPath;
    }

    public int getVolume() {
        return volume;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCopyAudio() {
        return isCopyAudio;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isPreciseCutting() {
        return isPreciseCutting;
    }

    public boolean isVbr() {
        return vbr;
    }

    public boolean isVideoSplitting() {
        return isVideoSplitting;
    }

    public void setAspectHeight(int aspectHeight) {
        this.aspectHeight = aspectHeight;
    }

    public void setAspectWidth(int aspectWidth) {
        this.aspectWidth = aspectWidth;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setCopyAudio(boolean copyAudio) {
        isCopyAudio = copyAudio;
    }

    public void setDestFormat(String destFormat) {
        this.destFormat = destFormat;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setDestSecondPath(String destSecondPath) {
        this.destSecondPath = destSecondPath;
    }

    public void setDtsFps(int dtsFps) {
        this.dtsFps = dtsFps;
    }

    public void setEnableAudio(boolean[] enableAudio) {
        this.enableAudio = enableAudio;
    }

    /**
     * Replaces the default 50-slot array; passing null makes getEnd_time_seconds return null.
     */
    public void setEnd_time_seconds(double[] end_time_seconds) {
        this.end_time_seconds = end_time_seconds;
    }

    public void setFadeinTime(double[] fadeinTime) {
        this.fadeinTime = fadeinTime;
    }

    public void setFadeoutTime(double[] fadeoutTime) {
        this.fadeoutTime = fadeoutTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInputMediaFiles(String[] inputMediaFiles) {
        this.inputMediaFiles = inputMediaFiles;
    }

    public void setMergeLayout(int mergeLayout) {
        this.mergeLayout = mergeLayout;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * Accepts any value, including 0 or more segments than the timing arrays can hold.
     */
    public void setNb_segments(int nb_segments) {
        this.nb_segments = nb_segments;
    }

    public void setPreciseCutting(boolean preciseCutting) {
        isPreciseCutting = preciseCutting;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStart_time_seconds(double[] start_time_seconds) {
        this.start_time_seconds = start_time_seconds;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setVbr(boolean vbr) {
        this.vbr = vbr;
    }

    public void setVideoSplitting(boolean videoSplitting) {
        isVideoSplitting = videoSplitting;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists only the fields up to isMute; aspect size, resolution, merge inputs, dtsFps, vbr,
        // mergeLayout, enableAudio, nb_segments and the timing arrays are left out, and the
        // numeric values from speed on are wrapped in quotes.
        return "CommonRenderBean{" +
                "sourcePath='" + sourcePath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", destPath='" + destPath + '\'' +
                ", destFormat='" + destFormat + '\'' +
                ", tempPath='" + tempPath + '\'' +
                ", isPreciseCutting=" + isPreciseCutting +
                ", isVideoSplitting=" + isVideoSplitting +
                ", isCopyAudio=" + isCopyAudio +
                ", destSecondPath='" + destSecondPath + '\'' +
                ", speed='" + speed + '\'' +
                ", volume='" + volume + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", frequency='" + frequency + '\'' +
                ", channelCount='" + channelCount + '\'' +
                ", isMute='" + isMute + '\'' +
                '}';
    }

    /**
     * Sets only source, size, destination and format; everything else keeps the same defaults as
     * the no-argument constructor.
     */
    public CommonRenderBean(String sourcePath, int width, int height, String destPath, String destFormat) {
        this.sourcePath = sourcePath;
        this.width = width;
        this.height = height;
        this.destPath = destPath;
        this.destFormat = destFormat;
    }
}
