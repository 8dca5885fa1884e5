/*
 * Enumerates two constants, TRIDA and KLAS_SKUPINA, with no fields or behaviour.
 */
package cz.dallavex.uza.model;

public enum KlasTridaEnum {
    TRIDA,
    KLAS_SKUPINA
}
