/*
 * Entry point that builds a TaggedValue with argument 5, parses one fixed local XML file with it
 * and prints the stack trace of any exception.
 */
package com.prisario.videoconvert.libUtil;

import java.io.File;

import xml.XmlParseException;

import storage.TaggedValue;

public class DomUtil {

    public static void main(String[] args) {
        File f = new File("E:\\workSpace\\videomaker\\download\\music_common.xml");
        TaggedValue tv=new TaggedValue(5);
        try {
            tv.parseFile(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
