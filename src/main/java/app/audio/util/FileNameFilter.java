/*
 * Input filter for a rename field. Any typed or pasted text that contains a character from the
 * disallowed set is stripped of those characters, and a toast shows the set.
 */
package app.audio.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;
import media.video.to.mp3.convert.R;

public final class FileNameFilter implements InputFilter {
   public final Context context;

   public FileNameFilter(Context context) {
      this.context = context;
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      Pattern pattern = Pattern.compile("[\\\\/:*?\"\\.<>|\\n]");
      Matcher matcher = pattern.matcher(source.toString());
      // Returning null tells Android to accept the inserted text unchanged.
      if (!matcher.find() &&
              (source.toString() == null || !source.toString()
                      .contains("\""))) {
         return null;
      }
      // Drop the characters that are not allowed in file names
      AppUtils.showToast(
              this.context, 0,
              String.format(this.context.getString(R.string.rename_input_fliter), "[\\\\/:*?\"\\.<>|\\n]"));
      // Rewrites the whole source, so pasting "a:b.mp3" yields "abmp3". The result is a plain
      // String, so any spans on the source are dropped.
      return matcher.replaceAll("");
   }
}
