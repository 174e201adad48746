package com.obrazo.reception.ui.events;

/**
 * When user clicks on the initials of the responder on top of the alarm
 */
public class RespondentInitialPressedEvent
{
}
