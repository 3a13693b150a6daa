package org.braledex.openam.objectenricher.exceptions;

/**
 * ObjectTraversalException occurs when an exception arises while traversing an object graph. The instance can not
 * proceed in the enrichment process without recovering an exception which arose during traversing. Most of the time this
 * exception reports a {@link FieldInteractionException} exception somewhere in the stack trace. In this event please
 * follow the exception stacktrace to pin-point the error.
 *
 */
public final class ObjectTraversalException extends ObjectEnricherException {

    /**
     * ObjectGraphNavigator uses this to wrap reflective and field failures, keeping the path and
     * class in the message.
     */
    public ObjectTraversalException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Used without a cause when a null intermediate value cuts the path short.
     */
    public ObjectTraversalException(String message) {
        super(message);
    }
}
