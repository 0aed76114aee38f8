/*
 * Adds five boolean modifier queries to a callable descriptor that is also a function type.
 */
package app.meta;

import app.function.FunctionType;

public interface FunctionDescriptor extends CallableDescriptor, FunctionType {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
