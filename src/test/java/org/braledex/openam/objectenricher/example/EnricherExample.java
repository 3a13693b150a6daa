package org.braledex.openam.objectenricher.example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.ObjectEnricher;
import org.braledex.openam.objectenricher.ObjectInspector;
import org.braledex.openam.objectenricher.annotations.AttributeKey;
import org.braledex.openam.objectenricher.annotations.AttributePath;
import org.braledex.openam.objectenricher.mapper.ValueMapper;
import org.braledex.openam.objectenricher.service.AnnotationObjectEnricher;

/**
 * Shows the four public calls of {@link AnnotationObjectEnricher}: enrich from an object, enrich from a map, replenish
 * the map and replenish the object. Run with {@code mvn -q test-compile exec:java}.
 */
public final class EnricherExample {

    /**
     * Source object, read by the paths on {@link Profile}.
     */
    public static class Person {
        private String name;
        private int age;
        private List<String> languages;
        private Address address = new Address();
    }

    public static class Address {
        private String city;
    }

    /**
     * Target, filled from a {@link Person} by path or from a map by key.
     */
    public static class Profile {
        @AttributePath("name")
        @AttributeKey("name")
        private String name;

        @AttributePath("age")
        @AttributeKey("age")
        private Integer age;

        @AttributePath("address/city")
        @AttributeKey("city")
        private String city;

        @AttributePath(value = "languages", mapper = JoinMapper.class)
        @AttributeKey(value = "languages", mapper = JoinMapper.class)
        private String languages;

        @Override
        public String toString() {
            return String.format("Profile[name=%s, age=%s, city=%s, languages=%s]", name, age, city, languages);
        }
    }

    /**
     * Joins a list of strings into one comma separated string, and splits it back on replenish.
     */
    public static class JoinMapper extends ValueMapper<List<String>, String> {

        @Override
        public String map(List<String> value, EnricherContext context) {
            return String.join(", ", value);
        }

        @Override
        public List<String> inverse(String mappedValue, EnricherContext context) {
            return Arrays.asList(mappedValue.split(", "));
        }
    }

    private EnricherExample() {
        throw new AssertionError("Instantiating utility class");
    }

    /**
     * The caller's object creator: calls the no-argument constructor of the mapper class.
     */
    private static <T> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create " + type.getName(), e);
        }
    }

    public static void main(String[] args) {
        ObjectEnricher enricher = new AnnotationObjectEnricher(ObjectInspector.noOp(), EnricherExample::create);

        Person person = new Person();
        person.name = "Ada";
        person.age = 36;
        person.languages = Arrays.asList("en", "fr");
        person.address.city = "London";
        Profile fromObject = new Profile();
        enricher.enrich(fromObject, person, EnricherContext.ROOT);
        System.out.println("enrich from object:  " + fromObject);

        Map<String, List<String>> attributes = new HashMap<>();
        attributes.put("name", List.of("Grace"));
        attributes.put("age", List.of("45"));
        attributes.put("city", List.of("Arlington"));
        attributes.put("languages", List.of("en", "de"));
        Profile fromMap = new Profile();
        enricher.enrich(fromMap, attributes, EnricherContext.ROOT);
        System.out.println("enrich from map:     " + fromMap);

        fromMap.age = 46;
        fromMap.languages = "en, de, es";
        enricher.replenish(attributes, fromMap, EnricherContext.ROOT);
        System.out.println("replenish map:       " + new TreeMap<>(attributes));

        fromObject.city = "Paris";
        enricher.replenish(person, fromObject, EnricherContext.ROOT);
        System.out.printf("replenish object:    Person[name=%s, age=%d, city=%s, languages=%s]%n",
                person.name, person.age, person.address.city, person.languages);
    }
}
