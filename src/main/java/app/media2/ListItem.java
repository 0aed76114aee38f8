/*
 * Plain data holder with a list and a title; MediaHelper.showExportOptions also fills fields it
 * inherits.
 */
package app.media2;

import progress.ProgressListener;

import java.util.ArrayList;

public final class ListItem extends ProgressListener {

    public ArrayList items;
    public String title;

}
