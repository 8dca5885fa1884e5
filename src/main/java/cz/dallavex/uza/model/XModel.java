/*
 * Gives a lookup entry a common shape: a boxed key plus a short and a long display text.
 */
package cz.dallavex.uza.model;

public interface XModel {
    public Integer getKey();
    public String getShortAcro();
    public String getLongAcro();
}
