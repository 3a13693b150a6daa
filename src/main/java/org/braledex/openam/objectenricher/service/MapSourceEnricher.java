/*
 * Moves values between a map of string lists and the AttributeKey fields of a model object, in
 * both directions. Both enrich and replenish visit every field through
 * ReflectionHelper.inspectFields. An AttributeKey field is looked up by its key in the map. A
 * TraverseObject field is descended into with the same map and context. Without a custom mapper,
 * StringCollectionToBasicTypes does the conversion. With a mapper, the ObjectCreator supplies the
 * instance and TypeSafeHelper invokes it, after the current field value or the stale list has been
 * pushed onto the context chain.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.annotations.AttributeKey;
import org.braledex.openam.objectenricher.annotations.TraverseObject;
import org.braledex.openam.objectenricher.mapper.NoOpCollectionMapper;
import org.braledex.openam.objectenricher.mapper.ValueMapper;

final class MapSourceEnricher {

    /**
     * The object creator is used to instantiate the {@link ValueMapper} classes declared in the annotations.
     */
    private final ObjectCreator objectCreator;

    MapSourceEnricher(ObjectCreator objectCreator) {
        this.objectCreator = objectCreator;
    }

    <T> void enrich(T target, Map<String, List<String>> source, EnricherContext context) {
        ReflectionHelper.inspectFields(target, field -> inspectAndSetField(field, target, source, context));
    }

    <T> void replenish(Map<String, List<String>> staleSource, T latestTarget, EnricherContext context) {
        ReflectionHelper.inspectFields(latestTarget, field -> inspectAndUpdateMap(field, staleSource, latestTarget, context));
    }

    /**
     * AttributeKey wins over TraverseObject, so a field carrying both is mapped and not descended
     * into; fields with neither are skipped.
     */
    private void inspectAndSetField(Field field, Object target, Map<String, List<String>> source, EnricherContext context) {
        if (field.isAnnotationPresent(AttributeKey.class)) {

            AttributeKey attributeKey = field.getAnnotation(AttributeKey.class);
            retrieveAndEnrich(attributeKey, field, target, source, context);
        } else if (field.isAnnotationPresent(TraverseObject.class)) {

            // Nested objects receive the whole flat map, not a sub-map, so their keys share one
            // namespace with the outer object.
            ReflectionHelper.consumeFieldValue(field, target, true, fieldValue -> enrich(fieldValue, source, context));
        }
    }

    private void inspectAndUpdateMap(Field field, Map<String, List<String>> staleSource, Object latestTarget, EnricherContext context) {
        if (field.isAnnotationPresent(AttributeKey.class)) {

            AttributeKey attributeKey = field.getAnnotation(AttributeKey.class);
            retrieveAndReplenish(attributeKey, field, staleSource, latestTarget, context);
        } else if (field.isAnnotationPresent(TraverseObject.class)) {

            ReflectionHelper.consumeFieldValue(field, latestTarget, false, fieldValue -> replenish(staleSource, fieldValue, context));
        }
    }

    private void retrieveAndEnrich(AttributeKey attributeKey, Field field, Object target, Map<String, List<String>> keyValues, EnricherContext context) {

        String key = attributeKey.value();
        Collection<String> values = keyValues.get(key);

        // A missing key and an empty list are treated alike: the field keeps its current value
        // unless the key is required.
        if (values == null || values.isEmpty()) {
            if (attributeKey.required()) {

                throw new IllegalArgumentException(String.format("Required attribute missing for key %s defined on field %s, class %s", key, field.getName(), target.getClass().getName()));
            }

            return;
        }

        // The mapper's input type is checked against List<String>, whatever list class the map
        // actually holds.
        TypeToken<?> actualObjectType = new TypeToken<List<String>>() { };
        TypeToken<?> expectedFieldType = TypeToken.of(field.getGenericType());
        // The default placeholder is compared by class identity because an annotation default
        // cannot be null; the placeholder itself is never instantiated.
        if (attributeKey.mapper() == NoOpCollectionMapper.class) {

            ReflectionHelper.setField(field, StringCollectionToBasicTypes.map(values, expectedFieldType), target);
        } else {

            Object currentValue = ReflectionHelper.getFieldValue(field, target);
            // Only the local parameter is rebound, so sibling fields still see the caller's chain.
            // The mapper can fetch the existing field value through
            // as(CurrentTargetContext.class).
            context = new CurrentTargetContext(context, currentValue, expectedFieldType);

            ValueMapper<List<String>, ?> mapper = objectCreator.get(attributeKey.mapper());
            Object mappedValue = TypeSafeHelper.invokeTypeSafeMapping(mapper, values, actualObjectType, expectedFieldType, context);
            ReflectionHelper.setField(field, mappedValue, target);
        }
    }

    private void retrieveAndReplenish(AttributeKey attributeKey, Field field, Map<String, List<String>> staleSource, Object latestTarget, EnricherContext context) {

        Object latestFieldValue = ReflectionHelper.getFieldValue(field, latestTarget);
        String key = attributeKey.value();
        // A null field leaves any existing map entry for the key untouched rather than removing
        // it.
        if (latestFieldValue == null) {

            if (attributeKey.required()) {

                throw new IllegalArgumentException(String.format("Required attribute %s is missing for field %s, class %s", key, field.getName(), latestTarget.getClass().getName()));
            }

            return;
        }

        // The roles are swapped relative to enrichment: the field type is the input and
        // List<String> is the expected output.
        TypeToken<?> actualObjectType = TypeToken.of(field.getGenericType());
        TypeToken<?> expectedFieldType = new TypeToken<List<String>>() { };

        if (attributeKey.mapper() == NoOpCollectionMapper.class) {

            // The existing entry is overwritten with a fresh ArrayList copy of the converted
            // values.
            staleSource.put(key, new ArrayList<>(StringCollectionToBasicTypes.inverse(latestFieldValue, actualObjectType)));
        } else {

            List<String> staleValues = staleSource.get(key);
            // The stale list may be null when the key is absent; the mapper reads it through
            // CurrentSourceContext, for example to merge old and new values.
            context = new CurrentSourceContext(context, staleValues, expectedFieldType);

            ValueMapper<List<String>, ?> mapper = objectCreator.get(attributeKey.mapper());
            List<String> updatedList = TypeSafeHelper.invokeTypeSafeInversion(mapper, latestFieldValue, actualObjectType, expectedFieldType, context);
            staleSource.put(attributeKey.value(), new ArrayList<>(updatedList));
        }
    }
}
