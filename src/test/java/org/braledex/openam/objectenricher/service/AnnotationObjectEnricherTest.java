/*
 * Checks AnnotationObjectEnricher in both directions. Enrich fills an annotated target either from
 * a source object by slash-separated path or from a map of string lists by key, and replenish
 * writes the target's values back into that source. Every test builds fresh sources and targets,
 * calls the shared enricher, and asserts either the resulting field values or the exception type.
 * The shared enricher uses a no-op inspector and this class's create method, so the created list
 * records each class the enricher asks the caller to build.
 */
package org.braledex.openam.objectenricher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.ObjectEnricher;
import org.braledex.openam.objectenricher.ObjectInspector;
import org.braledex.openam.objectenricher.annotations.AttributeKey;
import org.braledex.openam.objectenricher.annotations.AttributePath;
import org.braledex.openam.objectenricher.annotations.TraverseObject;
import org.braledex.openam.objectenricher.exceptions.ObjectInstantiationException;
import org.braledex.openam.objectenricher.exceptions.ObjectTraversalException;
import org.braledex.openam.objectenricher.exceptions.PathDefinitionException;
import org.braledex.openam.objectenricher.exceptions.TypeMismatchException;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.util.Pair;

class AnnotationObjectEnricherTest {

    private static final EnricherContext ROOT = EnricherContext.ROOT;

    /**
     * JUnit 5 builds a new test instance for each test method by default, so this list starts
     * empty in every test and only collects that test's requests.
     */
    private final List<Class<?>> created = new ArrayList<>();
    private final ObjectEnricher enricher = new AnnotationObjectEnricher(ObjectInspector.noOp(), this::create);

    /**
     * The caller's object creator: records the class and calls its no-argument constructor.
     */
    private <T> T create(Class<T> type) {
        // The class is recorded before construction is attempted, so a request is logged even when
        // the constructor call then fails.
        created.add(type);
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static class BaseSource {
        String id;
    }

    /**
     * The id field sits in BaseSource, so the "id" path only resolves if lookup includes inherited
     * fields.
     */
    static class Source extends BaseSource {
        String name;
        int age;
        /**
         * Initialised so that "address/city" has a non-null intermediate object in the tests that
         * don't clear it.
         */
        Address address = new Address();
    }

    static class Address {
        String city;
    }

    /**
     * Source.name is null in the first test and the assertion still expects "kept", so a null
     * source value leaves the target field alone. The nested field starts null and is expected to
     * end up holding a filled Nested.
     */
    static class Target {
        @AttributePath("id")
        String id;
        @AttributePath("address/city")
        String city;
        @AttributePath("age")
        Integer age;
        @AttributePath("name")
        String name = "kept";
        @TraverseObject
        Nested nested;
    }

    static class Nested {
        /**
         * The test expects "Oslo" here, as with "address/city", so the leading, doubled and
         * trailing slashes only produce empty elements that are dropped.
         */
        @AttributePath("/address//city/")
        String city;
    }

    /**
     * Fields covering string conversion to primitives, List and Set, plus keys that are absent
     * ("s") or mapped to an empty list ("empty"). Both of those keep "kept".
     */
    static class MapTarget {
        @AttributeKey("s")
        String s = "kept";
        @AttributeKey("i")
        int i;
        @AttributeKey("l")
        long l;
        @AttributeKey("d")
        double d;
        @AttributeKey("b")
        boolean b;
        @AttributeKey("list")
        List<String> list;
        @AttributeKey("set")
        Set<String> set;
        @AttributeKey("empty")
        String empty = "kept";
        @TraverseObject
        MapNested nested;
    }

    static class MapNested {
        @AttributeKey("n")
        String n;
    }

    /**
     * Enrich turns "ada" into "ADA", and replenish turns "BOB" back into "bob".
     */
    static class Upper extends ValueMapper<String, String> {
        @Override
        public String map(String value, EnricherContext context) {
            return value.toUpperCase();
        }

        @Override
        public String inverse(String mappedValue, EnricherContext context) {
            return mappedValue.toLowerCase();
        }
    }

    /**
     * Joins a list on enrich and splits it on replenish. For example, ["a","b"] becomes "a,b", and
     * "x,y" becomes ["x","y"].
     */
    static class Joined extends ValueMapper<List<String>, String> {
        @Override
        public String map(List<String> value, EnricherContext context) {
            return String.join(",", value);
        }

        @Override
        public List<String> inverse(String mappedValue, EnricherContext context) {
            return Arrays.asList(mappedValue.split(","));
        }
    }

    /**
     * Maps in the enrich direction only: "Oslo" becomes "Oslo!". On replenish, flat.city stays
     * "Oslo" even though the target field was changed.
     */
    static class KeepSource extends ReadOnlyValueMapper<String, String> {
        @Override
        public String map(String value, EnricherContext context) {
            return value + "!";
        }
    }

    /**
     * Works in the replenish direction only. Enrich leaves writeOnly as "mine", and replenish
     * writes "mine?" over flat.code's "c1".
     */
    static class KeepTarget extends WriteOnlyValueMapper<String, String> {
        @Override
        public String inverse(String mappedValue, EnricherContext context) {
            return mappedValue + "?";
        }
    }

    static class Flat {
        String name;
        String city;
        String code;
    }

    static class MapperTarget {
        @AttributePath(value = "name", mapper = Upper.class)
        String name;
        @AttributePath(value = "city", mapper = KeepSource.class)
        String readOnly;
        @AttributePath(value = "code", mapper = KeepTarget.class)
        String writeOnly = "mine";
        @AttributeKey(value = "tags", mapper = Joined.class)
        String tags;
    }

    @Test
    void enrichesFromObjectByPathIncludingInheritedAndNestedTargets() {
        Source source = new Source();
        source.id = "7";
        source.age = 30;
        source.address.city = "Oslo";
        Target target = new Target();

        enricher.enrich(target, source, ROOT);

        assertEquals(Arrays.asList("7", "Oslo", 30, "kept", "Oslo"),
                Arrays.asList(target.id, target.city, target.age, target.name, target.nested.city));
    }

    @Test
    void enrichesFromMapConvertingStrings() {
        Map<String, List<String>> source = new HashMap<>();
        source.put("i", List.of("42"));
        source.put("l", List.of("9000000000"));
        source.put("d", List.of("1.5"));
        source.put("b", List.of("true"));
        source.put("list", List.of("a", "b", "a"));
        source.put("set", List.of("a", "b", "a"));
        source.put("empty", List.of());
        source.put("n", List.of("x", "y"));
        MapTarget target = new MapTarget();

        enricher.enrich(target, source, ROOT);

        // The map's "list" entry keeps its duplicates while "set" drops them. The "n" entry holds
        // two strings, and the single-valued field gets the first one, "x".
        assertEquals(Arrays.asList("kept", 42, 9000000000L, 1.5, true, List.of("a", "b", "a"), Set.of("a", "b"), "kept",
                "x"), Arrays.asList(target.s, target.i, target.l, target.d, target.b, target.list, target.set,
                target.empty, target.nested.n));
    }

    /**
     * Null target fields leave existing map entries alone ("s" keeps "old"). Primitive fields are
     * always written, even at their default: b's false becomes ["false"].
     */
    @Test
    void replenishesMapAsStringLists() {
        Map<String, List<String>> source = new HashMap<>();
        source.put("s", List.of("old"));
        MapTarget target = new MapTarget();
        target.s = null;
        target.i = 42;
        target.list = List.of("a", "b");

        enricher.replenish(source, target, ROOT);

        assertEquals(Arrays.asList(List.of("old"), List.of("42"), List.of("a", "b"), List.of("false")),
                Arrays.asList(source.get("s"), source.get("i"), source.get("list"), source.get("b")));
    }

    @Test
    void replenishesObjectByPathIntoNestedSource() {
        Source source = new Source();
        source.id = "7";
        Target target = new Target();
        target.city = "Rome";
        target.age = 31;

        enricher.replenish(source, target, ROOT);

        // target.id is null, so source.id keeps "7". target.name's "kept" is written over the null
        // source.name.
        assertEquals(Arrays.asList("7", "Rome", 31, "kept"),
                Arrays.asList(source.id, source.address.city, source.age, source.name));
    }

    @Test
    void runsCreatedMappersBothWaysAndReadOnlyWriteOnlyKeepCurrentValues() {
        Flat flat = new Flat();
        flat.name = "ada";
        flat.city = "Oslo";
        flat.code = "c1";
        MapperTarget target = new MapperTarget();

        enricher.enrich(target, flat, ROOT);
        assertEquals(Arrays.asList("ADA", "Oslo!", "mine"), Arrays.asList(target.name, target.readOnly, target.writeOnly));

        target.name = "BOB";
        target.readOnly = "changed";
        enricher.replenish(flat, target, ROOT);
        assertEquals(Arrays.asList("bob", "Oslo", "mine?"), Arrays.asList(flat.name, flat.city, flat.code));

        Map<String, List<String>> map = new HashMap<>();
        map.put("tags", List.of("a", "b"));
        enricher.enrich(target, map, ROOT);
        assertEquals("a,b", target.tags);
        target.tags = "x,y";
        enricher.replenish(map, target, ROOT);
        assertEquals(List.of("x", "y"), map.get("tags"));

        // Set.copyOf drops duplicates, so this checks which classes were requested, not how many
        // times. Only the four mapper classes may appear, because MapperTarget has no traversed
        // field.
        assertEquals(Set.of(Upper.class, KeepSource.class, KeepTarget.class, Joined.class), Set.copyOf(created));
    }

    /**
     * A context that links to a parent context, letting a test stack two of them into a chain.
     */
    static class Suffix extends EnricherContext {
        final String suffix;

        Suffix(EnricherContext parent, String suffix) {
            super(parent);
            this.suffix = suffix;
        }
    }

    static class SuffixMapper extends ValueMapper<String, String> {
        @Override
        public String map(String value, EnricherContext context) {
            // With two Suffix contexts stacked, the nearer one is returned. With only ROOT in the
            // chain, the call fails with IllegalArgumentException.
            return value + context.as(Suffix.class).suffix;
        }

        @Override
        public String inverse(String mappedValue, EnricherContext context) {
            return mappedValue;
        }
    }

    static class SuffixTarget {
        @AttributePath(value = "name", mapper = SuffixMapper.class)
        String name;
    }

    @Test
    void mapperFindsNearestCallerContextInChain() {
        Flat flat = new Flat();
        flat.name = "a";
        SuffixTarget target = new SuffixTarget();

        // The "-near" context wraps the "-far" one, so the expected result is "a-near".
        enricher.enrich(target, flat, new Suffix(new Suffix(ROOT, "-far"), "-near"));
        assertEquals("a-near", target.name);

        assertThrows(IllegalArgumentException.class, () -> enricher.enrich(new SuffixTarget(), flat, ROOT));
    }

    static class Holder<T> {
        final T value;

        Holder(T value) {
            this.value = value;
        }
    }

    static class NameTarget {
        @AttributePath("name")
        String name;
    }

    static class Wrapped {
        Holder<String> name = new Holder<>("held");
    }

    @Test
    void inspectorUnwrapsRootAndPathValues() {
        // Replaces any Holder with its value and that value's runtime class, and passes everything
        // else through unchanged. The test relies on this for both the root (a Holder of Wrapped)
        // and the value found at "name" (a Holder of String).
        ObjectInspector unwrap = (field, type) -> field instanceof Holder
                ? Pair.of(((Holder<?>) field).value, ((Holder<?>) field).value.getClass())
                : Pair.of(field, type);
        NameTarget nameTarget = new NameTarget();
        new AnnotationObjectEnricher(unwrap, this::create).enrich(nameTarget, new Holder<>(new Wrapped()), ROOT);

        assertEquals("held", nameTarget.name);
    }

    static class Required {
        @AttributePath(value = "name", required = true)
        @AttributeKey(value = "name", required = true)
        String name;
    }

    @Test
    void missingRequiredValueIsRejectedInEveryDirection() {
        Flat flat = new Flat();
        Map<String, List<String>> map = new HashMap<>();

        // The calls read a null flat.name, a missing map key, and a null target.name when
        // replenishing. Each is expected to raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> enricher.enrich(new Required(), flat, ROOT));
        assertThrows(IllegalArgumentException.class, () -> enricher.enrich(new Required(), map, ROOT));
        assertThrows(IllegalArgumentException.class, () -> enricher.replenish(map, new Required(), ROOT));
        assertThrows(IllegalArgumentException.class, () -> enricher.replenish(flat, new Required(), ROOT));
    }

    static class UnknownPath {
        @AttributePath("nope")
        String value;
    }

    static class SlashPath {
        @AttributePath("//")
        String value;
    }

    @Test
    void invalidPathsAndNullsAlongThePathFail() {
        Source noAddress = new Source();
        noAddress.address = null;
        Target target = new Target();
        target.city = "Rome";

        // "nope" names no field on Source, so traversal fails.
        assertThrows(ObjectTraversalException.class, () -> enricher.enrich(new UnknownPath(), noAddress, ROOT));
        // Target's "address/city" path reaches the cleared address field and fails there instead
        // of yielding null.
        assertThrows(ObjectTraversalException.class, () -> enricher.enrich(new Target(), noAddress, ROOT));
        // "//" splits into empty elements only, so no path is left and the definition itself is
        // rejected.
        assertThrows(PathDefinitionException.class, () -> enricher.enrich(new SlashPath(), noAddress, ROOT));
        // Replenishing into the null address is expected to throw this exception, so no missing
        // intermediate object is created on this path.
        assertThrows(UnsupportedOperationException.class, () -> enricher.replenish(noAddress, target, ROOT));
    }

    static class WrongType {
        @AttributePath("name")
        Integer name;
    }

    static class WrongMapperValueType {
        @AttributePath(value = "age", mapper = Upper.class)
        String age;
    }

    static class WrongMapperMappedType {
        @AttributePath(value = "name", mapper = Upper.class)
        Integer name;
    }

    @Test
    void valuesThatDoNotFitTheirFieldAreRejected() {
        Source source = new Source();
        source.name = "n";
        Map<String, List<String>> map = new HashMap<>();
        map.put("i", List.of("1.5"));

        // A String source value cannot go into an Integer field when no mapper is set.
        assertThrows(TypeMismatchException.class, () -> enricher.enrich(new WrongType(), source, ROOT));
        // Upper expects a String, but the "age" path yields an int.
        assertThrows(TypeMismatchException.class, () -> enricher.enrich(new WrongMapperValueType(), source, ROOT));
        // Upper produces a String, but the field is an Integer.
        assertThrows(TypeMismatchException.class, () -> enricher.enrich(new WrongMapperMappedType(), source, ROOT));
        // "1.5" does not parse as the int field i.
        assertThrows(NumberFormatException.class, () -> enricher.enrich(new MapTarget(), map, ROOT));
    }

    static class NoDefault {
        NoDefault(String value) {
        }
    }

    static class NeedsInstance {
        @TraverseObject
        NoDefault nested;
    }

    @Test
    void traversedFieldWithoutNoArgumentConstructorCannotBeCreated() {
        // NoDefault has no no-argument constructor, so the traversed field cannot be filled with a
        // new instance.
        assertThrows(ObjectInstantiationException.class, () -> enricher.enrich(new NeedsInstance(), new Flat(), ROOT));
    }

    @Test
    void nullsAreRejected() {
        // The inspector returns a null value for every input, and the assertion below pins the
        // message for that case.
        ObjectEnricher nullInspecting = new AnnotationObjectEnricher((field, type) -> Pair.of(null, type), this::create);

        assertThrows(NullPointerException.class, () -> enricher.enrich(null, new Flat(), ROOT));
        assertThrows(NullPointerException.class,
                () -> enricher.enrich(new MapTarget(), (Map<String, List<String>>) null, ROOT));
        NullPointerException inspected = assertThrows(NullPointerException.class,
                () -> nullInspecting.enrich(new Flat(), new Flat(), ROOT));
        assertEquals("Inspected value must not be null", inspected.getMessage());
    }
}
