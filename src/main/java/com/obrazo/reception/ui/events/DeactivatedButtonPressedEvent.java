/*
 * Empty marker event type that carries no data; only its class identifies it.
 */
package com.obrazo.reception.ui.events;

public class DeactivatedButtonPressedEvent
{
}
