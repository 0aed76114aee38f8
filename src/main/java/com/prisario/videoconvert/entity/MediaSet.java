package com.prisario.videoconvert.entity;

/**
 * One folder of the video library: its name and path, how many videos it holds, and path, the
 * video whose thumbnail stands for the folder.
 */
public class MediaSet {
    public String name;
    public String folderPath;
    public String path;
    public int count;
}
