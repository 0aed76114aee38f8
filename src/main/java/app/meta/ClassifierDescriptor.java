/*
 * Joins the container and annotated descriptor contracts into one type, adding no members.
 */
package app.meta;

public interface ClassifierDescriptor extends ContainerDescriptor, AnnotatedDescriptor {}
