// Stand-in for the tax base library's import description; the module reads nothing from it.
package kd.taxc.bdtaxr.common.vo;

public class ImportDataVo {
}
