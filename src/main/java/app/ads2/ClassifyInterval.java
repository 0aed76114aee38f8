/*
 * Plain data holder for one classify entry's counts, banner and flags; toString quotes classify
 * but prints banner unquoted, showing a null banner as null.
 */
package app.ads2;


public final class ClassifyInterval {
   public int extraCount;
   public int flags;
   public int mainCount;
   public String banner;
   public String classify;

   @Override
   public final String toString() {
      return new StringBuilder("ClassifyInterval{classify='").append(this.classify).append("', mainCount=").append(this.mainCount)
              .append(", extraCount=").append(this.extraCount).append(", banner=").append(this.banner).append(", flags=").append(this.flags).append('}').toString();
   }
}
