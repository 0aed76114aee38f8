package convert;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Where a conversion writes its output: a MediaStore row made for the output item, opened as a
 * stream or as a path, then kept (success) or dropped by finish.
 */
public interface ConvertSession {
    OutputStream openOutput(Context context) throws FileNotFoundException;

    String createOutputPath(Context context) throws FileNotFoundException;

    void finish(Context context, boolean success);
}
