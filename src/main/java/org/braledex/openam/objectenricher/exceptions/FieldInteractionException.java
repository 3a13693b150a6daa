package org.braledex.openam.objectenricher.exceptions;

/**
 * FieldInteractionException is thrown when an issue occurs prior or during the field interaction process. The exception
 * is characterized for such an event and needs to be handled by users of this API.
 *
 */
public final class FieldInteractionException extends ObjectEnricherException {

    /**
     * ObjectGraphNavigator wraps this in an ObjectTraversalException that names the failing path.
     */
    public FieldInteractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
