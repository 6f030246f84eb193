/*
 * Counts rising edges of a watched boolean switch into an integer parameter that is registered
 * with the configuration and stored periodically. Call initialize to set the switch, then callLoop
 * on each loop pass. If the switch is null (COUNT_ONCE), a single cycle is counted on the first
 * callLoop.
 */
package ch.bruker.pcu.logic.dutycounter;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.logic.parameterHistory.BooleanHistory;
import ch.bruker.pcu.config.PcuGuiGroupDefinitions;

public class DutyCycleCounter
{
    BooleanHistory digitalSwitch;
    public Int32Parameter dutyCycles;
    String name;
    String displayName;
    /**
     * Previous switch state in watched mode; in COUNT_ONCE mode it marks that the one count was
     * already made.
     */
    boolean lastValue;

    static public final BooleanHistory COUNT_ONCE = null;  // counts a single cycle, no switch is watched

    public DutyCycleCounter(String name,String displayName,Configuration config)
    {
        this.name = name;
        this.displayName = displayName;
        dutyCycles = new SimpleInt32Parameter(0, 0, 48000000, 1, Parameter.ParameterStorageClass.SAVE_PERIODICALLY,"", Parameter.ParameterAccessLevel.PAR_PRIVATE);
        dutyCycles.setLogHeaderInfo(PcuGuiGroupDefinitions.DutyCounters.valueOf(name));
        dutyCycles.setDisplayedRange(0, 5000);
        config.addParameter(name, dutyCycles, displayName,"#");
        // Starting false means a switch that is already on at the first callLoop counts as one
        // cycle.
        lastValue = false;
    }

    public void initialize(BooleanHistory digitalSwitch)
    {
        this.digitalSwitch = digitalSwitch;
    }

    public void callLoop()
    {
        if(digitalSwitch==COUNT_ONCE)
        {
            if(lastValue==false)
            {
                dutyCycles.setValue(dutyCycles.getValue()+1);
                lastValue = true;
            }
        }else
        {
            // Only a false-to-true change counts. For example, the states false, true, true,
            // false, true give two increments.
            if(lastValue==false&&digitalSwitch.getValue())
            {
                dutyCycles.setValue(dutyCycles.getValue()+1);
            }
            lastValue = digitalSwitch.getValue();
        }
    }

}
