/*
 * Abstract base that makes its subclasses Glide cache keys and adds no members.
 */
package app.glide;

public abstract class BaseDecoder implements com.bumptech.glide.load.Key {

}
