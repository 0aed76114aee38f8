/*
 * Plain holder for one audio/video job's settings: input paths, cut ranges, output paths, frame
 * rate, speed, mute and layout. @Keep stops code shrinking from removing or renaming it.
 */
package com.prisario.editor;

import androidx.annotation.Keep;

@Keep
public class AVFrameInfo {
    public String input_file;
    public String[] input_mediafile;

    public boolean Videosplitting;
    public boolean PreciseCutting;

    /**
     * Both arrays have exactly 50 slots, so an index of 50 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public double[] start_time_seconds = new double[50];
    public double[] end_time_seconds = new double[50];

    public String outformat;
    public String output_aac;
    public String output_h264;

    public String output_mp4;
    public String outputSecond_mp4;
    public int nb_segments;
    public String outTemporaryfiledirectory;

    public int resolution=0;//output size

    public int dstfps;

    public float speed;
    public boolean isMute = false;

    public int mergeLayout;
    public boolean enableAudio [];
    public int    aspectW;  //宽高比
    public int    aspectH;

    public int    width;
    public int    height;

}
