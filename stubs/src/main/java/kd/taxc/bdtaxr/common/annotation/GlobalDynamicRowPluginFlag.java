// Stand-in for the tax base library's marker of a plugin that builds several row groups.
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalDynamicRowPluginFlag {
}
