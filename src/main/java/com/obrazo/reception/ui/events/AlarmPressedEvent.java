package com.obrazo.reception.ui.events;

/**
 * When user tap on text with current alarm id for example at top of
 * subordinate alarm fragment
 */
public class AlarmPressedEvent
{
}
