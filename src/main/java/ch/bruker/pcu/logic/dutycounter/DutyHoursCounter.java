/*
 * Accumulates on-time in hours into a float parameter that is registered with the configuration.
 * Each callLoop counts one tick while the switch is true, or every time if the switch is null
 * (ALLWAYS_ON). Every 60 ticks adds one minute, 1/60 hour.
 */
package ch.bruker.pcu.logic.dutycounter;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;

public class DutyHoursCounter
{
    BooleanHistory digitalSwitch;
    public FloatParameter dutyHours;
    String name;
    String displayName;
    /**
     * Not reset when the switch goes off, so partial minutes carry over across off periods.
     */
    int secondCounter;
    static public final BooleanHistory ALLWAYS_ON = null;  // just counts time

    public DutyHoursCounter(String name, String displayName, Configuration config)
    {
        this.name = name;
        this.displayName = displayName;
        dutyHours = new SimpleFloatParameter(0.0f, 0.0f, 800000, 0.1f, Parameter.ParameterStorageClass.SAVE_PERIODICALLY, "5.0", Parameter.ParameterAccessLevel.PAR_PRIVATE);
        dutyHours.setLogHeaderInfo(PcuGuiGroupDefinitions.DutyCounters.valueOf(name));
        dutyHours.setDisplayedRange(0.0f,80000);
        config.addParameter(name, dutyHours, displayName,"h");
    }

    public void initialize(BooleanHistory digitalSwitch)
    {
        this.digitalSwitch = digitalSwitch;
    }

    public void callLoop()
    {
        if(digitalSwitch==ALLWAYS_ON)
        {
            secondCounter ++;
            if(secondCounter >=60)
            {
                secondCounter = 0;
                // Rounds the stored hours to whole minutes before adding one, so float error does
                // not build up. For example, 1.5 h becomes 90 min, then 91/60 ≈ 1.5167 h.
                dutyHours.setValue((float)((Math.round(dutyHours.getValue() * 60.0) + 1) / 60.0));
            }
        }//if
        else
        {
            if(digitalSwitch.getValue())
            {
                secondCounter ++;
                if(secondCounter >=60)
                {
                    secondCounter = 0;
                    dutyHours.setValue((float)((Math.round(dutyHours.getValue() * 60.0) + 1) / 60.0));
                }
            }//if
        }
    }

}
