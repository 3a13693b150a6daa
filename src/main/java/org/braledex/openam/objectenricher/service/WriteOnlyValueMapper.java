package org.braledex.openam.objectenricher.service;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

/**
 * ValueMapper utility abstract class that allows client to only handle the mapping from target to source.
 * The map direction is not a valid operation and returns the current target value held by the context.
 *
 * @param <V> the type of the instance variable to map from.
 * @param <M> the type of the returned mapped type.
 */
public abstract class WriteOnlyValueMapper<V, M> extends ValueMapper<V, M> {

    /**
     * Final so that the map direction cannot be overridden; the given value is ignored.
     */
    @Override
    public final M map(V value, EnricherContext context) {
        // Returns the target value held by CurrentTargetContext for this mapper, or null when it
        // has none.
        return context.as(CurrentTargetContext.class)
                .getTarget(this)
                .orElse(null);
    }
}
