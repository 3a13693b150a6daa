package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.util.Optional;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.util.Reject;

/**
 * Similar to {@link CurrentTargetContext}, this context instance allows mappers down the context chain to access and
 * retrieve the 'stale' source value, whereas the target context gives access to the current target value.
 *
 */
public final class CurrentSourceContext extends EnricherContext {


    /**
     * Field value at the current location of the graph traversal.
     */
    private final Object currentValue;

    /**
     * Type of the field value assigned at the current graph node.
     */
    private final TypeToken<?> valueType;

    /**
     * Linked under parent, so a mapper retrieves this with context.as(CurrentSourceContext.class).
     * The nearest instance in the chain wins.
     */
    public CurrentSourceContext(EnricherContext parent, Object currentValue, TypeToken<?> valueType) {
        super(parent);
        this.currentValue = currentValue;
        this.valueType = valueType;
    }

    /**
     * Reads the source value held by this context, checked against the provided mapper's
     * {@link ValueMapper#getValueType()}. When no value is held, an empty optional is returned.
     *
     * @param mapper Type casting mapper used to cast the source value to the expected type and return it inside an
     * optional value. Mapper may not be null.
     * @throws IllegalStateException When the mapper's value type is not a supertype of the type of the value
     * populated in the instance.
     * @return The source value typed as the provided mapper's value type.
     */
    public <V, M> Optional<V> getSource(ValueMapper<V, M> mapper) {
        Reject.ifNull(mapper, "Mapper must not be null");

        // Guards the unchecked cast below. The check runs even when the held value is null, so a
        // mapper with the wrong value type fails even though no stale value exists.
        if (!mapper.getValueType().isSupertypeOf(valueType)) {
            throw new IllegalStateException(String.format("The actual object type %s does not satisfy the expected " +
                    "object type %s", valueType, mapper.getValueType()));
        }

        // This cast is not checked at runtime. It relies on valueType describing currentValue,
        // which only the check above ties together.
        V typedValue = (V) currentValue;
        return Optional.ofNullable(typedValue);
    }
}
