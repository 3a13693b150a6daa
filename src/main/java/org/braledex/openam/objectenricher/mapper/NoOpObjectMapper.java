package org.braledex.openam.objectenricher.mapper;

import org.braledex.openam.objectenricher.EnricherContext;

/**
 * NoOpObjectMapper should not be instantiated, this is merely a placeholder used to signify that no
 * object mapping is provided. Since annotations do not allow null values, this class is used as the default
 * mapper of the {@link org.braledex.openam.objectenricher.annotations.AttributePath} annotation and compared against
 * to verify whether any mapping is configured.
 *
 */
public final class NoOpObjectMapper extends ValueMapper<Object, Object> {

    /**
     * Always throws, so objectCreator.get on this marker fails at once. The enrichers only compare
     * the class itself.
     */
    private NoOpObjectMapper() {
        throw new AssertionError("Instantiating no op mapper");
    }

    /**
     * Unreachable, because the constructor always throws.
     */
    @Override
    public Object map(Object value, EnricherContext context) {
        return null;
    }

    @Override
    public Object inverse(Object mappedValue, EnricherContext context) {
        return null;
    }
}
