package com.obrazo.reception.ui.events;

/**
 * When user click on the green button to accept a new alarm
 */
public class AcceptAlarmEvent
{
}
