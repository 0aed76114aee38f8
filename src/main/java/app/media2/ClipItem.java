/*
 * Plain data holder adding a list, a position and a title to the progress listener type.
 */
package app.media2;

import progress.ProgressListener;

import java.util.ArrayList;

public final class ClipItem extends ProgressListener {

    public ArrayList items;
    public int position;
    public String title;

}
