/*
 * Holds the screen's inputs, the operation type and an optional last-sachet date, plus the next
 * dispensing time the presenter learns during loading, and saves them to a Bundle and back. The
 * two Long values are written only when set and read only when present, so null survives a save
 * and restore.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import android.os.Bundle;

import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.Utils;
import com.welrirel.mvp_template.MVPBaseViewState;

public class LoadStripViewState extends MVPBaseViewState implements LoadStripContract.ViewState {
    /**
     * Keys are prefixed with the canonical class name, which keeps them apart from keys built from
     * other class names in the same Bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = LoadStripViewState.class.getCanonicalName() + ".extra." + "KEY_MEDICAL_OPERATION_TYPE";
    private static final String KEY_DATE_OF_LAST_SATCHET=LoadStripViewState.class.getCanonicalName() + ".extra." + "KEY_DATE_OF_LAST_SATCHET";
    private static final String KEY_NEXT_DISPENSING_TIME= LoadStripViewState.class.getCanonicalName() + ".extra." + "KEY_NEXT_DISPENSING_TIME";
    private final ObrazoLogger LOG = ObrazoLogger.getLogger("LoadStripViewState");
    /**
     * Null until the presenter stores a future dispensing time; the success message is built from
     * it.
     */
    private Long nextDispensingTime;
    private int medicalOperationType;
    private Long dateOfLastSatchet;

    public LoadStripViewState(int medicalOperationType, Long dateOfLastSatchet) {
        this.medicalOperationType = medicalOperationType;
        this.dateOfLastSatchet = dateOfLastSatchet;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public Long getDateOfLastSatchet() {
        return dateOfLastSatchet;
    }

    @Override
    public void setDateOfLastSatchet(Long dateOfLastSatchet) {
        this.dateOfLastSatchet = dateOfLastSatchet;
    }

    @Override
    public void setNextDispensingTime(Long nextDispensingTime) {
        this.nextDispensingTime=nextDispensingTime;
    }

    @Override
    public Long getNextDispensingTime() {
        return nextDispensingTime;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
        if (dateOfLastSatchet!=null) {
            bundle.putLong(KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        }
        if(nextDispensingTime !=null){
            bundle.putLong(KEY_NEXT_DISPENSING_TIME, nextDispensingTime);
        }
        LOG.trace("saveState, bundle: " + Utils.bundle2string(bundle));
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle leaves all fields unchanged.
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without it restores
            // operation type 0.
            medicalOperationType = bundle.getInt(KEY_MEDICAL_OPERATION_TYPE);
            if(bundle.containsKey(KEY_DATE_OF_LAST_SATCHET)){
                dateOfLastSatchet=bundle.getLong(KEY_DATE_OF_LAST_SATCHET);
            }
            if(bundle.containsKey(KEY_NEXT_DISPENSING_TIME)){
                nextDispensingTime=bundle.getLong(KEY_NEXT_DISPENSING_TIME);
            }
            LOG.trace("restoreState, bundle: " + Utils.bundle2string(bundle));
        }

    }
}
