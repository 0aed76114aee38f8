/*
 * Plain holder of one audio job's settings: input and output, trim ranges, volume, fade times and
 * compression options. @Keep protects it from removal or renaming during shrinking.
 */
package com.prisario.editor;

import androidx.annotation.Keep;

@Keep
public class AudioInfo {
    public String input_file;
    public String output_file;
    public String outformat;

    // trim
    public double[] start_time_seconds = new double[50];
    public double[] end_time_seconds = new double[50];

    // volume
    public boolean copyaudio;
    public int volume;

    //fade in fade out
    public double[] fadeinTime = new double[50];
    public double[] fadeoutTime = new double[50];

    // compress
    public int achannels;   // 1 2
    public int bitrate;
    public int samplingrate;
    public boolean vbr;
    public float  speed;
}
