/*
 * Declares a class with no members and no behaviour.
 */
package valnorel

class EmptyMarker
