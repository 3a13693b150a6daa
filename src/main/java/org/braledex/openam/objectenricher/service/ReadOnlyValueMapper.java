package org.braledex.openam.objectenricher.service;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

/**
 * ValueMapper utility abstract class that allows client to only handle the mapping from source to target.
 * The inverse direction is not a valid operation and returns the current source value held by the context.
 *
 * @param <V> the type of the instance variable to map from.
 * @param <M> the type of the returned mapped type.
 */
public abstract class ReadOnlyValueMapper<V, M> extends ValueMapper<V, M> {

    /**
     * Final so that the inverse direction cannot be overridden; the mapped value is ignored.
     */
    @Override
    public final V inverse(M mappedValue, EnricherContext context) {
        // Returns the source value held by CurrentSourceContext for this mapper, or null when it
        // has none.
        return context.as(CurrentSourceContext.class)
                .getSource(this)
                .orElse(null);
    }
}
