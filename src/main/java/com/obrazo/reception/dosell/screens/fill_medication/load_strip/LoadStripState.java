/*
 * Outcomes of the strip-loading flow that the presenter stores and replays on attach.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

public enum LoadStripState {
    Progress, ErrorAboutNextDispenseTime, SuccessLoadStrip, DialogToCloseHatch, HatchIsClosed, ErrorAboutLoadingFailed, UnexpectedDosellError
}
