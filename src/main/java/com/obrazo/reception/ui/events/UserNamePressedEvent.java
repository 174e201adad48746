package com.obrazo.reception.ui.events;

/**
 * When user tap on text with title alarm at top of current alarm fragment
 */
public class UserNamePressedEvent
{
}
