/*
 * Plain holder for three values (xm, sdxm and jmse), filled together through the constructor or
 * one at a time through the setters. It has no no-argument constructor and does no checking of its
 * values.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;

public class PersonItemUniqDto {

    private String xm;
    private String sdxm;
    private BigDecimal jmse;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSdxm() {
        return sdxm;
    }

    public void setSdxm(String sdxm) {
        this.sdxm = sdxm;
    }

    public BigDecimal getJmse() {
        return jmse;
    }

    public void setJmse(BigDecimal jmse) {
        this.jmse = jmse;
    }

    public PersonItemUniqDto(String xm, String sdxm, BigDecimal jmse) {
        this.xm = xm;
        this.sdxm = sdxm;
        this.jmse = jmse;
    }
}
