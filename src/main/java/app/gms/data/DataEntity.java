package app.gms.data;

/**
 * Marker for the row views that stand for one entity of a DataHolder.
 */
public interface DataEntity {
}
