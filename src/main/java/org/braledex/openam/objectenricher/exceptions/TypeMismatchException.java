package org.braledex.openam.objectenricher.exceptions;

/**
 * TypeMismatchException signals a type mismatch occurred when retrieving the source or target value. In case of an
 * input parameter (source value for example) the value retrieved from the traversed object does not match expected
 * value. When instead setting a field, this exception is thrown to inform about a type mismatch when assigning a new
 * value to an object field.
 *
 */
public final class TypeMismatchException extends ObjectEnricherException {

    /**
     * There is no cause-taking constructor, so the message is the only detail passed on.
     */
    public TypeMismatchException(String message) {
        super(message);
    }
}
