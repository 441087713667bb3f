// Stand-in for the host's metadata cache.
package kd.bos.entity;

import harness.Store;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entity) {
        return Store.type(entity);
    }
}
