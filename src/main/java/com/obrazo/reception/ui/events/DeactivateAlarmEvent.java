package com.obrazo.reception.ui.events;

/**
 * When user click on the green button to DeactivateAlarm an alarm
 */
public class DeactivateAlarmEvent
{
}
