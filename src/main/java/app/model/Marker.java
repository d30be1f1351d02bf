/*
 * An empty class with no fields, constructors or methods declared.
 */
package app.model;

public class Marker {
}
