/*
 * Plain data holder adding a list, a title, a position and a count to the progress listener type.
 */
package app.media2;

import progress.ProgressListener;

import java.util.ArrayList;

public final class ConvertItem extends ProgressListener {

    public ArrayList items;
    public String title;
    public int position;
    public int count;
}
