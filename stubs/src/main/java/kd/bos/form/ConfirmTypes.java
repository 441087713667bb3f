// Stand-in for the host's confirm types.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
