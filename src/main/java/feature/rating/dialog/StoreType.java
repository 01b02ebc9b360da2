/*
 * The stores the rating feature can target. It has one value.
 */
package feature.rating.dialog;

public enum StoreType {
    GOOGLEPLAY
}
