package org.braledex.openam.objectenricher.exceptions;

/**
 * ObjectInstantiationException is an exception describing an issue which had occurred while creating a non default
 * instance of an object. The exception is characterized and needs to be handled by the user.
 *
 */
public final class ObjectInstantiationException extends ObjectEnricherException {

    /**
     * The only constructor takes a cause, so the underlying instantiation failure is passed along.
     */
    public ObjectInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
