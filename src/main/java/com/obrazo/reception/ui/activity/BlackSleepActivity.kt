package com.obrazo.reception.ui.activity

/**
 * Action string for telling the black sleep screen to close; senders and the receiving filter must
 * use this exact value.
 */
const val BLACK_SCREEN_ACTIVITY_ACTION_CLOSE = "black_screen_activity_action_close"
