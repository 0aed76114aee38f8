package app.meta;

/**
 * A declaration that contains other declarations.
 */
public interface ContainerDescriptor {
}
