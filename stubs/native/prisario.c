/* Stand-in for the maker's native library "prisario", loaded by CommonTaskHandle and NewIjkPlayer.
 * It must exist to be loaded; the functions of the three libraries they load are all in
 * aveditmodule.c. */
