/* Stand-in for the maker's native library "ffmpeg", loaded by CommonTaskHandle and NewIjkPlayer.
 * It must exist to be loaded; the functions of the three libraries they load are all in
 * aveditmodule.c, which runs Debian's ffmpeg. */
