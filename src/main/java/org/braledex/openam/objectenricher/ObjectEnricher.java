package org.braledex.openam.objectenricher;

import java.util.List;
import java.util.Map;

/**
 * The purpose of this interface is to enrich objects with properties provided via different source means. The
 * enrichment process is a simple association of provided property keys or paths matching the annotated fields defined
 * in the target object.
 * <br><br>
 * Source object can either be:
 * <ol>
 *     <li>Non-annotated object - its values are looked up by the paths declared on the target fields</li>
 *     <li>Map containing String as keys and a List of Strings as a value, looked up by the keys declared on the
 *     target fields</li>
 * </ol>
 * The replenish methods perform the opposite direction, writing the values of the target back into the source.
 */
public interface ObjectEnricher {

    /**
     * Enriches the target object fields using the provided source object. Each annotated target field declares the
     * path of the value in the source object graph and optionally a mapper used to transform the value.
     * <br><br>
     * Do note that if the value is not provided in the source object, the field at the current target level will <b>not</b>
     * be set. In the event of an exception, target instance is not reset to it's initialized state.
     *
     * @param target Target must not be null and will have all of it's fields enriched accordingly and recursively.
     * @param source Source must not be null.
     * @param context Additional context on top of {@link ObjectEnricher}, all objects provided therein when traversing
     *                the graph can be retrieved using the provided context of this type, otherwise an exception is
     *                thrown.
     */
    <T, S> void enrich(T target, S source, EnricherContext context);

    /**
     * Enriches the target object fields using the provided source map. Each annotated target field declares the key
     * of its entry in the map and optionally a mapper used to transform the String values.
     * <br><br>
     * Do note that if the value is not provided in the source map, the field at the current target level will <b>not</b>
     * be set. In the event of an exception, target instance is not reset to it's initialized state.
     *
     * @param target Target must not be null and will have all of it's fields enriched accordingly and recursively.
     * @param source Source must not be null.
     * @param context Additional context on top of {@link ObjectEnricher}, all objects provided therein when traversing
     *                the graph can be retrieved using the provided context of this type, otherwise an exception is
     *                thrown.
     */
    <T> void enrich(T target, Map<String, List<String>> source, EnricherContext context);

    /**
     * Updates the Map representation from the provided POJO using the 'inverse' modifiers present in all mappers in
     * this process. Similarly to the enrichment process, the graph traversal uses the attribute key annotation to
     * locate the entry and inverse mappers to bring the attribute back to it's original representation.
     *
     * @param staleSource Source map to be replenished with values from the target, this refers to the already existing
     *                    model whose mapped fields were just updated and now require reflecting back in the source.
     * @param latestTarget Target object from which the source is to be updated.
     * @param context Additional context on top of {@link ObjectEnricher}, all objects provided therein when traversing
     *                the graph can be retrieved using the provided context of this type, otherwise an exception is
     *                thrown.
     */
    <T> void replenish(Map<String, List<String>> staleSource, T latestTarget, EnricherContext context);

    /**
     * Updates the source object from the provided POJO using the 'inverse' modifiers present in all mappers in this
     * process. Similarly to the enrichment process, the graph traversal uses the attribute path annotation to
     * locate the value and inverse mappers to bring the attribute back to it's original representation.
     *
     * @param staleSource Source object to be replenished with values from the target object, this refers to the already
     *                    existing POJO model whose mapped fields were just updated and now require reflecting back in
     *                    the source.
     * @param latestTarget Target object from which the source is to be updated.
     * @param context Additional context on top of {@link ObjectEnricher}, all objects provided therein when traversing
     *                the graph can be retrieved using the provided context of this type, otherwise an exception is
     *                thrown.
     */
    <T, S> void replenish(S staleSource, T latestTarget, EnricherContext context);
}
