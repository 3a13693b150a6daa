package org.braledex.openam.objectenricher.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.braledex.openam.objectenricher.mapper.NoOpObjectMapper;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

/**
 * Marks a target field that is filled from a slash-separated path in the source object.
 * ObjectSourceEnricher checks this before TraverseObject, so a field carrying both is only read by
 * path.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AttributePath {

    /**
     * Specifies the attribute path to search for starting from the root of the object provided as a source.
     *
     * @return The path of the field in the source object graph.
     */
    String value();

    /**
     * Returns object mapper which maps the source object value to the type of the annotated field.
     *
     * @return The mapper to use when mapping the source object value.
     */
    Class<? extends ValueMapper<?, ?>> mapper() default NoOpObjectMapper.class;

    /**
     * Flag which signifies whether the defined enrichment path is mandatory.
     *
     * @return True when field is required, false otherwise. By default, the field is not required.
     */
    boolean required() default false;
}
