/*
 * Holds playback settings used to build a VideoPlayer. It compares by value over six fields and
 * gives a readable dump. hashCode and toString also mix in fixed values for settings this class
 * does not store, so equal objects still get equal hashes.
 */
package app.media8

import android.view.Surface

class PlayParams {
    @JvmField
    var path = ""
    @JvmField
    var speed = 0f
    @JvmField
    var volume = 0f
    @JvmField
    var width = 0
    @JvmField
    var height = 0
    @JvmField
    var surface: Surface? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayParams) return false
        if (path != other.path) return false
        // Floats compare with compareTo, not ==, so NaN equals NaN and 0.0f differs from -0.0f,
        // matching Float.hashCode.
        if (speed.compareTo(other.speed) != 0) return false
        if (volume.compareTo(other.volume) != 0) return false
        if (width != other.width) return false
        if (height != other.height) return false
        // Surfaces compare with equals, so two params equal only when they share an equal surface,
        // or both have none.
        if (surface != other.surface) return false
        return true
    }

    override fun hashCode(): Int {
        // Each step is 31 * result + next; for example, a previous result of 2 and a next hash of
        // 5 give 67.
        var result = path.hashCode()
        result = 31 * result + speed.hashCode()
        // startTime is always 0
        result = 31 * result + 0L.hashCode()
        result = 31 * result + volume.hashCode()
        // removeSound, isLoop, autoPlay and audioDisable are always false
        result = 31 * result + false.hashCode()
        result = 31 * result + false.hashCode()
        result = 31 * result + false.hashCode()
        result = 31 * result + false.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        // A null surface adds 0, as in equals, where two null surfaces match.
        result = 31 * result + (surface?.hashCode() ?: 0)
        // isMurging is always false
        result = 31 * result + false.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayParams(path=$path, speed=$speed, startTime=0, volume=$volume, " +
                "removeSound=false, isLoop=false, autoPlay=false, " +
                "audioDisable=false, width=$width, height=$height, surfac=$surface, isMurging=false)"
    }
}
