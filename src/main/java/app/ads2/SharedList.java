/*
 * One static, unsynchronized, raw-typed ArrayList shared by all code that reaches it.
 */
package app.ads2;

import java.util.ArrayList;

public abstract class SharedList {
   public static final ArrayList sharedList = new ArrayList<>();
}
