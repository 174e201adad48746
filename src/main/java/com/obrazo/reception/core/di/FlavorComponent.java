/*
 * Adds no members of its own and only inherits everything MainComponent declares.
 */
package com.obrazo.reception.core.di;

public interface FlavorComponent extends MainComponent {

}
