package com.prisario.videoconvert.entity;

/**
 * One folder of the audio library: its name, its path and how many songs it holds.
 */
public class AudioFolder {
    public String name;
    public String path;
    public int count;
}
