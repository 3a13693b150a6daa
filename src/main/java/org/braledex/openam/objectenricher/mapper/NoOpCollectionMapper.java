package org.braledex.openam.objectenricher.mapper;

import java.util.List;

import org.braledex.openam.objectenricher.EnricherContext;

/**
 * NoOpCollectionMapper should not be instantiated, this is merely a placeholder used to signify that no
 * collection mapping is provided. Since annotations do not allow null values, this class is used as the default
 * mapper of the {@link org.braledex.openam.objectenricher.annotations.AttributeKey} annotation and compared against
 * to verify whether any mapping is configured.
 *
 */
public final class NoOpCollectionMapper extends ValueMapper<List<String>, Object> {

    /**
     * Always throws, so no instance can exist. An accidental objectCreator.get on this marker
     * fails at once instead of yielding a mapper that returns null.
     */
    private NoOpCollectionMapper() {
        throw new AssertionError("Instantiating no op collection mapper");
    }

    /**
     * Unreachable, because no instance can be built. The enrichers compare the annotation's mapper
     * class to this class instead.
     */
    @Override
    public Object map(List<String> value, EnricherContext context) {
        return null;
    }

    @Override
    public List<String> inverse(Object mappedValue, EnricherContext context) {
        return null;
    }
}
