package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.util.Optional;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.util.Reject;

/**
 * When passing down the context to the mappers, this context gives them access to the current target value. The value
 * can only be retrieved by invoking {@link #getTarget(ValueMapper)} with a {@link ValueMapper} whose mapped type
 * matches the type of the value, so mappers do not accidentally read the wrong type of object during enrichment.
 *
 */
public final class CurrentTargetContext extends EnricherContext {


    /**
     * Field value at the current location of the graph traversal.
     */
    private final Object currentValue;

    /**
     * Type of the field value assigned at the current graph node.
     */
    private final TypeToken<?> valueType;

    /**
     * Linked under parent, so a mapper retrieves this with context.as(CurrentTargetContext.class).
     * The nearest instance in the chain wins.
     */
    public CurrentTargetContext(EnricherContext parent, Object currentValue, TypeToken<?> valueType) {
        super(parent);
        this.currentValue = currentValue;
        this.valueType = valueType;
    }

    /**
     * Reads the target value held by this context, checked against the provided mapper's
     * {@link ValueMapper#getMappedType()}. When no value is held, an empty optional is returned.
     *
     * @param mapper Type casting mapper used to cast the target value to the expected type and return it inside an
     * optional value. Mapper may not be null.
     * @throws IllegalStateException When the mapper's mapped type is not a supertype of the type of the value
     * populated in the instance.
     * @return The target value typed as the provided mapper's mapped type.
     */
    public <V, M> Optional<M> getTarget(ValueMapper<V, M> mapper) {
        Reject.ifNull(mapper, "Mapper must not be null");

        // Guards the unchecked cast below. The mapper's mapped type must be a supertype of the
        // recorded field type, for example a mapper to List<String> for a List<String> field. The
        // check runs even when the current value is null.
        if (!mapper.getMappedType().isSupertypeOf(valueType)) {
            throw new IllegalStateException(String.format("The actual object type %s does not satisfy the expected " +
                    "object type %s", valueType, mapper.getMappedType()));
        }

        // This cast is not checked at runtime. It relies on valueType describing currentValue.
        M typedValue = (M) currentValue;
        return Optional.ofNullable(typedValue);
    }
}
