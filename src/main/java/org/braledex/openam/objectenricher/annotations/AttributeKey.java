package org.braledex.openam.objectenricher.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.braledex.openam.objectenricher.mapper.NoOpCollectionMapper;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

/**
 * AttributeKey annotation is used to mark user model fields to get enriched using the attributes provided in the
 * source map under the given key.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AttributeKey {

    /**
     * Specifies the attribute key to use to access an entry in the provided source map.
     *
     * @return The value assigned to this tag used to automatically enrich the object field.
     */
    String value();

    /**
     * Returns collection mapper which maps value represented by string collection to value represented by alternative
     * object representation.
     *
     * @return The mapper to use when mapping collection of strings to a different object representation.
     */
    Class<? extends ValueMapper<List<String>, ?>> mapper() default NoOpCollectionMapper.class;

    /**
     * Flag which signifies whether the defined enrichment key is mandatory.
     *
     * @return True when field is required, false otherwise. By default, the field is not required.
     */
    boolean required() default false;

}
