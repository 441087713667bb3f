// Stand-in for the host's property description: only its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
