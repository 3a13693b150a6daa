/*
 * Wraps the reflective access used by the enricher: creating instances through a no-argument
 * constructor, listing fields across a class hierarchy, reading and writing fields, and finding
 * members by name. Checked reflection failures are rethrown as the project's unchecked exceptions,
 * naming the field or class involved. Accessibility is switched on only around each access and
 * switched off again once that access succeeds.
 */
package org.braledex.openam.objectenricher.service;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.braledex.openam.objectenricher.exceptions.FieldInteractionException;
import org.braledex.openam.objectenricher.exceptions.ObjectInstantiationException;

/**
 * Helps with interactions with fields, creating instances and handling issues found through {@link java.lang.reflect}
 * APIs.
 */
final class ReflectionHelper {

    private ReflectionHelper() {
        throw new AssertionError("Instantiating utility class");
    }

    static <T> T createInstance(Class<T> type) {
        try {
            // Requires a declared no-argument constructor of any visibility. Without one, or if it
            // throws, the failure surfaces as ObjectInstantiationException.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            constructor.setAccessible(false);
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new ObjectInstantiationException(
                    String.format("Failed to instantiate instance of %s", type.getName()), e);
        }
    }

    static void inspectFields(Object target, Consumer<Field> fieldConsumer) {
        for (Field field : collectFields(target.getClass())) {
            fieldConsumer.accept(field);
        }
    }

    /**
     * Fields are listed subclass first, then each superclass in turn, stopping before Object. So a
     * class B extends A yields B's declared fields followed by A's.
     */
    static List<Field> collectFields(Class<?> targetClass) {
        ImmutableList.Builder<Field> builder = ImmutableList.builder();
        builder.add(targetClass.getDeclaredFields());
        if (targetClass.getSuperclass() != Object.class) {
            builder.addAll(collectFields(targetClass.getSuperclass()));
        }
        return builder.build();
    }

    static void setField(Field field, Object value, Object target) {
        try {
            field.setAccessible(true);
            field.set(target, value);
            field.setAccessible(false);
        } catch (IllegalAccessException e) {
            throw new FieldInteractionException(String.format("Failed to set value against field %s, class %s",
                    field.getName(), target.getClass().getName()), e);
        }
    }

    static Object getFieldValue(Field field, Object target) {
        try {
            field.setAccessible(true);
            Object value = field.get(target);
            field.setAccessible(false);
            return value;
        } catch (IllegalAccessException e) {
            throw new FieldInteractionException(String.format("Failed to get value from field %s, class %s",
                    field.getName(), target.getClass().getName()), e);
        }
    }

    /**
     * Scans the members returned by typeToMembers for the first one with a matching name, then
     * repeats on each superclass up to and including Object. Only when the chain is exhausted is a
     * ReflectiveOperationException thrown. A name declared in both a class and its parent resolves
     * to the subclass member.
     */
    static <M extends Member> M getClassMember(String memberName, Class<?> objectType,
            Function<Class<?>, M[]> typeToMembers)
            throws ReflectiveOperationException {
        Optional<M> member = Arrays.stream(typeToMembers.apply(objectType))
                .filter(f -> f.getName().equals(memberName))
                .findFirst();
        if (member.isPresent()) {
            return member.get();
        } else {
            if (objectType.getSuperclass() != null) {
                return getClassMember(memberName, objectType.getSuperclass(), typeToMembers);
            }
            throw new ReflectiveOperationException(
                    String.format("Failed to find class member %s in class %s", memberName, objectType.getName()));
        }
    }

    /**
     * When the field is null, one of two things happens depending on forceCreateIfNull. Either it
     * is filled with a new instance of its declared type, created via createInstance and stored on
     * the target before the consumer runs, or the consumer is not called at all.
     */
    static void consumeFieldValue(Field field, Object target, boolean forceCreateIfNull, Consumer<Object> valueConsumer) {
        Class<?> fieldType = field.getType();
        Object value = ReflectionHelper.getFieldValue(field, target);
        if (value == null) {
            if (forceCreateIfNull) {
                value = ReflectionHelper.createInstance(fieldType);
                ReflectionHelper.setField(field, value, target);
            } else {
                return;
            }
        }
        valueConsumer.accept(value);
    }
}
