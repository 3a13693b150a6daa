package org.braledex.openam.objectenricher;

import org.braledex.util.Reject;

/**
 * Provides context which can hold relevant bits of extra objects needed for the mappers' functionality.
 */
public abstract class EnricherContext {

    /**
     * Trivial "root" instance which signifies the root of the EnricherContext storing a linked list of instances.
     */
    public static final EnricherContext ROOT = new EnricherContext() { };

    /**
     * Link to the parent context forming a linked list.
     */
    private final EnricherContext parent;

    /**
     * Private constructor to instantiate the root enricher.
     */
    private EnricherContext() {
        // Only ROOT can use this constructor, so ROOT is the only context with a null parent and
        // every chain ends at it.
        this.parent = null;
    }

    /**
     * Protected constructor to instantiate a leaf node = concrete context to be added to the linked list.
     *
     * @param parent Link to the parent context to which this instance node is added.
     * Non null.
     */
    protected EnricherContext(EnricherContext parent) {
        // A null parent would make as() fail with a NullPointerException instead of stopping at
        // ROOT.
        Reject.ifNull(parent);
        this.parent = parent;
    }

    /**
     * Method traverses the EnricherContext linked list to retrieve data from a concrete context.
     *
     * @param contextType The type of a concrete context from which the data is to be retrieved.
     * @return Requested type of an element in the linked list
     * @throws IllegalArgumentException When the requested context type does not exist.
     */
    public final <C extends EnricherContext> C as(Class<C> contextType) {

        EnricherContext context = this;
        // The search runs from this node towards ROOT, so the nearest matching context wins. ROOT
        // itself is never returned.
        while (!context.isRoot()) {

            Class<?> contextClass = context.getClass();
            // isAssignableFrom also accepts subtypes, so asking for a supertype returns the first
            // subclass instance found.
            if (contextType.isAssignableFrom(contextClass)) {
                return contextType.cast(context);
            }

            // If not the root node, and failed to match the first continue traversing
            context = context.parent;
        }

        // Reached the root, the requested context never existed
        throw new IllegalArgumentException(String.format("Requested context %s does not exist", contextType));
    }

    /**
     * Helper method which lets the user to verify whether this context is the root context without having to specify
     * the lookup type.
     *
     * @return true when the current instance is the root context.
     */
    public final boolean isRoot() {
        return this == ROOT;
    }


}
