/*
 * Supplies an instance of a requested class; the enrichers use it to obtain mapper instances.
 */
package org.braledex.openam.objectenricher.service;

@FunctionalInterface
public interface ObjectCreator {

    <T> T get(Class<T> type);
}
