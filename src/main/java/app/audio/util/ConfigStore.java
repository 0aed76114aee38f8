/*
 * Lazily creates one shared instance, built with a MediaFilter(5) and the value 15. Double-checked
 * locking ensures concurrent first callers still get a single object.
 */
package app.audio.util;

import app.media5.MediaFilter;
import mergemodel.AppWallManager;

public final class ConfigStore extends AppWallManager {
   /**
    * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
    * constructed object.
    */
   public static volatile ConfigStore instance;

   public ConfigStore(Object filter, int categoryId) {
      super(filter, categoryId);
   }

   public static ConfigStore getInstance() {
      if (ConfigStore.instance == null) {
         synchronized (ConfigStore.class) {
            if (ConfigStore.instance == null) {
               ConfigStore.instance = new ConfigStore(new MediaFilter(5), 15);
            }
         }
      }

      return ConfigStore.instance;
   }
}
