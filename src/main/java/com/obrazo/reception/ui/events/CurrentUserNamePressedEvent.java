package com.obrazo.reception.ui.events;

/**
 * When user tap on text with user name at top of MainActivity or ShiftActivity
 */
public class CurrentUserNamePressedEvent
{
}
