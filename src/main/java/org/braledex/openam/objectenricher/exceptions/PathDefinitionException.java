package org.braledex.openam.objectenricher.exceptions;

/**
 * PathDefinitionException is thrown when graph traversing is in progress but an invalid path is encountered.
 *
 */
public final class PathDefinitionException extends ObjectEnricherException {

    /**
     * Thrown when a path such as "//" contains no field names.
     */
    public PathDefinitionException(String message) {
        super(message);
    }
}
