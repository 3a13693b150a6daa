package org.braledex.openam.objectenricher.service;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.braledex.openam.objectenricher.ObjectInspector;
import org.braledex.openam.objectenricher.exceptions.FieldInteractionException;
import org.braledex.openam.objectenricher.exceptions.ObjectTraversalException;
import org.braledex.openam.objectenricher.exceptions.PathDefinitionException;
import org.braledex.openam.utils.StringUtils;
import org.braledex.util.Pair;
import org.braledex.util.Reject;

/**
 * Resolves slash-separated field paths through an object graph, passing every value it reads
 * through the inspector before going further.
 */
class ObjectGraphNavigator {

    private final ObjectInspector objectInspector;

    ObjectGraphNavigator(ObjectInspector objectInspector) {
        Reject.ifNull(objectInspector);
        this.objectInspector = objectInspector;
    }

    Optional<Pair<Object, Type>> findFieldValue(Object objectGraph, String path) {
        try {

            // A null final field value yields an empty result. A null intermediate value makes
            // findField return empty, which throws here. Example: for path "a/b", a null a throws,
            // while a null a.b returns empty.
            return findField(objectGraph, path)
                    .map(field -> extractFieldValue(field.getFirst(), field.getSecond()))
                    .orElseThrow(() -> new ObjectTraversalException(String.format("Failed to find value at path %s in class %s", path, objectGraph.getClass().getName())));
        } catch (FieldInteractionException e) {

            // Failures reading the final value are wrapped with the path and the class of the root
            // object.
            throw new ObjectTraversalException(String.format("Failed to traverse object path %s in class %s", path, objectGraph.getClass().getName()), e);
        }
    }

    /**
     * Finds the field at the given slash separated path in the object graph.
     *
     * @param objectGraph The root object to start the traversal from. Must not be null.
     * @param path The slash separated path of field names. Must not be null.
     * @return The field paired with the object containing it, or empty when an intermediate value is null.
     */
    Optional<Pair<Field, Object>> findField(Object objectGraph, String path) {
        Reject.ifNull(objectGraph);
        Reject.ifNull(path);

        List<String> pathElements = splitPathIntoPathElements(path);
        // Empty elements are dropped, so a path like "//" leaves nothing to follow.
        if (pathElements.isEmpty()) {

            throw new PathDefinitionException(String.format("Invalid path %s", path));
        }

        try {

            return findField(objectGraph, pathElements, 0);
        } catch (ReflectiveOperationException | FieldInteractionException e) {

            throw new ObjectTraversalException(String.format("Failed to traverse object path %s in class %s", path, objectGraph.getClass().getName()), e);
        }
    }

    private Optional<Pair<Field, Object>> findField(Object objectGraph, List<String> pathElements, int pathElementIndex) throws ReflectiveOperationException {

        String fieldName = pathElements.get(pathElementIndex);

        // The field is looked up on the runtime class of the current value, not on the declared
        // type of the field that held it.
        Field field = ReflectionHelper.getClassMember(fieldName, objectGraph.getClass(), Class::getDeclaredFields);

        // Last path element - the field itself is the result, its value is not read here
        if (pathElementIndex + 1 == pathElements.size()) {
            // The containing object is returned alongside the field, so callers can read or write
            // it.
            return Optional.of(Pair.of(field, objectGraph));
        }

        // Not the last path element, therefore continue the traversal from the field's value
        Optional<Pair<Object, Type>> fieldValue = extractFieldValue(field, objectGraph);
        if (!fieldValue.isPresent()) {

            return Optional.empty();
        }

        // Continues from the inspected value, so wrappers are unwrapped before the next name is
        // looked up. The recursion depth equals the number of path elements.
        return findField(fieldValue.get().getFirst(), pathElements, pathElementIndex + 1);
    }

    private Optional<Pair<Object, Type>> extractFieldValue(Field field, Object containingObject) {
        Object fieldValue = ReflectionHelper.getFieldValue(field, containingObject);
        if (fieldValue == null) {
            return Optional.empty();
        }

        // The generic field type is passed on, so an inspector can recognise parameterised wrapper
        // types.
        return Optional.of(objectInspector.inspectAndAssert(fieldValue, field.getGenericType()));
    }

    private List<String> splitPathIntoPathElements(String path) {
        // Leading, trailing and repeated slashes are ignored. For example, "/a//b/" yields [a, b].
        return Arrays.stream(path.split("/"))
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toList());
    }
}
