/*
 * Holds one ffmpeg background job: a command argument array, a task type, output settings, a
 * duration and optional render beans, keyed by a string id. Each constructor gives the task an id,
 * generating a random UUID unless one is passed in. Equality and hashing depend only on id, so two
 * tasks with the same id are interchangeable in sets and maps whatever their other fields hold.
 */
package com.prisario.videoconvert.ffmpeg;

import com.prisario.videoconvert.entity.CommonRenderBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BackgroundTask implements Serializable {
    /**
     * Stays -1 until setTaskType is called; no constructor sets it.
     */
    private int taskType = -1; // 任务类型
    private String id;
    private int duration = 0;
    private String[] commands;
    private String destPath;//目标路径
    private int outType;
    private FfmpegTaskType ffmpegTaskType;
    private int notificationType;
    private List<CommonRenderBean> commonRenderBeanList;
    private CommonRenderBean commonRenderBean;

    public BackgroundTask() {
        this.id = UUID.randomUUID().toString();
    }

    public BackgroundTask(String id) {
        // A null argument falls back to a fresh UUID, whereas setId stores null as given.
        this.id = id != null ? id : UUID.randomUUID().toString();
    }

    /**
     * Leaves destPath, duration, taskType and the render beans at their defaults.
     */
    public BackgroundTask(String[] mCommands, FfmpegTaskType type, int mOutType) {
        this.id = UUID.randomUUID().toString();
        this.ffmpegTaskType = type;
        this.commands = mCommands;
        this.outType = mOutType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BackgroundTask) {
            BackgroundTask temp = (BackgroundTask) obj;
            // If either id is null the result is false, even when obj is this same task.
            if (this.id != null && temp.id != null) {
                return this.id.equals(temp.id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public String[] getCommands() {
        // Returns the stored array itself, so changes the caller makes to it show up in this task.
        return commands;
    }

    public CommonRenderBean getCommonRenderBean() {
        return commonRenderBean;
    }

    public List<CommonRenderBean> getCommonRenderBeanList() {
        return commonRenderBeanList;
    }

    public String getDestPath() {
        return destPath;
    }

    public int getDuration() {
        return duration;
    }

    public FfmpegTaskType getFfmpegTaskType() {
        return ffmpegTaskType;
    }

    public String getId() {
        return id;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public int getOutType() {
        return outType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setCommands(String[] commands) {
        this.commands = commands;
    }

    public void setCommonRenderBean(CommonRenderBean commonRenderBean) {
        this.commonRenderBean = commonRenderBean;
    }

    public void setCommonRenderBeanList(List<CommonRenderBean> commonRenderBeanArrayList) {
        this.commonRenderBeanList = commonRenderBeanArrayList;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFfmpegTaskType(FfmpegTaskType ffmpegTaskType) {
        this.ffmpegTaskType = ffmpegTaskType;
    }

    /**
     * Changing the id changes equals and hashCode, so a task already used as a key in a hash-based
     * collection would no longer be found there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setOutType(int outType) {
        this.outType = outType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "BackgroundTask{" +
                "id='" + id + ", commands = " + Arrays.toString(commands) + ", ffmpegTaskType = " + ffmpegTaskType + ", duration = "
                + duration + '}';
    }
}
