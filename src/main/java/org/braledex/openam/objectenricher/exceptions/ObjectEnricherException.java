/*
 * Unchecked common base for the enricher exceptions; package-private constructors restrict
 * subclassing to this package.
 */
package org.braledex.openam.objectenricher.exceptions;

public abstract class ObjectEnricherException extends RuntimeException {

    ObjectEnricherException(String message) {
        super(message);
    }

    ObjectEnricherException(String message, Throwable cause) {
        super(message, cause);
    }
}
