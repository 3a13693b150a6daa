/*
 * Fills the fields of a target from an arbitrary source object graph. enrich first unwraps the
 * root source with the inspector and then visits every target field. An AttributePath field
 * resolves its slash-separated path through the navigator, which yields the value together with
 * its declared type. A TraverseObject field recurses with the same source and context, so the
 * inspector runs again on that source. Unmapped values must pass a type check and are assigned as
 * they are. Mapped values go through the configured ValueMapper, with the field's current value
 * exposed to it as a CurrentTargetContext.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Optional;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.ObjectInspector;
import org.braledex.openam.objectenricher.annotations.AttributePath;
import org.braledex.openam.objectenricher.annotations.TraverseObject;
import org.braledex.openam.objectenricher.mapper.NoOpObjectMapper;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.util.Pair;

final class ObjectSourceEnricher {

    /**
     * ObjectInspector allows unwrapping the source object to map from its inspected representation instead of
     * mapping from the actual input value.
     */
    private final ObjectInspector sourceObjectInspector;

    private final ObjectGraphNavigator objectGraphNavigator;

    /**
     * The object creator is used to instantiate the {@link ValueMapper} classes declared in the annotations.
     */
    private final ObjectCreator objectCreator;

    ObjectSourceEnricher(ObjectInspector sourceObjectInspector, ObjectGraphNavigator objectGraphNavigator, ObjectCreator objectCreator) {
        this.sourceObjectInspector = sourceObjectInspector;
        this.objectGraphNavigator = objectGraphNavigator;
        this.objectCreator = objectCreator;
    }

    <T> void enrich(T target, Object source, EnricherContext context) {

        // The root has no declared field type, so its runtime class is passed in instead; a null
        // inspection result fails here with NullPointerException.
        Pair<Object, Type> inspectedValueTypePair = sourceObjectInspector.inspectAndAssert(source, source.getClass());
        ReflectionHelper.inspectFields(target, field -> inspectAndSetField(field, target, inspectedValueTypePair.getFirst(), context));
    }

    private void inspectAndSetField(Field field, Object target, Object source, EnricherContext context) {

        if (field.isAnnotationPresent(AttributePath.class)) {

            AttributePath attributePath = field.getAnnotation(AttributePath.class);
            retrieveAndEnrich(attributePath, field, target, source, context);
        } else if (field.isAnnotationPresent(TraverseObject.class)) {

            ReflectionHelper.consumeFieldValue(field, target, true, traversedObject -> enrich(traversedObject, source, context));
        }
    }

    private void retrieveAndEnrich(AttributePath attributePath, Field field, Object target, Object source, EnricherContext context) {

        String path = attributePath.value();
        // For a path such as "a/b", a null "a" makes the navigator throw ObjectTraversalException.
        // A null "b" instead yields an empty result.
        Optional<Pair<Object, Type>> sourceTypePair = objectGraphNavigator.findFieldValue(source, path);

        if (!sourceTypePair.isPresent()) {

            // Only a required path turns an empty result into IllegalArgumentException; otherwise
            // the field keeps its current value.
            if (attributePath.required()) {

                throw new IllegalArgumentException(String.format("Required attribute missing for path %s defined on field %s, class %s", path, field.getName(), target.getClass().getName()));
            }

            return;
        }

        Object sourceFieldValue = sourceTypePair.get().getFirst();
        Type sourceType = sourceTypePair.get().getSecond();

        TypeToken<?> expectedFieldType = TypeToken.of(field.getGenericType());
        // The actual type is the declared generic type of the last field on the path, as returned
        // by the inspector, not the runtime class of the value.
        TypeToken<?> actualObjectType = TypeToken.of(sourceType);

        if (attributePath.mapper() == NoOpObjectMapper.class) {

            // The type check runs before assignment, so a mismatch is reported before the field
            // changes.
            TypeSafeHelper.checkForTypeMatching(expectedFieldType, actualObjectType);
            ReflectionHelper.setField(field, sourceFieldValue, target);
        } else {

            Object currentValue = ReflectionHelper.getFieldValue(field, target);
            // Rebinding the parameter keeps this CurrentTargetContext local to this field, so
            // sibling fields still see the caller's context chain.
            context = new CurrentTargetContext(context, currentValue, expectedFieldType);

            // A mapper instance is requested each time a mapped field is processed; any reuse is
            // up to the ObjectCreator.
            ValueMapper<?, ?> mapper = objectCreator.get(attributePath.mapper());
            Object mappedValue = TypeSafeHelper.invokeTypeSafeMapping(mapper, sourceFieldValue, actualObjectType, expectedFieldType, context);
            ReflectionHelper.setField(field, mappedValue, target);
        }
    }
}
