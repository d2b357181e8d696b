/*
 * Declares no constants or methods; implementing it adds nothing.
 */
package de.calnelix.er.utils;

public interface ERConstants
{
}
