package org.braledex.openam.objectenricher;

import java.lang.reflect.Type;

import org.braledex.util.Pair;
import org.braledex.util.Reject;

/**
 * ObjectInspector is the interface that defines how the object needs to be inspected as a part of the object enrichment
 * process. An inspector may be used to unwrap objects from their wrapped state before they are traversed further.
 */
@FunctionalInterface
public interface ObjectInspector {

    /**
     * Inspects the field and returns its potential inspected state. This inspection may be used to unwrap some object
     * into it's unwrapped representation.
     *
     * @param field Value of the field being currently processed. Object may not be null. Method may unpack the value
     *              of this field or redirect further traversal of the graph.
     * @param fieldType Type of the object being passed as a field. Type may be an actual class (standard representation
     *                  of a type) or it may be a parameterized type.
     * @return The new output value of the field as inspected, together with its type.
     */
    Pair<Object, Type> inspect(Object field, Type fieldType);

    /**
     * Appends a runtime check to verify that the {@link #inspect(Object, Type)} implementation returns a realized
     * object, or in other words that the reference being passed around is not null.
     *
     * @param field The value of the field being currently processed. Object may not be null.
     * @param fieldType Type of the object being passed as a field.
     * @return The new output value of the field as inspected. Field type and value must not be null, otherwise an
     * exception is thrown and the instance rejected on the spot.
     * @throws NullPointerException If the output pair, value or it's type is null.
     */
    default Pair<Object, Type> inspectAndAssert(Object field, Type fieldType) {
        // The checks run after inspect(), so callers can rely on a non-null pair, value and type
        // even with a custom inspector.
        Pair<Object, Type> inspectedValueTypePair = inspect(field, fieldType);
        Reject.ifNull(inspectedValueTypePair, "Inspected value and type must not be null");
        // Inspectors must not unwrap a value into null. A null result is rejected here instead of
        // being passed further down the graph.
        Reject.ifNull(inspectedValueTypePair.getFirst(), "Inspected value must not be null");
        Reject.ifNull(inspectedValueTypePair.getSecond(), "Inspected value must be associated with its type");
        return inspectedValueTypePair;
    }

    /**
     * Creates null object/no OP representation of an object inspector.
     *
     * @return Non null representation of an object inspector which is a pass through implementation, no changes to the
     * provided field or it's type being made whatsoever.
     */
    static ObjectInspector noOp() {
        // Returns the same value and type unchanged. With this inspector, inspectAndAssert only
        // fails when it is given a null field or type.
        return (field, fieldType) -> Pair.of(field, fieldType);
    }
}
