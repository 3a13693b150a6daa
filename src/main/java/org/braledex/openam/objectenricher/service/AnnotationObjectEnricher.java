/*
 * Routes each public enrichment call to a specialised worker after null-checking the two objects
 * it receives. Object sources are enriched by ObjectSourceEnricher and replenished by
 * ObjectSourceReplenish, while map sources go to MapSourceEnricher in both directions. The
 * caller's context is handed down unchanged, and each worker layers its own contexts on top of it.
 * The ObjectCreator supplied here is shared by all three workers, which use it to obtain mapper
 * instances.
 */
package org.braledex.openam.objectenricher.service;

import java.util.List;
import java.util.Map;

import org.braledex.openam.objectenricher.EnricherContext;
import org.braledex.openam.objectenricher.ObjectEnricher;
import org.braledex.openam.objectenricher.ObjectInspector;
import org.braledex.util.Reject;

/**
 * An annotation based mechanism of enriching object models with attributes.
 *
 */
public final class AnnotationObjectEnricher implements ObjectEnricher {

    /**
     * ObjectSourceEnricher is strongly coupled with the annotation framework, since on the target object multiple
     * layers of annotations are supported (such as nesting).
     */
    private final ObjectSourceEnricher objectSourceEnricher;
    private final ObjectSourceReplenish objectSourceReplenish;
    private final MapSourceEnricher mapSourceEnricher;

    /**
     * The source inspector reaches both the navigator and the object enricher, so object sources
     * are unwrapped at the root and at every path step. Map sources are never inspected. A single
     * navigator instance is shared by the object enricher and the object replenisher.
     */
    public AnnotationObjectEnricher(ObjectInspector sourceObjectInspector, ObjectCreator objectCreator) {
        ObjectGraphNavigator objectGraphNavigator = new ObjectGraphNavigator(sourceObjectInspector);
        this.objectSourceEnricher = new ObjectSourceEnricher(sourceObjectInspector, objectGraphNavigator, objectCreator);
        this.objectSourceReplenish = new ObjectSourceReplenish(objectGraphNavigator, objectCreator);
        this.mapSourceEnricher = new MapSourceEnricher(objectCreator);
    }

    @Override
    public <T, S> void enrich(T target, S source, EnricherContext context) {
        Reject.ifNull(target, source);
        objectSourceEnricher.enrich(target, source, context);
    }

    @Override
    public <T> void enrich(T target, Map<String, List<String>> source, EnricherContext context) {
        Reject.ifNull(target, source);
        mapSourceEnricher.enrich(target, source, context);
    }

    @Override
    public <T> void replenish(Map<String, List<String>> staleSource, T latestTarget, EnricherContext context) {
        Reject.ifNull(staleSource, latestTarget);
        // The same MapSourceEnricher serves both directions because both walk the same
        // AttributeKey fields.
        mapSourceEnricher.replenish(staleSource, latestTarget, context);
    }

    @Override
    public <T, S> void replenish(S staleSource, T latestTarget, EnricherContext context) {
        Reject.ifNull(staleSource, latestTarget);
        objectSourceReplenish.replenish(staleSource, latestTarget, context);
    }
}
