/*
 * Immutable pair of two objects, either possibly null, compared part by part with
 * ObjectUtils2.equal.
 */
package app.pool;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair2 = (Pair2) obj;
        return ObjectUtils2.equal(pair2.first, this.first) && ObjectUtils2.equal(pair2.second, this.second);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        // XOR of the part hashes with null as 0, so swapped pairs hash alike and two equal parts
        // hash to 0; hashes 5 and 3 give 6.
        return hashCode ^ i;
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
