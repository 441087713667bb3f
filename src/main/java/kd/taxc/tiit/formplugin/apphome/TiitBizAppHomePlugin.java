/*
 * Declares an empty class with no members or behaviour.
 */
package kd.taxc.tiit.formplugin.apphome;

public class TiitBizAppHomePlugin {
}
