package org.braledex.openam.objectenricher.mapper;

import com.google.common.reflect.TypeToken;

import org.braledex.openam.objectenricher.EnricherContext;

/**
 * Value mapper maps value of one specific type to another and back.
 *
 * @param <V> Value type
 * @param <M> Mapped to type
 *
 */
public abstract class ValueMapper<V, M> {

    public abstract M map(V value, EnricherContext context);

    public abstract V inverse(M mappedValue, EnricherContext context);

    /**
     * V and M are resolved against the concrete subclass. These tokens only hold real types when
     * that subclass fixes both type arguments.
     */
    public final TypeToken<V> getValueType() {
        return new TypeToken<V>(getClass()) { };
    }

    public final TypeToken<M> getMappedType() {
        return new TypeToken<M>(getClass()) { };
    }
}
