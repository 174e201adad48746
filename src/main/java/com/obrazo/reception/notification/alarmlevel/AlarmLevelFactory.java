/*
 * Holds one instance of each alarm level keyed by number and hands out the matching one, using
 * level 2 for a null or unknown number. Each level's constructor reads the core singleton, so that
 * singleton must be ready before the factory is built.
 */
package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlarmLevelFactory {

    public static final int DEFAULT_LEVEL = 2;

    private HashMap<Integer, AlarmLevel> alarmLevels;

    public AlarmLevelFactory(Context context) {

        alarmLevels = new HashMap<>();

        alarmLevels.put(0, new AlarmLevel0(context));
        alarmLevels.put(1, new AlarmLevel1(context));
        alarmLevels.put(2, new AlarmLevel2(context));

    }

    public AlarmLevel getAlarmLevel(Integer level) {

        if(level == null)
            return alarmLevels.get(DEFAULT_LEVEL);

        AlarmLevel levelObject = alarmLevels.get(level);

        if(levelObject == null)
            levelObject = alarmLevels.get(DEFAULT_LEVEL);

        return levelObject;

    }

    public boolean isThereAlarmLevelWithDisableDNDModeOn() {

        Iterator it = alarmLevels.entrySet().iterator();

        while(it.hasNext()) {

            AlarmLevel alarmLevel = (AlarmLevel) ((Map.Entry) it.next()).getValue();

            // Returns as soon as any level, level 0 included, has the do-not-disturb override on;
            // HashMap iteration order does not change the result.
            if(alarmLevel.isDisableDNDMode())
                return true;

        }

        return false;

    }

}
